/* Stand-in for Papyrus 1.x's di2 GraphEdge: an edge from a source node to a target node. */
package com.cea.papyrus.diagraminterchange2.di2;

public interface GraphEdge extends GraphElement {

    default GraphNode getSource() {
        return (GraphNode) Di2Factory.get(this, "source");
    }

    default void setSource(GraphNode source) {
        Di2Factory.set(this, "source", source);
    }

    default GraphNode getTarget() {
        return (GraphNode) Di2Factory.get(this, "target");
    }

    default void setTarget(GraphNode target) {
        Di2Factory.set(this, "target", target);
    }
}
