/*
 * Stand-in for Papyrus 1.x's graphical diagram page. Its viewer is a GEF AbstractEditPartViewer whose control is an
 * SWT Canvas in the workbench shell, with an EditDomain, a root part, and edit parts found by their nodes' bounds.
 */
package com.cea.papyrus.core.editor.abstracteditor;

import com.cea.papyrus.core.editpart.DiagramElementEditPart;
import com.cea.papyrus.core.editpart.GraphNodeWithSemanticEditPart;
import com.cea.papyrus.core.helper.ModelerHelper;
import com.cea.papyrus.diagram.classdiagram.editpart.ClassDiagramEditPart;
import com.cea.papyrus.diagram.composite.editpart.CompositeDiagramEditPart;
import com.cea.papyrus.diagram.composite.editpart.PortEditPart;
import com.cea.papyrus.diagraminterchange2.di2.Diagram;
import com.cea.papyrus.diagraminterchange2.di2.GraphNode;
import com.cea.papyrus.diagraminterchange2.di2.Uml1SemanticModelBridge;

import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.ui.parts.AbstractEditPartViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Port;

public class AbstractGraphicalPageWithFlyoutPalette {

    private final DiagramViewer viewer = new DiagramViewer();

    public AbstractGraphicalPageWithFlyoutPalette() {
        viewer.createControl(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
        viewer.setEditDomain(new EditDomain());
        viewer.setRootEditPart(new DiagramRootEditPart());
        viewer.setEditPartFactory((context, model) -> {
            AbstractEditPart part;
            if (model instanceof Diagram diagram) {
                part = ModelerHelper.COMPOSITE_DIAGRAM.equals(diagram.getType()) ? new CompositeDiagramEditPart() : new ClassDiagramEditPart();
            } else {
                Element element = ((Uml1SemanticModelBridge) ((GraphNode) model).getSemanticModel()).getElement();
                part = element instanceof Port ? new PortEditPart() : new GraphNodeWithSemanticEditPart();
            }
            part.setModel(model);
            return part;
        });
    }

    public AbstractEditPartViewer getGraphicalViewer() {
        return viewer;
    }

    private static class DiagramViewer extends AbstractEditPartViewer {

        @Override
        public Control createControl(Composite parent) {
            Canvas canvas = new Canvas(parent, SWT.NONE);
            canvas.setSize(2000, 2000);
            setControl(canvas);
            return canvas;
        }

        /** The deepest node part under the point that meets the condition, else the contents. */
        @Override
        public EditPart findObjectAtExcluding(Point point, Collection exclude, EditPartViewer.Conditional condition) {
            EditPart found = find(getContents(), point, exclude, condition);
            return found != null ? found : getContents();
        }

        private EditPart find(EditPart part, Point point, Collection<?> exclude, EditPartViewer.Conditional condition) {
            List<?> children = part.getChildren();
            for (int i = children.size() - 1; i >= 0; i--) {
                EditPart found = find((EditPart) children.get(i), point, exclude, condition);
                if (found != null) {
                    return found;
                }
            }
            if (part.getModel() instanceof GraphNode node && !(node instanceof Diagram)
                    && new Rectangle(node.getPosition(), node.getSize()).contains(point) && !exclude.contains(part)
                    && (condition == null || condition.evaluate(part))) {
                return part;
            }
            return null;
        }
    }

    private static class DiagramRootEditPart extends DiagramElementEditPart implements RootEditPart {

        private EditPartViewer viewer;
        private EditPart contents;

        public EditPart getContents() {
            return contents;
        }

        public void setContents(EditPart editPart) {
            if (contents != null) {
                removeChild(contents);
            }
            contents = editPart;
            if (editPart != null) {
                addChild(editPart, 0);
            }
        }

        public EditPartViewer getViewer() {
            return viewer;
        }

        public void setViewer(EditPartViewer viewer) {
            this.viewer = viewer;
        }

        @Override
        public RootEditPart getRoot() {
            return this;
        }
    }
}
