/* Stand-in for the requirement tool's Document: an analysed file of a project, its name as id. */
package com.lorbezo.requirement;

import org.eclipse.core.resources.IFile;

public class Document extends HierarchicalElement {

    private final IFile file;

    public Document(IFile file) {
        super(file.getName());
        this.file = file;
    }

    public IFile getFile() {
        return file;
    }
}
