/* Stand-in for Papyrus 1.x's ObjectTransfer: holds the model object being dragged inside the modeler. */
package com.cea.papyrus.core.dnd;

public class ObjectTransfer {

    private static final ObjectTransfer INSTANCE = new ObjectTransfer();
    private Object object;

    public static ObjectTransfer getInstance() {
        return INSTANCE;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
