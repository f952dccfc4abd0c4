/* Stand-in for the requirement tool's HierarchicalElement: an element with an id, a parent and children. */
package com.lorbezo.requirement;

import java.util.ArrayList;
import java.util.List;

public class HierarchicalElement extends AttributeOwner {

    private final String id;
    private HierarchicalElement parent;
    private final List<HierarchicalElement> children = new ArrayList<HierarchicalElement>();

    public HierarchicalElement(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public HierarchicalElement getParent() {
        return parent;
    }

    public List<HierarchicalElement> getChildren() {
        return children;
    }

    public void addChild(HierarchicalElement child) {
        child.parent = this;
        children.add(child);
    }
}
