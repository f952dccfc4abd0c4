/* Stand-in for Eclipse's IWorkbenchWindow (org.eclipse.ui). */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {

    Shell getShell();

    IWorkbenchPage getActivePage();

    ISelectionService getSelectionService();
}
