/* Stand-in for Papyrus 1.x's di2 GraphElement: an EMF object of the di2 metamodel built by Di2Factory. */
package com.cea.papyrus.diagraminterchange2.di2;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface GraphElement extends EObject {

    @SuppressWarnings("unchecked")
    default EList<Property> getProperty() {
        return (EList<Property>) Di2Factory.get(this, "property");
    }

    /** The property with that key, or null. */
    default Property getProperty(String key) {
        for (Property property : getProperty()) {
            if (key.equals(property.getKey())) {
                return property;
            }
        }
        return null;
    }

    default SemanticModelBridge getSemanticModel() {
        return (SemanticModelBridge) Di2Factory.get(this, "semanticModel");
    }

    default void setSemanticModel(SemanticModelBridge bridge) {
        Di2Factory.set(this, "semanticModel", bridge);
    }

    @SuppressWarnings("unchecked")
    default EList<GraphElement> getContained() {
        return (EList<GraphElement>) Di2Factory.get(this, "contained");
    }

    default GraphElement getContainer() {
        return (GraphElement) Di2Factory.get(this, "container");
    }
}
