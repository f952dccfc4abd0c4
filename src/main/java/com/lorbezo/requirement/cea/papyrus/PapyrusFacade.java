/*
 * Loads UML profiles registered with Papyrus into a caller's resource set, and lists the
 * registered profiles as display strings.
 */
package com.lorbezo.requirement.cea.papyrus;

import com.cea.papyrus.extensionpoints.uml2.profile.RegisteredProfile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.UMLPackage;

public class PapyrusFacade {

    /**
     * Loads the resource at the URI and returns the first `Package` among its top-level contents.
     * It returns null when there is none, or when loading fails with a `WrappedException`.
     */
    protected static org.eclipse.uml2.uml.Package load(ResourceSet resourceSet, URI referencedStructureName) {
        org.eclipse.uml2.uml.Package rtnPackage = null;
        try {
            Resource resource = resourceSet.getResource(referencedStructureName, true);
            rtnPackage = (org.eclipse.uml2.uml.Package) EcoreUtil.getObjectByType(resource.getContents(), UMLPackage.Literals.PACKAGE);
        } catch (WrappedException e) {
            // a resource that cannot be loaded yields null
        }

        return rtnPackage;
    }

    public static Profile getProfile(String profileName, ResourceSet resourceSet) {
        RegisteredProfile profile = RegisteredProfile.getRegisteredProfile(profileName);
        // The registered profile's path is turned into a URI, and the loaded package is cast to
        // `Profile`.
        Profile rtnProfile = (Profile) load(resourceSet, URI.createURI(profile.path));
        return rtnProfile;
    }

    public static List<String> getRegisteredProfileNames() {
        List<String> list = new ArrayList<String>();
        RegisteredProfile[] profiles = RegisteredProfile.getRegisteredProfiles();
        for (RegisteredProfile profile : profiles) {
            if (profile.getName() != null) {
                // Each entry reads name(description), for example "Foo(bar)". Profiles without a
                // name are left out.
                list.add(profile.getName() + "(" + profile.getDescription() + ")");
            }
        }
        return list;
    }
}
