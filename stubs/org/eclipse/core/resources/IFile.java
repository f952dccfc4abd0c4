/* Stand-in for Eclipse's IFile (org.eclipse.core.resources). */
package org.eclipse.core.resources;

public interface IFile extends IResource {
}
