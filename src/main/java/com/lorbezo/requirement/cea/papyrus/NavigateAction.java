package com.lorbezo.requirement.cea.papyrus;

import com.cea.papyrus.core.editpart.IUMLElementEditPart;
import com.lorbezo.requirement.RequirementUtils;
import com.lorbezo.requirement.uml2.preferences.AttributeMappingRule;
import com.lorbezo.requirement.uml2.preferences.AttributeMappingTable;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

/**
* Action that navigates to the traceability element when invoked from a model element.
* The id is taken from the "_id" attribute of the model element, or else from its name.
*/
public class NavigateAction implements IViewActionDelegate, IEditorActionDelegate {

	protected EObject selectedEObject = null;
	protected String id = null;
	
	/**
	 * Overriden from the interface.
	 * {@inheritDoc}
	 */
	public void init(IViewPart view) {
	}

	/**
	 * The action code: navigate to the origin of the selected element.
	 * {@inheritDoc}
	 */
	public void run(IAction action) {
		
		// Since this is both a viewer action and an editor action,
		// we fetch the selection ourselves. 
		updateSelectedEObject();
		
		if (selectedEObject != null && id != null) {
			
			// Resolve the file containing the selected element
			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			IFile selectedFile = workspaceRoot.getFile(new Path(selectedEObject.eResource().getURI().toPlatformString(true)));

			// Create a new navigation action
			action = RequirementUtils.createNavigateToOriginAction(selectedFile, id);
			action.run();
		}
	}
	
	/**
	 * Updates the selected eobject
	 */
	@SuppressWarnings("deprecation")
	public void updateSelectedEObject() {
		
		// A selection that is not structured, such as a text selection, selects no element.
		ISelection workbenchSelection = PlatformUI.getWorkbench()
			.getActiveWorkbenchWindow().getSelectionService().getSelection();
		if (!(workbenchSelection instanceof IStructuredSelection)) {
			return;
		}
		IStructuredSelection selection = (IStructuredSelection) workbenchSelection;
		
		// The first selected element has to be a UML element edit part, otherwise we cannot do anything with it
		// If not, it will be disabled, see selectionChanged
		Object currentObject = selection.getFirstElement();
		if (currentObject instanceof IUMLElementEditPart) {
			selectedEObject = ((IUMLElementEditPart)currentObject).getUmlElement();
			
			List<AttributeMappingRule> attributeMappingRules = AttributeMappingTable.getInstance().getAttributeMappingRules();
			for (AttributeMappingRule attributeMappingRule : attributeMappingRules) {
				// The first rule returning a non-null "_id" value wins.
				id = attributeMappingRule.getAttributeValue((Element) selectedEObject, "_id");
				if (id != null) {
					break;
				}
			}
			
			// Fallback: assume the name of the element is the id
			if (id == null && selectedEObject instanceof NamedElement) {
				// Used only when no rule supplies an "_id" value.
				id = ((NamedElement) selectedEObject).getName();
			}
		}
		
	}

	/**
	 * Updates the selection of the action.
	 * {@inheritDoc}
	 */
	@SuppressWarnings("deprecation")
	public void selectionChanged(IAction action, ISelection selection) {
		// Reset the id
		id = null;
		// The id computed here decides whether the action is enabled.
		updateSelectedEObject();
		
		// Update the action whether it is enabled or not
		if (action instanceof Action) {
			// Disabled whenever no id could be found from either the "_id" attribute or the
			// element name.
			if (id == null) {
				((Action)action).setEnabled(false);
			} else {
				((Action)action).setEnabled(true);
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
	}
}
