/* Stand-in for the requirement tool's Requirement: it holds the copy links made from it. */
package com.lorbezo.requirement;

import java.util.ArrayList;
import java.util.List;

public class Requirement extends HierarchicalElement {

    private final List<CopyLink> copyLinks = new ArrayList<CopyLink>();

    public Requirement(String id) {
        super(id);
    }

    public List<CopyLink> getCopyLinks() {
        return copyLinks;
    }
}
