/*
 * Lets a requirement selected elsewhere in the workbench be dropped onto a Papyrus diagram viewer,
 * using the local selection transfer. attach keeps one listener per viewer, registers it and puts
 * the selection into the transfer. While the user drags, updateTargetRequest sets the drop
 * location on a DNDRequest and installs a DND edit policy on the part under the cursor, so that
 * the request can get a command. After the inherited drop runs that command, handleDrop finds the
 * new node, deletes it again if the class is already shown, formats it, and optionally creates and
 * stereotypes an abstraction. Several steps read the most recently added child or connection, so
 * they depend on the drop having just added one.
 */
package com.lorbezo.requirement.cea.papyrus;

import com.cea.papyrus.core.actions.delete.DeleteFromDiagramAction;
import com.cea.papyrus.core.commands.StereotypePropertiesDisplayCreateCommand;
import com.cea.papyrus.core.dnd.ObjectTransfer;
import com.cea.papyrus.core.editor.CommandStackUtils;
import com.cea.papyrus.core.editpart.ContainerEditPart;
import com.cea.papyrus.core.editpart.DiagramEditPart;
import com.cea.papyrus.core.editpart.FeatureListEditPart;
import com.cea.papyrus.core.editpart.GraphNodeWithSemanticEditPart;
import com.cea.papyrus.core.helper.ModelerHelper;
import com.cea.papyrus.core.helper.NodeHelper;
import com.cea.papyrus.diagram.classdiagram.editpart.AbstractionEditPart;
import com.cea.papyrus.diagram.classdiagram.editpart.ClassDiagramEditPart;
import com.cea.papyrus.diagram.classdiagram.editpart.RealizationEditPart;
import com.cea.papyrus.diagram.composite.editpart.CompositeDiagramEditPart;
import com.cea.papyrus.diagram.composite.editpart.PortEditPart;
import com.cea.papyrus.diagraminterchange2.di2.Di2Factory;
import com.cea.papyrus.diagraminterchange2.di2.GraphEdge;
import com.cea.papyrus.diagraminterchange2.di2.GraphNode;
import com.cea.papyrus.diagraminterchange2.di2.Property;
import com.cea.papyrus.diagraminterchange2.di2.SemanticModelBridge;
import com.cea.papyrus.diagraminterchange2.di2.Uml1SemanticModelBridge;
import com.lorbezo.requirement.IDelegateDropTargetListener;
import com.lorbezo.requirement.Requirement;
import com.lorbezo.requirement.uml2.preferences.FormatTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.ui.parts.AbstractEditPartViewer;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.uml2.uml.Abstraction;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Stereotype;

public class DropTargetListener extends AbstractTransferDropTargetListener implements IDelegateDropTargetListener {

	/**
	 * <p>
	 * Provided the drop listener is already attached to a viewer.
	 * </p>
	 */
	public DropTargetListener() {
		// An instance built this way serves as the attach/detach delegate. The listeners actually
		// registered on viewers are the ones attach builds with the viewer constructor.
		super(null);
	}

	
	/**
	 * @param viewer
	 */
	public DropTargetListener(EditPartViewer viewer) {
		super(viewer);
		// Only this constructor makes enablement follow the command, so a drop is allowed only
		// when the DNDRequest yields an executable command. attach uses this constructor.
		setEnablementDeterminedByCommand(true);
	}

	/**
	 * @param viewer
	 * @param xfer
	 */
	public DropTargetListener(EditPartViewer viewer, Transfer xfer) {
		super(viewer, xfer);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void updateTargetRequest() {
		// If the selection does not hold a requirement, the request is left as it is and no policy
		// is installed, so the drop gets no command.
		Requirement requirement = getSelectedRequirement();
		if (requirement != null) {
			// This cast holds because createTargetRequest always builds a DNDRequest.
			DNDRequest request = (DNDRequest) getTargetRequest();
			request.setLocation(getDropLocation());
			EditPart editPart = getEditPartAtDropLocation(request);
			// The policy is installed before the inherited code asks for a command. Without it, no
			// part understands the DNDRequest.
			installEditPolicyIfNecessary(editPart);
		}
	}

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.gef.dnd.TransferDropTargetListener#getTransfer()
	 */
	public Transfer getTransfer() {
		// Every instance reads the same workbench-wide transfer, so the selection stored in attach
		// is what getSelectedRequirement sees later.
		return LocalSelectionTransfer.getTransfer();
	}

	/**
	 * {@inheritDoc}
	 */
	protected Request createTargetRequest() {
		DNDRequest req = new DNDRequest();
		// The requirement is captured when the request is created and may be null.
		req.setRequirement(getSelectedRequirement());
		return req;
	}

	/**
	 * This logger is used only for the per-candidate trace inside getEditPartAtDropLocation.
	 */
	protected static Log log = LogFactory.getLog(DropTargetListener.class.getName());
	/**
	 * Drop target listeners contributed to each viewer.
	 */
	protected Map<AbstractEditPartViewer, DropTargetListener> viewerToListeners = new HashMap<AbstractEditPartViewer, DropTargetListener>();

	/**
	 * {@inheritDoc}
	 */
	public void detach(IWorkbenchPart editor) {
	}

	/**
	 * The editor is kept so that selectAndFormatRequirementGraphNode can build its
	 * DeleteFromDiagramAction.
	 */
	protected IWorkbenchPart editor = null;
	/**
	 * {@inheritDoc}
	 */
	public void attach(IWorkbenchPart editor, ISelection selection) {
		this.editor = editor;
		AbstractEditPartViewer viewer = (AbstractEditPartViewer) editor.getAdapter(AbstractEditPartViewer.class);
		if (viewer != null) {
			DropTargetListener contributedDropTargetListener = viewerToListeners.get(viewer);
			// The new listener copies the editor because its own handleDrop runs on it, not on
			// this delegate.
			if (contributedDropTargetListener == null) {
				contributedDropTargetListener = new DropTargetListener(viewer);
				contributedDropTargetListener.editor = editor;
				viewerToListeners.put(viewer, contributedDropTargetListener);
			}
			// Removing the listener before adding it keeps it registered only once across repeated
			// attach calls.
			viewer.removeDropTargetListener(contributedDropTargetListener);
			viewer.addDropTargetListener(contributedDropTargetListener);
			PapyrusCorePlugin.log("Attached drop target listener.", IStatus.INFO, null);
			((LocalSelectionTransfer)contributedDropTargetListener.getTransfer()).setSelection(selection);
		}
	}

	
	
	/**
	 * @param requirementGraphNodeWithSemanticEditPart 
	 * @param stereotypeName 
	 */
	protected void formatAbstractionGraphEdge(GraphNodeWithSemanticEditPart requirementGraphNodeWithSemanticEditPart, String stereotypeName) {
		// This requires at least one target connection; the last one is taken to be the connection
		// the drop just created.
		List<?> targetConnections = requirementGraphNodeWithSemanticEditPart.getTargetConnections();
		Object newlyAddedConnection = targetConnections.get(targetConnections.size() - 1);
		if (!(newlyAddedConnection instanceof AbstractionEditPart)  && !(newlyAddedConnection instanceof RealizationEditPart)) {
			return;
		}
		if (!(((AbstractEditPart)newlyAddedConnection).getModel() instanceof GraphEdge)) {
			return;
		}
		GraphEdge edge = (GraphEdge) ((AbstractEditPart)newlyAddedConnection).getModel();
		SemanticModelBridge semanticModel = edge.getSemanticModel();
		// The same text presentation is used as for requirement nodes in
		// formatRequirementGraphNode.
		semanticModel.setPresentation(ModelerHelper.TEXT_STEREOTYPE_PRESENTATION);
		// The cast assumes the edge's bridge is a Uml1SemanticModelBridge.
		Element association = ((Uml1SemanticModelBridge)semanticModel).getElement();
		if (association instanceof Abstraction) {
			Abstraction abstraction = (Abstraction) association;
			// The first client chooses the owner. A Component client owns the abstraction
			// directly; otherwise the client's nearest package does.
			NamedElement namedElement = abstraction.getClients().get(0);
			EList<PackageableElement> packagedElements = null;

			if (namedElement instanceof Component) {
				packagedElements = ((Component) namedElement).getPackagedElements();
			}
			else {
				org.eclipse.uml2.uml.Package nearestPackage = namedElement.getNearestPackage();
				packagedElements = nearestPackage.getPackagedElements();
			}
			// Adding the abstraction to this containment list makes the chosen container own it.
			packagedElements.add(abstraction);
			// The stereotype is found by the name carried in the request. If none is applicable,
			// the abstraction is still moved but gets no stereotype and no display property.
			Stereotype abstractionStereotype = abstraction.getApplicableStereotype(stereotypeName);
			
			if (abstractionStereotype != null) {
				abstraction.applyStereotype(abstractionStereotype);
				EList<NamedElement> clients = abstraction.getClients();
				
				// The abstraction must have exactly one client at this point.
				Assert.isTrue(clients.size() == 1 && (clients.get(0) instanceof Element));

				Property property = Di2Factory.eINSTANCE.createProperty();
				property.setKey(ModelerHelper.PROPERTY_STEREOTYPE_DISPLAY);
				// Storing the qualified name on the edge tells the diagram which stereotype to
				// show.
				property.setValue(abstractionStereotype.getQualifiedName());
				edge.getProperty().add(property);

			}
		}
		return;
		
	}

	/**
	 * @param dndRequest 
	 * @param containerEditPart 
	 */
	protected Abstraction createAbstraction(DNDRequest dndRequest, ContainerEditPart containerEditPart) {
		// Without an abstraction in the request, nothing is created and null comes back, so
		// handleDrop skips the edge formatting.
		Abstraction abstraction = dndRequest.getAbstraction();
		if (abstraction != null) {
			// Clients and suppliers are appended, so any ends the abstraction already has are
			// kept.
			abstraction.getClients().addAll(dndRequest.getClients());
			abstraction.getSuppliers().addAll(dndRequest.getSuppliers());
			ObjectTransfer.getInstance().setObject(abstraction);
			List<Object> objectsToCreate = new ArrayList<Object>();
			objectsToCreate.add(abstraction);
			CreateRequest createRequest = new CreateRequest();
			createRequest.setLocation(getDropLocation());
			// This is the same key ClassDiagramDNDEditPolicy uses to pass objects to the create
			// command.
			createRequest.getExtendedData().put("UML_transfer_object", objectsToCreate);
			Command abstractionCreationCommand = containerEditPart.getCommand(createRequest);
			if (abstractionCreationCommand == null) {
				// The container offers no command, so nothing is created.
				return null;
			}
			// A command that cannot execute is skipped, yet the abstraction is still returned, and
			// handleDrop then formats the last target connection.
			if (abstractionCreationCommand.canExecute()) {
				CommandStackUtils.getCommandStack().execute(abstractionCreationCommand);
			}
		}
		return abstraction;
	}
	
	protected GraphNodeWithSemanticEditPart selectAndFormatRequirementGraphNode() {
		GraphNodeWithSemanticEditPart requirementPart = null;
		DiagramEditPart diagramEditPart = PapyrusCorePlugin.getDiagramEditPart(getTargetEditPart());
		List<?> children = diagramEditPart.getChildren();
		// The last diagram child is taken to be the node the drop has just created, and it must
		// show a UML class.
		Object object = children.get(children.size() - 1);
		Assert.isTrue(object instanceof GraphNodeWithSemanticEditPart);
		GraphNodeWithSemanticEditPart lastAddedPart = (GraphNodeWithSemanticEditPart) object;
		Element umlElement = lastAddedPart.getUmlElement();
		Assert.isTrue(umlElement instanceof org.eclipse.uml2.uml.Class);
		// This searches for an earlier node that shows the same class.
		for (Object child : children) {
			if (child instanceof GraphNodeWithSemanticEditPart && child != lastAddedPart) {
				if (((GraphNodeWithSemanticEditPart) child).getUmlElement() == umlElement) {
					requirementPart = (GraphNodeWithSemanticEditPart) child;
					break;
				}
			}
		}
		// When the class is already shown, the new view is selected and deleted, and the existing
		// node is returned without being formatted again.
		if (requirementPart != null) {
			DeleteFromDiagramAction deleteAction = new DeleteFromDiagramAction(editor);
			diagramEditPart.getViewer().select(lastAddedPart);
			deleteAction.run();
		} 
		else {
			requirementPart = lastAddedPart;
			// Only a node that shows its class for the first time is formatted.
			formatRequirementGraphNode(requirementPart);
		}
		return requirementPart;
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected void handleDrop() {
		// The inherited drop runs the create command first, so the new node exists before it is
		// looked up.
		super.handleDrop();
		DNDRequest dndRequest = (DNDRequest) getTargetRequest();
		GraphNodeWithSemanticEditPart requirementGraphNodeWithSemanticEditPart = selectAndFormatRequirementGraphNode();

		Assert.isNotNull(requirementGraphNodeWithSemanticEditPart);
		// The create request for the abstraction goes to the container that holds the requirement
		// node.
		Abstraction abstraction = createAbstraction(dndRequest, PapyrusCorePlugin.getContainerEditPart(requirementGraphNodeWithSemanticEditPart));
		if (abstraction != null) {
			formatAbstractionGraphEdge(requirementGraphNodeWithSemanticEditPart, dndRequest.getAssociationStereotype());
		}
	}
	
	/**
	 * @param requirementGraphNodeWithSemanticEditPart 
	 */
	protected void formatRequirementGraphNode(GraphNodeWithSemanticEditPart requirementGraphNodeWithSemanticEditPart) {
		Object model = requirementGraphNodeWithSemanticEditPart.getModel();
		Assert.isTrue(model instanceof GraphNode);
		GraphNode node = (GraphNode) model;
		boolean isCompositeDiagram = PapyrusCorePlugin.getDiagramEditPart(requirementGraphNodeWithSemanticEditPart) instanceof CompositeDiagramEditPart;
		// Nodes are 200 wide; their height is 75 on composite diagrams and 200 elsewhere.
		node.setSize(new Dimension(200, isCompositeDiagram ? 75 : 200));
		node.getSemanticModel().setPresentation(ModelerHelper.TEXT_STEREOTYPE_PRESENTATION);
		Property p = node.getProperty(NodeHelper.STEREOTYPE_DISPLAY_LOCATION);
		// The stereotype is displayed inside a compartment, not in the name label.
		p.setValue(ModelerHelper.STEREOTYPE_COMPARTMENT_LOCATION);

		// The class must carry at least one stereotype, because its qualified name is read below
		// without a null check.
		Stereotype appliedStereotype = getFirstAppliedStereotype(requirementGraphNodeWithSemanticEditPart.getUmlElement());

		Property property = Di2Factory.eINSTANCE.createProperty();
		property.setKey(ModelerHelper.PROPERTY_STEREOTYPE_DISPLAY);
		property.setValue(appliedStereotype.getQualifiedName());
		node.getProperty().add(property);
		// We select only the first property.
		if (!isCompositeDiagram) {
			// Names are tried in order, and the loop stops at the first one with a non-null value.
			// For names [a, b], where a has no value and b has one, only b is displayed.
			List<String> displayedProperties = FormatTable.getInstance().getDisplayedProperties(requirementGraphNodeWithSemanticEditPart.getUmlElement());

			for (String propertyName : displayedProperties) {
				try {
					// UML2 throws IllegalArgumentException when the name is not a property of this
					// stereotype; the catch simply moves on to the next name.
					Object value = requirementGraphNodeWithSemanticEditPart.getUmlElement().getValue(appliedStereotype, propertyName);
					if (value != null) {
						Property reqProperty = Di2Factory.eINSTANCE.createProperty();

						reqProperty.setKey(ModelerHelper.PROPERTY_STEREOTYPE_PROPERTY_VALUES_DISPLAY);
						String propertyValue = appliedStereotype.getQualifiedName() + "::" + propertyName;
						reqProperty.setValue(propertyValue);
						node.getProperty().add(reqProperty);
						break;
					}
				}
				catch (IllegalArgumentException e) {
					// Property is not applied on this class.
				}
			}
		}
		// The display properties added above take effect when this command runs on the editor's
		// command stack.
		Command command = new StereotypePropertiesDisplayCreateCommand(requirementGraphNodeWithSemanticEditPart, node,
				node.getContainer());
		CommandStack stack = CommandStackUtils.getCommandStack();
		Assert.isNotNull(stack, "Impossible to adapt current editor into a CommandStackUtils");
		stack.execute(command);
	}

	/**
	 * @param umlElement
	 * @return the first applied stereotype, or null if there is none
	 */
	private Stereotype getFirstAppliedStereotype(Element umlElement) {
		List<Stereotype> appliedStereotypes = umlElement.getAppliedStereotypes();
		if (appliedStereotypes.size() > 0) {
			return appliedStereotypes.get(0);
		}
		return null;
	}

	/**
	 * @param editPart
	 */
	protected void installEditPolicyIfNecessary(EditPart editPart) {

		String key = "com.lorbezo.requirement.cea.papyrus.DND";
		// This check makes installation idempotent: a policy already under this key is never
		// replaced.
		if (editPart.getEditPolicy(key) != null) {
			return;
		}
		// Other edit part types get no policy, so a DNDRequest yields no command on them.
		if (editPart instanceof ClassDiagramEditPart) {
			PapyrusCorePlugin.log("Installing ClassDiagramDNDEditPolicy on " + editPart, IStatus.INFO, null);
			editPart.installEditPolicy(key, new ClassDiagramDNDEditPolicy());	
		}
		else if (editPart instanceof GraphNodeWithSemanticEditPart) {
			PapyrusCorePlugin.log("Installing GraphNodeWithSemanticDNDEditPolicy on " + editPart, IStatus.INFO, null);
			editPart.installEditPolicy(key, new GraphNodeWithSemanticDNDEditPolicy());	
		}
		else if (editPart instanceof FeatureListEditPart) {
			// No edit policy for feature lists.
		}
	}
	
	/**
	 * <p>
	 * Gives the EditPart target of the drop action regardless of the request.
	 * </p>
	 * @param request 
	 * @return the edit part, or null
	 */
	protected EditPart getEditPartAtDropLocation(DNDRequest request) {
		// A plain CreateRequest at the drop location lets the search accept any part that would
		// take a create, whatever the DNDRequest itself holds.
		final CreateRequest mockupRequest = new CreateRequest();
		mockupRequest.setLocation(request.getLocation());
		// The search starts at the part under the point and moves toward its parents until one
		// satisfies the condition.
		EditPart editPart = getViewer().findObjectAtExcluding(getDropLocation(),
				getExclusionSet(),
				new EditPartViewer.Conditional() {
					public boolean evaluate(EditPart candidate) {
						log.debug("EditPart at drop location independently of request: " + candidate);
						// Ports are accepted even if they would not answer a create request.
						if (candidate instanceof PortEditPart) 
							return true;
						
						EditPart targetEditPart = candidate.getTargetEditPart(mockupRequest);
						if (targetEditPart != null) {
							return true;
						}
						return false;
					}
				});
		return editPart;
	}

	protected Requirement getSelectedRequirement() {
		ISelection selection = ((LocalSelectionTransfer)getTransfer()).getSelection();
		// Only the first selected element counts; a selection whose first element is not a
		// Requirement gives null.
		if (selection != null && selection instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj instanceof Requirement) {
				return (Requirement) obj;
			}
		}
		return null;
	}

}
