/*
 * Turns a drag-and-drop request that carries a requirement into the host diagram's ordinary create
 * command. getCommand looks up the UML class for the requirement in the host's model and builds
 * one through createRequirementClass when none is found. It then puts that class in the shared
 * ObjectTransfer and in a CreateRequest placed at the drop location, and asks the host for the
 * command. createRequirementClass applies at most one stereotype, taken from the first model
 * import rule that yields one, and then runs every attribute mapping rule on the new class.
 */
package com.lorbezo.requirement.cea.papyrus;

import com.cea.papyrus.core.dnd.ObjectTransfer;
import com.cea.papyrus.diagram.classdiagram.editpart.ClassDiagramEditPart;
import com.lorbezo.requirement.Requirement;
import com.lorbezo.requirement.uml2.UML2Utils;
import com.lorbezo.requirement.uml2.preferences.AttributeMappingRule;
import com.lorbezo.requirement.uml2.preferences.AttributeMappingTable;
import com.lorbezo.requirement.uml2.preferences.ModelImportRule;
import com.lorbezo.requirement.uml2.preferences.ModelImportTable;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Stereotype;

/**
 * <p>
 * Edit policy that allows to create requirements on class diagrams.
 * </p>
 */
public class ClassDiagramDNDEditPolicy extends AbstractEditPolicy  {
	//	 @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
	public Command getCommand(Request request) {
		// Any other request gets null, so the host's other edit policies can answer it instead.
		if (!(request instanceof DNDRequest)) {
			return null;
		}
		DNDRequest dndRequest = (DNDRequest)request;
		// create a new requirement class in the model
		Requirement requirement = dndRequest.getRequirement();
		// The cast relies on the host being a ClassDiagramEditPart.
		// DropTargetListener.installEditPolicyIfNecessary installs this policy only on that type.
		Model model = PapyrusCorePlugin.getModel((ClassDiagramEditPart) getHost());
		org.eclipse.uml2.uml.Class requirementClass = Utils.findRequirement(model, requirement);
		// Reusing a class that is already there means dropping the same requirement twice adds no
		// second class to the model.
		if (requirementClass == null) {
			PapyrusCorePlugin.log("Creating requirement class for " + requirement, IStatus.INFO, null);
			requirementClass = createRequirementClass(model, requirement);
		}
		// Hand the class over to the create command through the object transfer.
		ObjectTransfer transfer = ObjectTransfer.getInstance();
		// The class is passed on twice: through the ObjectTransfer singleton and as a one-element
		// list under the same key that DropTargetListener.createAbstraction uses.
		transfer.setObject(requirementClass);
		CreateRequest createRequest = new CreateRequest();
		createRequest.setLocation(dndRequest.getLocation());
		createRequest.getExtendedData().put("UML_transfer_object", Collections.singletonList(requirementClass));
		// The result can be null if the host has no command for a CreateRequest. The model class
		// above already exists by then, because it was created outside any command.
		return getHost().getCommand(createRequest);
	}

	/**
	 * Create a class that represents the requirement in the UML model.
	 * This requires uml2 packages.
	 * @param owner
	 * @param requirement
	 * @return the created class
	 */
	public org.eclipse.uml2.uml.Class createRequirementClass(org.eclipse.uml2.uml.Package owner, Requirement requirement) {
		// The class takes the requirement id as its name and is created as not abstract.
		org.eclipse.uml2.uml.Class result = owner.createOwnedClass(requirement.getId(), false);
		UML2Utils.setImportedRequirementAnnotation(result);
		// Apply model import rules.
		List<ModelImportRule> modelImportRules = ModelImportTable.getInstance().getModelImportRules();
		PapyrusCorePlugin.log("Found  " + modelImportRules.size() + " model import rules when creating requirement", IStatus.INFO, null);
		// Rules are tried in list order. The first one that returns a non-null stereotype wins,
		// and later rules are never consulted.
		for (ModelImportRule modelImportRule : modelImportRules) {
			Stereotype targetStereotype = modelImportRule.getTargetStereotype(owner, requirement, result);
			PapyrusCorePlugin.log("Analysing requirement: " + requirement + " with model import rule  " + modelImportRule + ": target stereotype is " + targetStereotype, IStatus.INFO, null);
			if (targetStereotype != null) {
				result.applyStereotype(targetStereotype);
				PapyrusCorePlugin.log("Appied stereotype " + targetStereotype, IStatus.INFO, null);
				break;
			}
		}
		// Apply attribute mapping rules.
		List<AttributeMappingRule> attributeMappingRules = AttributeMappingTable.getInstance().getAttributeMappingRules();
		// The mapping rules run after the stereotype step, so each rule sees the class with its
		// stereotype, if any, already applied.
		for (AttributeMappingRule attributeMappingRule : attributeMappingRules) {
			attributeMappingRule.mapAttributes(requirement, result);
		}
		PapyrusCorePlugin.log("Returning requirement class", IStatus.INFO, null);
		return result;
	}
	
	//	 @see org.eclipse.gef.EditPolicy#getTargetEditPart(org.eclipse.gef.Request)
	   @Override            
	   public EditPart getTargetEditPart(Request request)   {          
		      // This returns the host for every request, including a plain CreateRequest. So once
		      // the policy is installed, the host passes the condition in
		      // DropTargetListener.getEditPartAtDropLocation.
		      return getHost();  
		   }    

	//	 @see org.eclipse.gef.EditPolicy#understandsRequest(org.eclipse.gef.Request)
	public boolean understandsRequest(Request request) {
		// This matches the test in getCommand, so the policy claims exactly the requests it can
		// build a command for.
		return request instanceof DNDRequest;
	}

}
