/* Stand-in for the requirement tool's ModelImportRule: "<requirement id pattern>|<stereotype qualified name>". */
package com.lorbezo.requirement.uml2.preferences;

import com.lorbezo.requirement.Requirement;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Stereotype;

public class ModelImportRule {

    private final String idPattern;
    private final String stereotype;

    ModelImportRule(String[] fields) {
        idPattern = fields[0];
        stereotype = fields[1];
    }

    /** The rule's stereotype, when it is applicable to the class and the requirement id matches; else null. */
    public Stereotype getTargetStereotype(Package owner, Requirement requirement, Class requirementClass) {
        return requirement.getId().matches(idPattern) ? requirementClass.getApplicableStereotype(stereotype) : null;
    }
}
