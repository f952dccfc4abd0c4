/* Stand-in for Eclipse's PlatformUI (org.eclipse.ui): one workbench with a real SWT Display, one Shell, one page. */
package org.eclipse.ui;

/**
 * Creates the workbench on first call; Eclipse throws IllegalStateException when no workbench is
 * running.
 */
public final class PlatformUI {

    private static IWorkbench workbench;

    public static synchronized IWorkbench getWorkbench() {
        if (workbench == null) {
            workbench = new Workbench();
        }
        return workbench;
    }
}
