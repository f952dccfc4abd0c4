/*
 * Stand-in for Papyrus 1.x's GraphNodeWithSemanticEditPart: the edit part of a node that shows a UML element. Its
 * target connections are parts of the edges that end at its node, in order.
 */
package com.cea.papyrus.core.editpart;

import com.cea.papyrus.diagram.classdiagram.editpart.AbstractionEditPart;
import com.cea.papyrus.diagram.classdiagram.editpart.RealizationEditPart;
import com.cea.papyrus.diagraminterchange2.di2.GraphEdge;
import com.cea.papyrus.diagraminterchange2.di2.GraphElement;
import com.cea.papyrus.diagraminterchange2.di2.GraphNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Realization;

public class GraphNodeWithSemanticEditPart extends DiagramElementEditPart implements IUMLElementEditPart {

    public GraphNode getGraphNode() {
        return (GraphNode) getModel();
    }

    public Element getUmlElement() {
        return element(getGraphNode());
    }

    /**
     * Makes new parts on every call; GEF's AbstractGraphicalEditPart returns the connection parts
     * it keeps, so the same objects come back each time.
     */
    public List<EditPart> getTargetConnections() {
        List<EditPart> connections = new ArrayList<EditPart>();
        for (GraphElement graphElement : getGraphNode().getContainer().getContained()) {
            if (graphElement instanceof GraphEdge edge && edge.getTarget() == getModel()) {
                AbstractEditPart part = element(edge) instanceof Realization ? new RealizationEditPart() : new AbstractionEditPart();
                part.setModel(edge);
                connections.add(part);
            }
        }
        return connections;
    }
}
