/* Stand-in for the requirement tool's UML2Utils. */
package com.lorbezo.requirement.uml2;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Profile;

public class UML2Utils {

    public static final String IMPORTED_REQUIREMENT_ANNOTATION = "com.lorbezo.requirement.importedRequirement";

    /** Marks the class as imported from a requirement. */
    public static void setImportedRequirementAnnotation(Class requirementClass) {
        requirementClass.createEAnnotation(IMPORTED_REQUIREMENT_ANNOTATION);
    }

    /** The profile's nested profiles, recursively; empty for null. */
    public static List<Profile> getSubProfiles(Profile profile) {
        List<Profile> subProfiles = new ArrayList<Profile>();
        if (profile != null) {
            for (Package nested : profile.getNestedPackages()) {
                if (nested instanceof Profile subProfile) {
                    subProfiles.add(subProfile);
                    subProfiles.addAll(getSubProfiles(subProfile));
                }
            }
        }
        return subProfiles;
    }
}
