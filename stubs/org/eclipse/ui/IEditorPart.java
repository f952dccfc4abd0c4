/* Stand-in for Eclipse's IEditorPart (org.eclipse.ui). */
package org.eclipse.ui;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IEditorPart extends IWorkbenchPart {

    void doSave(IProgressMonitor monitor);
}
