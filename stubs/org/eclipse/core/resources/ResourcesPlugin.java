/*
 * Stand-in for Eclipse's ResourcesPlugin (org.eclipse.core.resources): one workspace rooted at the folder named by
 * the system property "workspace". Creating it is the platform start: it registers what Eclipse's plug-in registry
 * would (the UML2 registries, platform:/resource/ mapped to the root, Papyrus's di2 package and profile pathmap).
 */
package org.eclipse.core.resources;

import com.cea.papyrus.diagraminterchange2.di2.Di2Factory;
import com.cea.papyrus.extensionpoints.uml2.profile.RegisteredProfile;

import java.io.File;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;

public class ResourcesPlugin {

    private static IWorkspace workspace;

    public static synchronized IWorkspace getWorkspace() {
        if (workspace == null) {
            File root = new File(System.getProperty("workspace", ".")).getAbsoluteFile();
            UMLResourcesUtil.initGlobalRegistries();
            URIConverter.URI_MAP.put(URI.createURI("platform:/resource/"), URI.createFileURI(root + "/"));
            URIConverter.URI_MAP.put(URI.createURI(RegisteredProfile.PATHMAP), URI.createFileURI(RegisteredProfile.FOLDER + "/"));
            Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("di2", new XMIResourceFactoryImpl());
            Di2Factory.eINSTANCE.getEPackage(); // creating the factory registers the di2 package
            workspace = new Workspace(root);
        }
        return workspace;
    }
}
