/* Stand-in for the requirement tool's Project: the analysed documents of a workspace project. */
package com.lorbezo.requirement;

import java.util.ArrayList;
import java.util.List;

public class Project extends HierarchicalElement {

    public Project(String id) {
        super(id);
    }

    public List<Document> getDocuments() {
        List<Document> documents = new ArrayList<Document>();
        for (HierarchicalElement child : getChildren()) {
            documents.add((Document) child);
        }
        return documents;
    }
}
