/* Stand-in for Eclipse's IWorkbenchPartSite (org.eclipse.ui). */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchPartSite {

    Shell getShell();
}
