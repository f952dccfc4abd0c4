/* Stand-in for Eclipse's IResource (org.eclipse.core.resources): a file or folder of the workspace. */
package org.eclipse.core.resources;

import java.net.URI;

import org.eclipse.core.runtime.IPath;

public interface IResource {

    IPath getFullPath();

    String getName();

    IProject getProject();

    URI getLocationURI();
}
