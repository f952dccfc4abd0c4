/* Stand-in for Eclipse's IProject (org.eclipse.core.resources): a top folder of the workspace. */
package org.eclipse.core.resources;

public interface IProject extends IResource {
}
