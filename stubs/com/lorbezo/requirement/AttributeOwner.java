/* Stand-in for the requirement tool's AttributeOwner: an element that holds named attributes. */
package com.lorbezo.requirement;

import java.util.ArrayList;
import java.util.List;

public class AttributeOwner {

    private final List<Attribute> attributes = new ArrayList<Attribute>();

    public List<Attribute> getAttributes() {
        return attributes;
    }
}
