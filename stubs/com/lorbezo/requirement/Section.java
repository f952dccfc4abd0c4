/* Stand-in for the requirement tool's Section of a document. */
package com.lorbezo.requirement;

public class Section extends HierarchicalElement {

    public Section(String id) {
        super(id);
    }
}
