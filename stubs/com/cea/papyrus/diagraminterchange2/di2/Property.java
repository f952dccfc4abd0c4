/* Stand-in for Papyrus 1.x's di2 Property: a key and a value on a graph element. */
package com.cea.papyrus.diagraminterchange2.di2;

import org.eclipse.emf.ecore.EObject;

public interface Property extends EObject {

    default String getKey() {
        return (String) Di2Factory.get(this, "key");
    }

    default void setKey(String key) {
        Di2Factory.set(this, "key", key);
    }

    default String getValue() {
        return (String) Di2Factory.get(this, "value");
    }

    default void setValue(String value) {
        Di2Factory.set(this, "value", value);
    }
}
