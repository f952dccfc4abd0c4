/*
 * Opens the Papyrus diagram that shows a model element named by a path of ids, and selects that
 * element on the canvas, along with an optional referenced element. In `navigate`, `ids[0]` picks
 * the traceability project, `ids[1]` the document, and each later entry the name of the next
 * nested element below the UML `Model`. `navigate` then finds the referenced element and asks
 * `findRelevantDiagrams` for diagrams in the matching `.di2` file. It hands the first such diagram
 * to `reveal`, which finds the graph nodes and then, on the UI thread, opens the editor and uses
 * `findEditPart` to select their edit parts.
 */
package com.lorbezo.requirement.cea.papyrus;

import com.cea.papyrus.core.editor.MultiDiagramEditor;
import com.cea.papyrus.core.editor.abstracteditor.AbstractGraphicalPageWithFlyoutPalette;
import com.cea.papyrus.diagraminterchange2.di2.Diagram;
import com.cea.papyrus.diagraminterchange2.di2.GraphNode;
import com.cea.papyrus.diagraminterchange2.di2.SemanticModelBridge;
import com.cea.papyrus.diagraminterchange2.di2.Uml1SemanticModelBridge;
import com.lorbezo.requirement.Document;
import com.lorbezo.requirement.INavigator;
import com.lorbezo.requirement.Project;
import com.lorbezo.requirement.RequirementUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;

public class Navigator implements INavigator {
	
	protected static Log log = LogFactory.getLog(Navigator.class.getName());

	public void navigate(String[] ids, String referencedId, String featureName) {
		
		Project project = RequirementUtils.getTraceabilityProject(ids[0]);	
		Document targetDocument = null;
		for(Document document : project.getDocuments()) {
			if (ids[1].equals(document.getId())) {
				targetDocument = document;
				break;
			}
		}
		// The document is looked up by id among the project's documents, and its ids resolve the
		// workspace file that holds the UML model.
		IResource resource = RequirementUtils.getFile(RequirementUtils.getIds(targetDocument));
		URI uri = URI.createPlatformResourceURI(resource.getFullPath().toString(), true);
		// This resource set is reused for the `.di2` diagram file, so the diagram's references to
		// model elements resolve within the same loaded set.
		ResourceSet resourceSet = new ResourceSetImpl();
		Resource emfResource = resourceSet.getResource(uri, true);
		Model model = null;
		// Only the first top-level `Model` in the resource is used.
		for(EObject object : emfResource.getContents()) {
			if (object instanceof Model) {
				model = (Model)object;
				break;
			}
		}
		
		// Walks down by name, one `ids` entry per level, starting at `ids[2]`. For example, with
		// ids {p, d, "pkg", "Req1"} the model's child "pkg" is found, then its child "Req1", and
		// `i` ends at 4. A missing name sets `eObject` to null and stops the walk.
		int i = 2;
		EObject eObject = model;
		while(i < ids.length && eObject != null) {
			EObject parent = eObject;
			eObject = null;
			for(EObject object : parent.eContents()) {
				if (object instanceof NamedElement &&
						ids[i].equals(((NamedElement)object).getName())) {
					eObject = object;
					break;
				}
			}
			
			i++;
		}

		// This is null when there is no model or no element in it has the name referencedId; then
		// only the target is selected.
		NamedElement referencedElement = model == null ? null : getReferencedElement(model, referencedId);
		
		// Both checks are needed: every name must be consumed and the last one matched. With only
		// two ids the loop never runs, so the `Model` itself is the element.
		if (i == ids.length && eObject != null) {
			NamedElement element = (NamedElement)eObject;

			// The diagram file sits beside the model: /p/m.uml maps to /p/m.di2.
			IPath di2ModelPath = resource.getFullPath().removeFileExtension().addFileExtension("di2");
			URI di2ModelURI = URI.createPlatformResourceURI(di2ModelPath.toString(), true);
			Resource di2EMFResource = resourceSet.getResource(di2ModelURI, true);
			List<Diagram> relevantDiagrams = findRelevantDiagrams(di2EMFResource, element, referencedElement);
			
			// When several diagrams qualify, only the first in resource order is shown. With none,
			// nothing is opened.
			if (relevantDiagrams.size() > 0) {
				Diagram targetDiagram = relevantDiagrams.get(0);
				reveal(targetDiagram, element, referencedElement, di2ModelPath);
			}
		}
		
	}
	
	/**
	 * Finds the graph nodes before posting UI work, and matches them by the qualified name of the
	 * UML element behind each node's semantic bridge. Until the loop stops, a later node with the
	 * same name replaces an earlier one.
	 */
	private void reveal(final Diagram targetDiagram, final NamedElement targetElement, final NamedElement referencedElement, IPath pathOfFileToOpen) {
		final IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(pathOfFileToOpen);
		GraphNode targetNode = null;
		GraphNode referencedNode = null;
		for (TreeIterator<EObject> i = targetDiagram.eAllContents(); i.hasNext();) {
			EObject eObject = i.next();
			if (!(eObject instanceof GraphNode)) continue;
			GraphNode graphNode = (GraphNode) eObject;
			SemanticModelBridge semanticModel = graphNode.getSemanticModel();
			if (!(semanticModel instanceof Uml1SemanticModelBridge)) continue;
			Uml1SemanticModelBridge umlSemanticModel = (Uml1SemanticModelBridge)semanticModel;
			Element element = umlSemanticModel.getElement();
			if (element instanceof NamedElement) {
				if (((NamedElement)element).getQualifiedName().equals(targetElement.getQualifiedName())) {
					targetNode = graphNode;
				}
				else if (referencedElement != null && ((NamedElement)element).getQualifiedName().equals(referencedElement.getQualifiedName())) {
					referencedNode = graphNode;
				}
			}
			// Stops as soon as the target node is found and either there is no referenced element
			// or its node is found too.
			if (targetNode != null && (referencedElement == null || referencedNode != null)) {
				break;
			}
		}
		final GraphNode finalTargetNode = targetNode;
		final GraphNode finalReferencedNode = referencedNode;
		// Opening the editor and changing the selection run later on the display thread, so
		// `navigate` returns before the editor appears.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IEditorPart editorPart = null;
				try {
					// Any failure to open the Papyrus multi-page editor is logged, leaves
					// `editorPart` null, and ends the run.
					editorPart = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file, "com.cea.papyrus.core.multipageseditor");
				} catch(Exception e) {
					log.error("Could not open editor!", e);
				}
				if (editorPart == null) {
					log.error("No editor found!");
					return;
				}
				MultiDiagramEditor multiDiagramEditor = (MultiDiagramEditor)editorPart;
				Object model = null;
				// Editor pages are matched to the diagram by name. If two diagrams share a name,
				// the last one wins.
				for(Object object : multiDiagramEditor.getModels()) {
					if (object instanceof Diagram) {
						if (targetDiagram.getName().equals(((Diagram)object).getName())) {
							model = object;
						}
					}
				}
				if (model != null) {
					// The page must be activated first so that `getSelectedPage` returns the
					// graphical page for this diagram.
					multiDiagramEditor.setActiveEditor(model);
					Object page = multiDiagramEditor.getSelectedPage();
					if (page instanceof AbstractGraphicalPageWithFlyoutPalette) {
						AbstractGraphicalPageWithFlyoutPalette graphicalPage = (AbstractGraphicalPageWithFlyoutPalette) page;
						EditPart rootEditPart = graphicalPage.getGraphicalViewer().getRootEditPart();
						EditPart targetEditPart = findEditPart(rootEditPart, finalTargetNode);
						EditPart referencedEditPart = findEditPart(rootEditPart, finalReferencedNode);
						// If there is no referenced node, `findEditPart` returns null and only the
						// target is selected.
						if (referencedEditPart == null) {
							graphicalPage.getGraphicalViewer().setSelection(new StructuredSelection(targetEditPart));
						}
						else {
							graphicalPage.getGraphicalViewer().setSelection(new StructuredSelection(new Object [] {targetEditPart, referencedEditPart}));
						}
					}
				}
			}
		});
	}

	/**
	 * Returns the top-level diagrams that contain a node for `element` and, when
	 * `referencedElement` is non-null, also a node for it. The inner `break` stops scanning a
	 * diagram once it is added, so each diagram appears at most once.
	 */
	protected List<Diagram> findRelevantDiagrams(Resource resource, NamedElement element, NamedElement referencedElement) {
		List<Diagram> result = new ArrayList<Diagram>();

		for(EObject object : resource.getContents())
		{
			if (object instanceof Diagram) {
				Diagram diagram = (Diagram)object;
				boolean containsTargetElement = false;
				boolean containsReferencedElement = false;
				for (TreeIterator<EObject> i = diagram.eAllContents(); i.hasNext();) {
					EObject eObject = i.next();
					if (eObject instanceof GraphNode) {
						GraphNode graphNode = (GraphNode) eObject;
						SemanticModelBridge semanticModel = graphNode.getSemanticModel();
						if (semanticModel instanceof Uml1SemanticModelBridge) {
							Uml1SemanticModelBridge umlSemanticModel = (Uml1SemanticModelBridge)semanticModel;
							Element umlElement = umlSemanticModel.getElement();
							if (umlElement instanceof NamedElement) {
								if (((NamedElement)umlElement).getQualifiedName().equals(element.getQualifiedName())) {
									containsTargetElement = true;
								}
								else if (referencedElement != null && ((NamedElement)umlElement).getQualifiedName().equals(referencedElement.getQualifiedName())) {
									containsReferencedElement = true;
								}
								if (containsTargetElement && (referencedElement == null || containsReferencedElement)) {
									result.add(diagram);
									break;
								}
							}
						}
					}
				}
				
			}
		}

		return result;
	}

	/**
	 * Depth-first search of the whole model for the first `NamedElement` whose simple name equals
	 * `referencedId`. Unnamed elements are skipped, and null is returned when nothing matches.
	 */
	protected NamedElement getReferencedElement(Model model, String referencedId) {
		NamedElement referencedElement = null;
		for(TreeIterator<EObject> i = model.eAllContents(); i.hasNext();) {
			EObject eObject = i.next();
			if (eObject instanceof NamedElement) {
				if (((NamedElement) eObject).getName() != null && ((NamedElement) eObject).getName().equals(referencedId))
				{
					referencedElement = (NamedElement)eObject;
					break;
				}
			}
		}
		return referencedElement;
	}
	
	/**
	 * Depth-first search of the edit part tree. It matches a graph node by equal position and
	 * size, not by object identity, so of two nodes with the same bounds the first visited is
	 * returned. A null target gives null.
	 */
	protected EditPart findEditPart(EditPart editPart, GraphNode targetNode) {
		if (targetNode == null) return null;
		if (editPart.getModel() instanceof GraphNode) {
			GraphNode graphNode = (GraphNode)editPart.getModel();
			if (graphNode.getPosition().equals(targetNode.getPosition()) && graphNode.getSize().equals(targetNode.getSize())) {
				return editPart;
			}
		}
		for(Object child : editPart.getChildren()) {
			if (child instanceof EditPart) {
				EditPart result = findEditPart((EditPart)child, targetNode);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

}
