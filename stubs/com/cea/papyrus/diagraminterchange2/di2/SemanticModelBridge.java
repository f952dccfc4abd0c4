/* Stand-in for Papyrus 1.x's di2 SemanticModelBridge: how a graph element presents its model element. */
package com.cea.papyrus.diagraminterchange2.di2;

import org.eclipse.emf.ecore.EObject;

public interface SemanticModelBridge extends EObject {

    default String getPresentation() {
        return (String) Di2Factory.get(this, "presentation");
    }

    default void setPresentation(String presentation) {
        Di2Factory.set(this, "presentation", presentation);
    }
}
