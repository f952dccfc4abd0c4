/*
 * Stand-in for the requirement tool's ElementDropRule:
 * "<target metaclass>|<requirement stereotype>|<Abstraction or Realization>|<dependency stereotype>".
 */
package com.lorbezo.requirement.uml2.preferences;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Element;

public class ElementDropRule {

    private final String[] fields;

    ElementDropRule(String[] fields) {
        this.fields = fields;
    }

    boolean isApplicable(Element target, Class requirementClass) {
        return target.eClass().getName().equals(fields[0]) && requirementClass.getAppliedStereotype(fields[1]) != null;
    }

    public String getDependencyType() {
        return fields[2];
    }

    public String getDependencyStereotype() {
        return fields[3];
    }
}
