/* Stand-in for Eclipse's IWorkbenchPage (org.eclipse.ui). */
package org.eclipse.ui;

public interface IWorkbenchPage {

    IEditorPart getActiveEditor();

    /** Makes the part the active one, and the active editor when it is an editor. */
    void activate(IWorkbenchPart part);
}
