/*
 * Tests navigation between requirements and model elements. openWithRequirement copies the sample
 * project, opens its diagram and drops REQ-1 on it, so each test starts with the requirement
 * shown. navigate gives Navigator a path of project, model file and element name, then drains the
 * display's event queue. This way, editors and selections set up through queued UI work are in
 * place before the asserts. NavigateAction is checked in the other direction, from a selected
 * diagram element back to its requirement.
 */
package com.lorbezo.requirement.cea.papyrus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cea.papyrus.core.editpart.GraphNodeWithSemanticEditPart;

import example.Example;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ui.parts.AbstractEditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.NamedElement;
import org.junit.Test;

public class NavigationTest {

    private static AbstractEditPartViewer viewer(IEditorPart editor) {
        return editor.getAdapter(AbstractEditPartViewer.class);
    }

    /** Opens the sample's diagram of a new project, with REQ-1 dropped on it. */
    private static IEditorPart openWithRequirement(String project) throws Exception {
        IEditorPart editor = Example.openEditor(Fixture.project(project) + "/design.di2");
        new DropTargetListener().attach(editor, new StructuredSelection(Example.requirement(project, "REQ-1")));
        // (300, 20) is free space on the sample diagram, so this drop creates the requirement's
        // class and node.
        assertTrue(Example.dropAt(viewer(editor), new Point(300, 20)));
        return editor;
    }

    private static void navigate(String... ids) {
        // The ids are project, model file and element name, and REQ-1 is the requirement whose
        // element should also be selected.
        new Navigator().navigate(ids, "REQ-1", null);
        Display display = PlatformUI.getWorkbench().getDisplay();
        // readAndDispatch returns false once no event is waiting, which ends the loop.
        while (display.readAndDispatch()) {
        }
    }

    @Test
    public void navigatorSelectsTheElementAndTheReferencedOneOnTheFirstDiagramShowingThem() throws Exception {
        IEditorPart editor = openWithRequirement("navigate");
        // Saved so that design.uml on disk also holds the REQ-1 class made by the drop.
        editor.doSave(null);

        // An element that is not found leaves the active editor as it was.
        navigate("navigate", "design.uml", "Nowhere");
        assertSame(editor, Example.page().getActiveEditor());

        // For Engine a different editor becomes active, with Engine and REQ-1 selected in that
        // order.
        navigate("navigate", "design.uml", "Engine");
        IEditorPart opened = Example.page().getActiveEditor();
        assertNotSame(editor, opened);
        List<String> selected = new ArrayList<String>();
        for (Object part : viewer(opened).getSelectedEditParts()) {
            selected.add(((NamedElement) ((GraphNodeWithSemanticEditPart) part).getUmlElement()).getName());
        }
        assertEquals(List.of("Engine", "REQ-1"), selected);
    }

    @Test
    public void navigateActionRevealsTheRequirementOfTheSelectedElementsId() throws Exception {
        IEditorPart editor = openWithRequirement("origin");
        AbstractEditPartViewer viewer = viewer(editor);
        GraphNodeWithSemanticEditPart requirementPart = (GraphNodeWithSemanticEditPart) Example.part(viewer, "REQ-1");
        ((NamedElement) requirementPart.getUmlElement()).setName("Start on demand");
        // The requirement's class was renamed above, yet the action still reveals REQ-1, so it
        // does not go by the element's name.
        NavigateAction delegate = new NavigateAction();
        Action action = new Action() {
        };

        // With nothing selected, the action is disabled.
        delegate.selectionChanged(action, viewer.getSelection());
        assertFalse(action.isEnabled());

        viewer.select(requirementPart);
        delegate.selectionChanged(action, viewer.getSelection());
        assertTrue(action.isEnabled());
        delegate.run(action);
        // The revealed requirement becomes the window's selection and is the same object that
        // Example.requirement returns.
        IStructuredSelection revealed = (IStructuredSelection) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
        assertSame(Example.requirement("origin", "REQ-1"), revealed.getFirstElement());
    }
}
