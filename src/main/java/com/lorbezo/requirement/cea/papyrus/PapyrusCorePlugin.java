/*
 * Plugin activator that publishes its shared instance in `start` and clears it in `stop`. It also
 * offers static helpers for the Papyrus/GEF edit part tree and UML models: walking up to the
 * nearest diagram or container edit part, reading the model behind a diagram, and finding a
 * stereotyped dependency. `log` reads the shared instance, so it works only while the plugin is
 * started.
 */
package com.lorbezo.requirement.cea.papyrus;

import com.cea.papyrus.core.editpart.ContainerEditPart;
import com.cea.papyrus.core.editpart.DiagramEditPart;
import com.cea.papyrus.diagraminterchange2.di2.Diagram;
import com.cea.papyrus.diagraminterchange2.di2.Uml1SemanticModelBridge;

import java.util.Iterator;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gef.EditPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Stereotype;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class PapyrusCorePlugin extends AbstractUIPlugin {

    // The plug-in ID
    public static final String PLUGIN_ID = "com.lorbezo.requirement.cea.papyrus";

    // The shared instance
    private static PapyrusCorePlugin plugin;

    /**
     * The constructor
     */
    public PapyrusCorePlugin() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception {
        // The superclass is started before the instance is published through `getDefault`.
        super.start(context);
        plugin = this;
    }

    public static DiagramEditPart getDiagramEditPart(EditPart ep) {
        EditPart eptemp = ep;
        // Checks `ep` itself first, then each parent in turn. It returns null if no
        // `DiagramEditPart` is in the chain, or if `ep` is null.
        while ((eptemp != null) && !(eptemp instanceof DiagramEditPart)) {
            eptemp = eptemp.getParent();
        }
        return (DiagramEditPart) eptemp;
    }

    public static Model getModel(DiagramEditPart ep) {
        Object diagram = ep.getModel();
        // The edit part's model must be a `Diagram` whose owner is a `Uml1SemanticModelBridge`.
        // Otherwise the assertion or the cast fails.
        Assert.isTrue(diagram instanceof Diagram);
        Element el = ((Uml1SemanticModelBridge) ((Diagram) diagram).getOwner()).getElement();
        return el.getModel();
    }

    public static ContainerEditPart getContainerEditPart(EditPart ep) {
        EditPart eptemp = ep;
        while ((eptemp != null) && !(eptemp instanceof ContainerEditPart)) {
            eptemp = eptemp.getParent();
        }
        return (ContainerEditPart) eptemp;
    }

    public static Dependency getEquivalentDependency(String stereoTypeId, Element end1, org.eclipse.uml2.uml.Class end2) {
        // Returns null unless `end1` belongs to a model that sits in a resource.
        if ((end1 != null) && (end1.getModel() != null) && (end1.getModel().eResource() != null)) {
            Resource r = end1.getModel().eResource();
            EList contents = r.getContents();
            // Only the resource's top-level contents are scanned. The first `Dependency` with the
            // stereotype `stereoTypeId` applied is returned.
            for (Iterator i = contents.iterator(); i.hasNext();) {
                EObject obj = (EObject) i.next();

                if (obj instanceof Dependency) {
                    Dependency dependency = (Dependency) obj;
                    Stereotype stereotype = dependency.getAppliedStereotype(stereoTypeId);
                    if (stereotype != null) {
                        return dependency;
                    }
                }
            }
        }
        
        return null;
    }

    /**
     * Log the specified throwable
     * 
     * @param msg
     *            java.lang.String
     * @param status
     *            int as per org.eclipse.core.runtime.Status
     */
    public static void log(String msg, int status, Throwable exc) {
        // Writes to the plugin log only when the `debug_DND` system property is set, to any value.
        // Otherwise the message is dropped.
        if (System.getProperty("debug_DND") != null) { //$NON-NLS-1$
            getDefault().getLog().log(new Status(status, PLUGIN_ID, msg, exc));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // The shared instance is cleared before the superclass stops, so `getDefault` returns null
        // from here on.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static PapyrusCorePlugin getDefault() {
        return plugin;
    }

}
