/* Stand-in for the requirement tool's ModelImportTable: the rules "modelImport.N" of the preference file. */
package com.lorbezo.requirement.uml2.preferences;

import java.util.ArrayList;
import java.util.List;

public class ModelImportTable {

    private static ModelImportTable instance;
    private final List<ModelImportRule> rules = new ArrayList<ModelImportRule>();

    private ModelImportTable() {
        for (String[] fields : PreferenceFile.rules("modelImport")) {
            rules.add(new ModelImportRule(fields));
        }
    }

    public static synchronized ModelImportTable getInstance() {
        if (instance == null) {
            instance = new ModelImportTable();
        }
        return instance;
    }

    public List<ModelImportRule> getModelImportRules() {
        return rules;
    }
}
