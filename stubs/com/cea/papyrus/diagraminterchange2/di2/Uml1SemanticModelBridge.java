/* Stand-in for Papyrus 1.x's di2 Uml1SemanticModelBridge: the bridge to a UML element in another file. */
package com.cea.papyrus.diagraminterchange2.di2;

import org.eclipse.uml2.uml.Element;

public interface Uml1SemanticModelBridge extends SemanticModelBridge {

    default Element getElement() {
        return (Element) Di2Factory.get(this, "element");
    }

    default void setElement(Element element) {
        Di2Factory.set(this, "element", element);
    }
}
