/* Stand-in for Papyrus 1.x's di2 Diagram: a named node of a type, owned by a model element. */
package com.cea.papyrus.diagraminterchange2.di2;

public interface Diagram extends GraphNode {

    default String getName() {
        return (String) Di2Factory.get(this, "name");
    }

    default void setName(String name) {
        Di2Factory.set(this, "name", name);
    }

    default String getType() {
        return (String) Di2Factory.get(this, "type");
    }

    default void setType(String type) {
        Di2Factory.set(this, "type", type);
    }

    default SemanticModelBridge getOwner() {
        return (SemanticModelBridge) Di2Factory.get(this, "owner");
    }

    default void setOwner(SemanticModelBridge owner) {
        Di2Factory.set(this, "owner", owner);
    }
}
