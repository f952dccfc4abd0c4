package com.lorbezo.requirement.cea.papyrus;

import com.cea.papyrus.core.dnd.ObjectTransfer;
import com.cea.papyrus.core.editpart.ContainerEditPart;
import com.cea.papyrus.core.editpart.GraphNodeWithSemanticEditPart;
import com.lorbezo.requirement.Requirement;
import com.lorbezo.requirement.uml2.UML2Utils;
import com.lorbezo.requirement.uml2.preferences.ElementDropRule;
import com.lorbezo.requirement.uml2.preferences.ElementDropTable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.uml2.uml.Abstraction;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Handles a Requirement being dragged from the requirement view (by means of a DNDRequest).
 * 
 * This edit policy tries to find a rule for the dependency between the dragged requirement
 * and the element under its target editpart.
 * 
 * When found, a dependency is created between the target element and the class
 * that corresponds to the requirement in the model.
 */
@SuppressWarnings("unchecked")
public class GraphNodeWithSemanticDNDEditPolicy extends AbstractEditPolicy {
	
	protected static Log log = LogFactory.getLog(GraphNodeWithSemanticDNDEditPolicy.class);

	public GraphNodeWithSemanticDNDEditPolicy() {
		super();
	}

	public Command getCommand(Request request) {
		if (request instanceof DNDRequest) {
			DNDRequest dndRequest = (DNDRequest)request;
			// The host is assumed to be a node edit part; any other host makes this cast fail.
			Element targetElement = ((GraphNodeWithSemanticEditPart)getHost()).getUmlElement();
			
			// Find UML class that corresponds to this requirement.
			Requirement requirement = dndRequest.getRequirement();
			// Null when the requirement has not been generated into this model; no command is then
			// offered.
			org.eclipse.uml2.uml.Class requirementClass = Utils.findRequirement(targetElement.getModel(), requirement);
			
			log.debug("Creating command from DND request for: " +requirement +" with class: " +requirementClass);
			
			if (requirementClass != null && targetElement instanceof NamedElement) {
				
				// Find dependency rule that matches
				ElementDropRule dropRule = ElementDropTable.getInstance().getFirstApplicableRule(
						targetElement, requirementClass);
				log.debug("First applicable rule: " +dropRule);
				if (dropRule == null) {
					return null;
				}
				
				String abstractionStereotypeName = dropRule.getDependencyStereotype();
				String dependencyType = dropRule.getDependencyType();
				
				// Create a dependency, but only when it doesn't already exists
				Abstraction newAbstraction = (Abstraction) PapyrusCorePlugin.getEquivalentDependency(abstractionStereotypeName, targetElement, requirementClass);
				if (newAbstraction == null) {
					// DependencyType is the name of the uml abstraction type class, for example "Realization"
					if (Realization.class.getName().indexOf(dependencyType) > 0) {
						log.debug("Created realization");
						newAbstraction = UMLFactory.eINSTANCE.createRealization();
					} else {
						log.debug("Created abstraction");
						newAbstraction = UMLFactory.eINSTANCE.createAbstraction();
					}
					
					// Set the default name 
					newAbstraction.setName(requirementClass.getName() + " to " + ((NamedElement)targetElement).getName());
				}
				
				// Pass the new abstraction and its stereotype to the request
				dndRequest.setAbstraction(newAbstraction);
				dndRequest.setAssociationStereotype(abstractionStereotypeName);
				
				// Pass the clients and supplier to the request
				dndRequest.getClients().add((NamedElement)targetElement);
				dndRequest.getSuppliers().add(requirementClass);
				
				// Set the transfer object to the requirement class
				ObjectTransfer transfer = ObjectTransfer.getInstance();
				// The transfer object is a shared singleton, so this overwrites whatever it held
				// before.
				transfer.setObject(requirementClass);
				
				// Send a CreateRequest with the UML_transfer_object data on the container edit part,
				// so that the requirement class is shown next to the host figure
				
				List<Object> transferObjects = new ArrayList<Object>();
			    transferObjects.add(requirementClass);
				CreateRequest createRequest = new CreateRequest();
				createRequest.setLocation(computePosition());
				createRequest.getExtendedData().put("UML_transfer_object", transferObjects);
					
				ContainerEditPart containerEP = PapyrusCorePlugin.getContainerEditPart(getHost());
				// The command comes from the container, so the requirement class figure is created
				// beside the host rather than inside it.
				return containerEP.getCommand(createRequest);
			}
			
		}
		
		return null;
	}

	/**
	 * Computes the position where a new figure should be put: 50 pixels right of 
	 * the host's right border and 100 pixels higher than the host's top.
	 */
	private Point computePosition() {
		// E.g. a node at (200,300) with width 80 gives (330,200); near the top edge y can become
		// negative.
		Point dropPoint = new Point(((GraphNodeWithSemanticEditPart)getHost()).getGraphNode().getPosition());
		dropPoint.x += ((GraphNodeWithSemanticEditPart)getHost()).getGraphNode().getSize().width + 50;
		dropPoint.y -= 100;
		return dropPoint;
	}

	public EditPart getTargetEditPart(Request request) {
		// Every request is targeted at the host itself.
		return getHost();
	}

	public boolean understandsRequest(Request request) {
		return request instanceof DNDRequest;
	}

}
