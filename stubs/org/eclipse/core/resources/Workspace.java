/* Part of the workspace stand-in (org.eclipse.core.resources): the workspace, its root, its files and projects. */
package org.eclipse.core.resources;

import java.io.File;
import java.net.URI;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

class Workspace extends WorkspaceMember implements IWorkspace, IWorkspaceRoot {

    Workspace(File root) {
        super(root, Path.ROOT);
    }

    public IWorkspaceRoot getRoot() {
        return this;
    }

    public IFile getFile(IPath path) {
        return new WorkspaceFile(folder, path);
    }

    public IProject getProject(String name) {
        return new WorkspaceProject(folder, Path.ROOT.append(name));
    }
}

abstract class WorkspaceMember implements IResource {
    final File folder;
    final IPath path;

    WorkspaceMember(File folder, IPath path) {
        this.folder = folder;
        this.path = path.makeAbsolute();
    }

    public IPath getFullPath() {
        return path;
    }

    public String getName() {
        return path.lastSegment();
    }

    public IProject getProject() {
        return new WorkspaceProject(folder, path.uptoSegment(1));
    }

    public URI getLocationURI() {
        return new File(folder, path.toString()).toURI();
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && path.equals(((WorkspaceMember) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.toString();
    }
}

class WorkspaceFile extends WorkspaceMember implements IFile {
    WorkspaceFile(File folder, IPath path) {
        super(folder, path);
    }
}

class WorkspaceProject extends WorkspaceMember implements IProject {
    WorkspaceProject(File folder, IPath path) {
        super(folder, path);
    }
}
