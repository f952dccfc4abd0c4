/* Stand-in for the requirement tool's FormatTable: "format.N" = "<stereotype qualified name>|<property>|...". */
package com.lorbezo.requirement.uml2.preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

public class FormatTable {

    private static FormatTable instance;
    private final List<String[]> rules = PreferenceFile.rules("format");

    public static synchronized FormatTable getInstance() {
        if (instance == null) {
            instance = new FormatTable();
        }
        return instance;
    }

    /** The property names listed for the element's stereotypes. */
    public List<String> getDisplayedProperties(Element element) {
        List<String> properties = new ArrayList<String>();
        for (Stereotype stereotype : element.getAppliedStereotypes()) {
            for (String[] rule : rules) {
                if (rule[0].equals(stereotype.getQualifiedName())) {
                    properties.addAll(Arrays.asList(rule).subList(1, rule.length));
                }
            }
        }
        return properties;
    }
}
