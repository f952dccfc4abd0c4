/*
 * Stand-in for Papyrus 1.x's ContainerEditPart. A CreateRequest with the extended data "UML_transfer_object" gives a
 * command that adds, per element, a node at the request's location, or for a dependency an edge between the nodes
 * of its client and supplier.
 */
package com.cea.papyrus.core.editpart;

import com.cea.papyrus.core.helper.NodeHelper;
import com.cea.papyrus.diagraminterchange2.di2.Di2Factory;
import com.cea.papyrus.diagraminterchange2.di2.GraphEdge;
import com.cea.papyrus.diagraminterchange2.di2.GraphElement;
import com.cea.papyrus.diagraminterchange2.di2.GraphNode;
import com.cea.papyrus.diagraminterchange2.di2.Property;
import com.cea.papyrus.diagraminterchange2.di2.Uml1SemanticModelBridge;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;

public class ContainerEditPart extends DiagramElementEditPart {

    @Override
    public Command getCommand(Request request) {
        if (request instanceof CreateRequest create && create.getExtendedData().get("UML_transfer_object") instanceof List<?> elements) {
            return new Command() {
                @Override
                public void execute() {
                    for (Object element : elements) {
                        add((Element) element, create.getLocation());
                    }
                    refresh();
                }
            };
        }
        return super.getCommand(request);
    }

    private void add(Element element, Point location) {
        Di2Factory factory = Di2Factory.eINSTANCE;
        GraphElement graphElement;
        if (element instanceof Dependency dependency) {
            GraphEdge edge = factory.createGraphEdge();
            edge.setSource(nodeOf(dependency.getClients().get(0)));
            edge.setTarget(nodeOf(dependency.getSuppliers().get(0)));
            graphElement = edge;
        } else {
            GraphNode node = factory.createGraphNode();
            node.setPosition(new Point(location));
            node.setSize(new Dimension(100, 60));
            Property property = factory.createProperty();
            property.setKey(NodeHelper.STEREOTYPE_DISPLAY_LOCATION);
            node.getProperty().add(property);
            graphElement = node;
        }
        Uml1SemanticModelBridge bridge = factory.createUml1SemanticModelBridge();
        bridge.setElement(element);
        graphElement.setSemanticModel(bridge);
        ((GraphElement) getModel()).getContained().add(graphElement);
    }

    private GraphNode nodeOf(Element element) {
        for (GraphNode node : nodes((GraphElement) getModel())) {
            if (element(node) == element) {
                return node;
            }
        }
        return null;
    }
}
