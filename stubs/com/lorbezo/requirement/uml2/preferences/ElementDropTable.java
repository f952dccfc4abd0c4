/* Stand-in for the requirement tool's ElementDropTable: the rules "elementDrop.N" of the preference file. */
package com.lorbezo.requirement.uml2.preferences;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Element;

public class ElementDropTable {

    private static ElementDropTable instance;
    private final List<ElementDropRule> rules = new ArrayList<ElementDropRule>();

    private ElementDropTable() {
        for (String[] fields : PreferenceFile.rules("elementDrop")) {
            rules.add(new ElementDropRule(fields));
        }
    }

    public static synchronized ElementDropTable getInstance() {
        if (instance == null) {
            instance = new ElementDropTable();
        }
        return instance;
    }

    /** The first rule for the target's metaclass whose requirement stereotype the class has, or null. */
    public ElementDropRule getFirstApplicableRule(Element target, Class requirementClass) {
        for (ElementDropRule rule : rules) {
            if (rule.isApplicable(target, requirementClass)) {
                return rule;
            }
        }
        return null;
    }
}
