/* Part of the workbench stand-in (org.eclipse.ui): the workbench, its one window and its one page. */
package org.eclipse.ui;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class Workbench implements IWorkbench, IWorkbenchWindow, IWorkbenchPage, ISelectionService {

    private final Display display = Display.getDefault();
    private final Shell shell = new Shell(display);
    private IWorkbenchPart activePart;
    private IEditorPart activeEditor;

    public Display getDisplay() {
        return display;
    }

    public IWorkbenchWindow getActiveWorkbenchWindow() {
        return this;
    }

    public Shell getShell() {
        return shell;
    }

    public IWorkbenchPage getActivePage() {
        return this;
    }

    public ISelectionService getSelectionService() {
        return this;
    }

    public IEditorPart getActiveEditor() {
        return activeEditor;
    }

    public void activate(IWorkbenchPart part) {
        activePart = part;
        if (part instanceof IEditorPart editor) {
            activeEditor = editor;
        }
    }

    public ISelection getSelection() {
        // Eclipse takes the selection from the active part site's selection provider; this stub
        // asks the part to adapt to ISelection.
        return activePart == null ? null : activePart.getAdapter(ISelection.class);
    }
}
