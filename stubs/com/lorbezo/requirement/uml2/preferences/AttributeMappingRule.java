/*
 * Stand-in for the requirement tool's AttributeMappingRule: "<stereotype qualified name>|<attribute>=<property>|...";
 * the attribute "_id" is the requirement's id.
 */
package com.lorbezo.requirement.uml2.preferences;

import com.lorbezo.requirement.Attribute;
import com.lorbezo.requirement.Requirement;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

public class AttributeMappingRule {

    private final String stereotype;
    private final String[] mappings;

    AttributeMappingRule(String[] fields) {
        stereotype = fields[0];
        mappings = fields;
    }

    /** Sets the mapped properties of a class that has the rule's stereotype. */
    public void mapAttributes(Requirement requirement, Class requirementClass) {
        Stereotype applied = requirementClass.getAppliedStereotype(stereotype);
        for (int i = 1; applied != null && i < mappings.length; i++) {
            String[] mapping = mappings[i].split("=");
            String value = mapping[0].equals("_id") ? requirement.getId() : null;
            for (Attribute attribute : requirement.getAttributes()) {
                value = attribute.getName().equals(mapping[0]) ? attribute.getValue() : value;
            }
            if (value != null) {
                requirementClass.setValue(applied, mapping[1], value);
            }
        }
    }

    /** The value of the property that the attribute is mapped to; null when not mapped or not applied. */
    public String getAttributeValue(Element element, String attributeName) {
        Stereotype applied = element.getAppliedStereotype(stereotype);
        for (int i = 1; applied != null && i < mappings.length; i++) {
            String[] mapping = mappings[i].split("=");
            if (mapping[0].equals(attributeName)) {
                return (String) element.getValue(applied, mapping[1]);
            }
        }
        return null;
    }
}
