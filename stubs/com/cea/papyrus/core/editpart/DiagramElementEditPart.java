/* Part of the Papyrus 1.x stand-in: what its (not graphical) edit parts share. Children are the contained nodes. */
package com.cea.papyrus.core.editpart;

import com.cea.papyrus.diagraminterchange2.di2.GraphElement;
import com.cea.papyrus.diagraminterchange2.di2.GraphNode;
import com.cea.papyrus.diagraminterchange2.di2.Uml1SemanticModelBridge;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.uml2.uml.Element;

public abstract class DiagramElementEditPart extends AbstractEditPart {

    static Element element(GraphElement graphElement) {
        return ((Uml1SemanticModelBridge) graphElement.getSemanticModel()).getElement();
    }

    static List<GraphNode> nodes(GraphElement container) {
        List<GraphNode> nodes = new ArrayList<GraphNode>();
        for (GraphElement graphElement : container.getContained()) {
            if (graphElement instanceof GraphNode node) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    @Override
    protected List<?> getModelChildren() {
        return getModel() instanceof GraphElement graphElement ? nodes(graphElement) : super.getModelChildren();
    }

    /** Answers a CreateRequest as its own target. */
    @Override
    public EditPart getTargetEditPart(Request request) {
        return request instanceof CreateRequest ? this : super.getTargetEditPart(request);
    }

    /**
     * Gives null; GEF's AbstractGraphicalEditPart gives a new DragEditPartsTracker.
     */
    public DragTracker getDragTracker(Request request) {
        return null;
    }

    @Override
    protected void createEditPolicies() {
    }

    /**
     * Adds no child figure, where GEF's AbstractGraphicalEditPart adds it to the content pane at
     * the index.
     */
    @Override
    protected void addChildVisual(EditPart child, int index) {
    }

    @Override
    protected void removeChildVisual(EditPart child) {
    }
}
