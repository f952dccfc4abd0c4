/* Stand-in for the requirement tool's AttributeMappingTable: the rules "attributeMapping.N" of the preference file. */
package com.lorbezo.requirement.uml2.preferences;

import java.util.ArrayList;
import java.util.List;

public class AttributeMappingTable {

    private static AttributeMappingTable instance;
    private final List<AttributeMappingRule> rules = new ArrayList<AttributeMappingRule>();

    private AttributeMappingTable() {
        for (String[] fields : PreferenceFile.rules("attributeMapping")) {
            rules.add(new AttributeMappingRule(fields));
        }
    }

    public static synchronized AttributeMappingTable getInstance() {
        if (instance == null) {
            instance = new AttributeMappingTable();
        }
        return instance;
    }

    public List<AttributeMappingRule> getAttributeMappingRules() {
        return rules;
    }
}
