/* Stand-in for Eclipse's IWorkbench (org.eclipse.ui). */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Display;

public interface IWorkbench {

    Display getDisplay();

    IWorkbenchWindow getActiveWorkbenchWindow();
}
