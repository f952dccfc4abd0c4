/*
 * Tests drag and drop of requirements onto Papyrus diagrams, end to end. Each test copies the
 * sample project into the workspace and opens its design.di2 in an editor. It then attaches the
 * shared DropTargetListener to that editor with a selection holding one requirement, and drops at
 * a point of the viewer. The fields keep the project, editor and viewer from the last call to
 * open, so open must run before drop, node or createRequirementClass. Results are checked on the
 * diagram (nodes, edges and their display properties) and on the UML model that
 * PapyrusCorePlugin.getModel gives for the diagram part.
 */
package com.lorbezo.requirement.cea.papyrus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cea.papyrus.core.editpart.ContainerEditPart;
import com.cea.papyrus.core.editpart.DiagramEditPart;
import com.cea.papyrus.core.editpart.GraphNodeWithSemanticEditPart;
import com.cea.papyrus.core.helper.ModelerHelper;
import com.cea.papyrus.diagraminterchange2.di2.Diagram;
import com.cea.papyrus.diagraminterchange2.di2.GraphEdge;
import com.cea.papyrus.diagraminterchange2.di2.GraphNode;

import example.Example;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.parts.AbstractEditPartViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.uml2.uml.Abstraction;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.Test;

public class DropTargetListenerTest {

    /**
     * These three fields are set only by open and describe the diagram of the current test, so the
     * helpers below see null if open has not run yet.
     */
    private String project;
    private IEditorPart editor;
    private AbstractEditPartViewer viewer;
    /**
     * JUnit makes a new test instance for each test method, so each test has its own listener, and
     * every drop attaches it again to the current editor with a fresh selection.
     */
    private final DropTargetListener listener = new DropTargetListener();

    private Model open(String name) throws Exception {
        project = name;
        editor = Example.openEditor(project + "/design.di2");
        viewer = editor.getAdapter(AbstractEditPartViewer.class);
        return PapyrusCorePlugin.getModel((DiagramEditPart) viewer.getContents());
    }

    /**
     * Returns what Example.dropAt reports. The tests treat false as a refused drop that leaves the
     * diagram unchanged.
     */
    private boolean drop(String requirementId, int x, int y) throws Exception {
        listener.attach(editor, new StructuredSelection(Example.requirement(project, requirementId)));
        return Example.dropAt(viewer, new Point(x, y));
    }

    private void createRequirementClass(Model model, String requirementId) {
        // Puts the requirement's class into the model ahead of any drop without adding it to the
        // diagram. The later child counts show that it is not displayed.
        new ClassDiagramDNDEditPolicy().createRequirementClass(model, Example.requirement(project, requirementId));
    }

    private GraphNode node(String name) {
        // The cast fails if the named part's model is not a GraphNode.
        return (GraphNode) Example.part(viewer, name).getModel();
    }

    @Test
    public void requirementDroppedOnFreeSpaceIsCreatedAndShownOnce() throws Exception {
        Model model = open(Fixture.project("dropOnDiagram"));
        // Dropping the same requirement twice still reports success. The counts below show that
        // the second drop adds neither a node nor a class, and the node keeps the first point
        // (300, 20) rather than (300, 300).
        assertTrue(drop("REQ-1", 300, 20));
        assertTrue(drop("REQ-1", 300, 300));

        assertEquals(3, viewer.getContents().getChildren().size());
        assertEquals(3, model.getOwnedTypes().size());
        GraphNode node = node("REQ-1");
        assertEquals(new Point(300, 20), node.getPosition());
        // On a class diagram the node is 200 by 200. The composite test expects 200 by 75 for the
        // same kind of drop.
        assertEquals(new Dimension(200, 200), node.getSize());
        // The node shows its stereotype as text, naming the Requirement stereotype and its id
        // property for display.
        assertEquals(ModelerHelper.TEXT_STEREOTYPE_PRESENTATION, node.getSemanticModel().getPresentation());
        assertEquals("Requirements::Requirement", node.getProperty(ModelerHelper.PROPERTY_STEREOTYPE_DISPLAY).getValue());
        assertEquals("Requirements::Requirement::id", node.getProperty(ModelerHelper.PROPERTY_STEREOTYPE_PROPERTY_VALUES_DISPLAY).getValue());
        Class requirementClass = (Class) ((GraphNodeWithSemanticEditPart) Example.part(viewer, "REQ-1")).getUmlElement();
        // The requirement's text ends up in the stereotype's "text" value. get(0) relies on
        // Requirement being the first stereotype applied to the class.
        assertEquals("The engine shall start on demand.", requirementClass.getValue(requirementClass.getAppliedStereotypes().get(0), "text"));
    }

    @Test
    public void requirementDroppedOnAnElementIsTracedByTheFirstApplicableRule() throws Exception {
        Model model = open(Fixture.project("dropOnElement"));
        createRequirementClass(model, "REQ-1");
        createRequirementClass(model, "REQ-2");
        // A drop at (45, 325) is refused, and the diagram keeps its two children, so the class
        // made above stays hidden.
        assertFalse(drop("REQ-1", 45, 325));
        assertEquals(2, viewer.getContents().getChildren().size());

        // A drop on Engine at (45, 165) traces REQ-1 to it. The requirement node is placed at
        // (210, 60), not at the drop point.
        assertTrue(drop("REQ-1", 45, 165));
        GraphNode requirementNode = node("REQ-1");
        assertEquals(new Point(40 + 120 + 50, 160 - 100), requirementNode.getPosition());
        Component engine = (Component) model.getOwnedType("Engine");
        // The realization is owned by Engine, its client, and has REQ-1's class as supplier and
        // the Satisfy stereotype. Its name joins the two names with " to ".
        Realization realization = (Realization) engine.getPackagedElements().get(0);
        assertEquals("REQ-1 to Engine", realization.getName());
        assertSame(engine, realization.getClients().get(0));
        assertSame(model.getOwnedType("REQ-1"), realization.getSuppliers().get(0));
        assertNotNull(realization.getAppliedStereotype("Requirements::Traceability::Satisfy"));
        // The first edge on the diagram runs from Engine's node to the requirement node and is
        // labelled with the Satisfy stereotype.
        GraphEdge edge = (GraphEdge) ((Diagram) viewer.getContents().getModel()).getContained().stream()
                .filter(GraphEdge.class::isInstance).findFirst().get();
        assertSame(node("Engine"), edge.getSource());
        assertSame(requirementNode, edge.getTarget());
        assertEquals("Requirements::Traceability::Satisfy", edge.getProperty(ModelerHelper.PROPERTY_STEREOTYPE_DISPLAY).getValue());

        // REQ-1's node spans (210, 60) to (410, 260), so (215, 65) drops REQ-2 onto it. A
        // requirement traced to a requirement gives a plain Abstraction with Trace, owned by the
        // model rather than by an element.
        assertTrue(drop("REQ-2", 215, 65));
        Abstraction abstraction = (Abstraction) model.getPackagedElement("REQ-2 to REQ-1");
        assertFalse(abstraction instanceof Realization);
        assertNotNull(abstraction.getAppliedStereotype("Requirements::Traceability::Trace"));
    }

    @Test
    public void onACompositeDiagramTheNodeIs200By75WithNoValueShown() throws Exception {
        // The sample's diagram is switched on disk from class to composite type before opening, so
        // the viewer builds a composite diagram part.
        Path di2 = new File(Example.file(Fixture.project("dropOnComposite") + "/design.di2").getLocationURI()).toPath();
        Files.writeString(di2, Files.readString(di2).replace(ModelerHelper.CLASS_DIAGRAM, ModelerHelper.COMPOSITE_DIAGRAM));
        // open takes the bare name here: calling Fixture.project again would delete the project
        // and copy the sample back, undoing the rewrite.
        Model model = open("dropOnComposite");
        createRequirementClass(model, "REQ-1");
        // On this diagram a drop on free space at (300, 20) is refused, while the same drop on a
        // class diagram creates a node.
        assertFalse(drop("REQ-1", 300, 20));

        assertTrue(drop("REQ-1", 45, 165));
        assertEquals(new Dimension(200, 75), node("REQ-1").getSize());
        // On composite diagrams the stereotype property values are not listed at all.
        assertNull(node("REQ-1").getProperty(ModelerHelper.PROPERTY_STEREOTYPE_PROPERTY_VALUES_DISPLAY));
    }

    @Test
    public void noAbstractionIsCreatedWhenTheContainerOffersNoCommand() {
        // Calls createAbstraction directly, with no editor and no real drop. getDropLocation is
        // overridden to (0, 0), and the container gives a null command, so the expected result is
        // null.
        DNDRequest request = new DNDRequest();
        request.setAbstraction(UMLFactory.eINSTANCE.createAbstraction());
        DropTargetListener dropListener = new DropTargetListener() {
            @Override
            protected Point getDropLocation() {
                return new Point(0, 0);
            }
        };
        assertNull(dropListener.createAbstraction(request, new ContainerEditPart() {
            @Override
            public Command getCommand(Request commandRequest) {
                return null;
            }
        }));
    }
}
