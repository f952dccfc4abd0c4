/* Stand-in for Eclipse's IWorkspaceRoot (org.eclipse.core.resources). */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IWorkspaceRoot extends IResource {

    IFile getFile(IPath path);

    IProject getProject(String name);
}
