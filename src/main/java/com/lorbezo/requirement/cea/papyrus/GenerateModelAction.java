/*
 * Generates a UML model file from a traceability document in the workspace. selectionChanged
 * records the chosen file, and run looks up that file's Document in the built traceability
 * project, asks the user for a profile, creates a resource at the same path with a "uml"
 * extension, fills it and saves it. generateModel builds a Model that has the standard profile,
 * the chosen profile and its sub-profiles applied, then walks the document tree recursively,
 * turning sections into packages and requirements into classes. The map from traceability elements
 * to generated elements is filled during the walk and cleared at the start of each run.
 */
package com.lorbezo.requirement.cea.papyrus;

import com.lorbezo.requirement.CopyLink;
import com.lorbezo.requirement.Document;
import com.lorbezo.requirement.HierarchicalElement;
import com.lorbezo.requirement.Project;
import com.lorbezo.requirement.Requirement;
import com.lorbezo.requirement.RequirementFactory;
import com.lorbezo.requirement.RequirementUtils;
import com.lorbezo.requirement.Section;
import com.lorbezo.requirement.uml2.UML2Utils;
import com.lorbezo.requirement.uml2.preferences.AttributeMappingRule;
import com.lorbezo.requirement.uml2.preferences.AttributeMappingTable;
import com.lorbezo.requirement.uml2.preferences.ModelImportRule;
import com.lorbezo.requirement.uml2.preferences.ModelImportTable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * Action that allows the generation of a uml2 model (based on papyrus) for project traceability.
 * Requirements are imported as classes and sections as packages.
 */
public class GenerateModelAction implements IObjectActionDelegate {

	/**
	 * Set by selectionChanged to the first selected element when it is an IFile, otherwise null;
	 * run does nothing while it is null.
	 */
	protected IFile selectedFile = null;
	/**
	 * Set by setActivePart; run and selectProfile use its site's shell as the parent of their
	 * dialogs, so it must be set before run is called.
	 */
	protected IWorkbenchPart targetPart = null;
	
	// Map that keeps track of the hierarchical traceability elements and generated model elements
	protected Map<HierarchicalElement, PackageableElement> hierarchicalElementToPackageableElements = new HashMap<HierarchicalElement, PackageableElement>();
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.targetPart = targetPart;
	}
	
	public void run(IAction action) {
		// Clearing here drops entries left by an earlier run that returned early and never reached
		// the final clear.
		hierarchicalElementToPackageableElements.clear();
		
		if (selectedFile != null) {
			IPath filePath = selectedFile.getFullPath();
			
			// Get traceability (which is assumed to be built) and 
			// generate new filename (extension changed to "uml")
			Project traceabilityProject = RequirementUtils.getTraceabilityProject(selectedFile.getProject());
			// A null result means the project has no analysis for this file yet, which the warning
			// below reports.
			Document document = (Document) RequirementUtils.getHierarchicalElement(
					traceabilityProject, selectedFile);

			if (document == null) {
				MessageDialog messageDialog = new MessageDialog(targetPart.getSite().getShell(), 
						"Warning", null, "The project has not been analyzed yet.\n" +
								"Please force a build (Project->Clean).", MessageDialog.WARNING, new String[] { "OK" }, 0);
				messageDialog.open();
				return;
			}
			
			String profileName = selectProfile();
			if (profileName == null) {
				return;
			}
			
			// For example /proj/docs/spec.req becomes /proj/docs/spec.uml, so the model is written
			// next to the source document.
			String modelFilePath = filePath.removeFileExtension().addFileExtension("uml").toString();
			
			// Create the model and save
			ResourceSet resourceSet = new ResourceSetImpl();
			URI uri = URI.createPlatformResourceURI(modelFilePath, true);
		    Resource uml2Model = resourceSet.createResource(uri);
		    // The whole tree is built in memory first; the save below writes it with default
		    // options, and a failure is only logged.
		    generateModel(uml2Model, document, profileName);
		    
		    try {
				uml2Model.save(null);
			} catch (IOException e) {
				PapyrusCorePlugin.getDefault().getLog().log(
						new Status(IStatus.ERROR, PapyrusCorePlugin.PLUGIN_ID, "Could not save model!", e));
				return;
			}
		}

		hierarchicalElementToPackageableElements.clear();
	}

	/**
	 * Shows a dialog for selecting the profile to apply.
	 */
	private String selectProfile() {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				targetPart.getSite().getShell(), new ILabelProvider() {
					
					public Image getImage(Object element) {
						return null;
					}
					
					public String getText(Object element) {
						return String.valueOf(element);
					}
					
					public void addListener(ILabelProviderListener listener) {}

					public void dispose() {}

					public boolean isLabelProperty(Object element, String property) {
						return false;
					}

					public void removeListener(ILabelProviderListener listener) {}
			
		});
		dialog.setTitle("Select profile to apply");
		// Each registered profile name is shown as is, through String.valueOf in the label
		// provider above.
		dialog.setElements(PapyrusFacade.getRegisteredProfileNames().toArray(new String[0]));
		if (dialog.open() == Window.OK) {
			// Cancelling the dialog yields null, which makes run stop without creating a model.
			return (String) dialog.getFirstResult();
		} else {
			return null;
		}
		
	}

	@SuppressWarnings("unchecked")
	protected void generateModel(Resource resource, Document document, String profileName) {
		
		Model model = createModel(resource.getResourceSet());
		resource.getContents().add(model);
		model.setName(document.getId());
		
		// Apply profile 
		Profile profile = PapyrusFacade.getProfile(profileName.substring(0, profileName.indexOf('(')), 
				resource.getResourceSet());
		// The profile is looked up by the part of the chosen name before its first '(', so
		// "Foo(bar)" is looked up as "Foo"; a name without '(' cannot be cut this way.
		if (profile != null) {
			model.applyProfile(profile);
		}
		
		// Apply sub-profiles
		List<Profile> subProfiles = UML2Utils.getSubProfiles(profile);
		// Sub-profiles of the chosen profile are applied as well, so their stereotypes are
		// available to the import rules used later.
		for (Profile subProfile : subProfiles) {
			model.applyProfile(subProfile);
		}
		
		// Create children recursivly
		generateModelForChildren(model, document);
	}

	/**
	 * Each child is dispatched by type; a child that is neither a Section nor a Requirement is
	 * skipped together with all of its descendants.
	 */
	private void generateModelForChildren(
			org.eclipse.uml2.uml.Package umlParent, HierarchicalElement parent) {
		
		for (HierarchicalElement child : parent.getChildren()) {
			if (child instanceof Section) {
				generateModel(umlParent, (Section) child);
			} else if (child instanceof Requirement) {
				generateModel(umlParent, (Requirement) child);
			}
		}
	}

	/**
	 * Creates a class named after the requirement's id, records it in the map, applies at most one
	 * stereotype and all attribute mappings, then places the requirement's children in the same
	 * umlParent, because a class is not a package.
	 */
	@SuppressWarnings("unchecked")
	private void generateModel(org.eclipse.uml2.uml.Package umlParent, Requirement requirement) {
		// Create the UML class based on the requirement
		org.eclipse.uml2.uml.Class requirementClass = UMLFactory.eINSTANCE.createClass();
		umlParent.getPackagedElements().add(requirementClass);
		requirementClass.setName(requirement.getId());
		
		// Creates the copyLink annotation
		CopyLink copyLink = RequirementFactory.eINSTANCE.createCopyLink();
		copyLink.setFrom(requirement);
		// umlParent must already belong to a resource with a platform URI, which holds because the
		// model is added to the resource before the recursion starts; the platform path is turned
		// into the file's location URI.
		String linkReferenceId = ResourcesPlugin.getWorkspace().getRoot().getFile(
				new Path(umlParent.eResource().getURI().toPlatformString(true))).getLocationURI().toString();
		copyLink.setReferencedId(linkReferenceId);
		UML2Utils.setImportedRequirementAnnotation(requirementClass);
		
		hierarchicalElementToPackageableElements.put(requirement, requirementClass);
		
		// Apply stereotype
		List<ModelImportRule> importRules = ModelImportTable.getInstance().getModelImportRules();
		
		// Rules are tried in table order, and only the first one that returns a stereotype is
		// applied.
		for (ModelImportRule rule : importRules) {
			Stereotype stereotype = rule.getTargetStereotype(umlParent, requirement, requirementClass);
			if (stereotype != null) {
				requirementClass.applyStereotype(stereotype);
				break;
			}
		}
		
		// Map attributes
		List<AttributeMappingRule> attributeRules = AttributeMappingTable.getInstance().getAttributeMappingRules();
		// Unlike the stereotype rules, every attribute mapping rule runs on the class.
		for (AttributeMappingRule rule : attributeRules) {
			rule.mapAttributes(requirement, requirementClass);
		}
		
		// Create children
		generateModelForChildren(umlParent, requirement);
	}

	/**
	 * A section becomes a package, and its children are created inside that package, so nested
	 * sections end up as nested packages.
	 */
	@SuppressWarnings("unchecked")
	private void generateModel(org.eclipse.uml2.uml.Package umlParent, Section section) {
		org.eclipse.uml2.uml.Package packageSection = UMLFactory.eINSTANCE.createPackage();
		umlParent.getPackagedElements().add(packageSection);
		packageSection.setName(section.getId());
		
		hierarchicalElementToPackageableElements.put(section, packageSection);
		
		// Process children
		generateModelForChildren(packageSection, section);
	}
	
	/**
	 * Demand-loads the resource at uri and returns its first top-level Package, or null when it
	 * contains none.
	 */
	protected static org.eclipse.uml2.uml.Package load(ResourceSet resourceSet, URI uri) {

		Resource resource = resourceSet.getResource(uri, true);

		org.eclipse.uml2.uml.Package umlPackage = (org.eclipse.uml2.uml.Package) EcoreUtil.getObjectByType(resource.getContents(), UMLPackage.Literals.PACKAGE);

		return umlPackage;
	}
	
	private Model createModel(ResourceSet rs) {
		// Registers the factory for the "uml" extension globally, and on every call, so that .uml
		// resources, including the standard profile loaded next, are read as UML resources.
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("uml", UMLResource.Factory.INSTANCE);
		Model retour = UMLFactory.eINSTANCE.createModel();
		// The cast relies on the first package of the standard profile resource being a Profile.
		Profile umlStdProfil = (Profile)load(rs, URI.createURI(
						"pathmap://UML_PROFILES/Standard.profile.uml"));
		retour.applyProfile(umlStdProfil);
 		return retour;
	}
	
	/**
	 * Updates the selection of the action.
	 * {@inheritDoc}
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Only the first selected element is considered; any other selection clears selectedFile.
		if (selection instanceof IStructuredSelection) {
			Object firstElement = ((IStructuredSelection) selection).getFirstElement();
			if (firstElement instanceof IFile) {
				selectedFile = (IFile) firstElement;
				return;
			}
		}
		
		// Default to null
		selectedFile = null;
	}

}
