/* Stand-in for Eclipse's IWorkbenchPart (org.eclipse.ui). A part adapts to ISelection for its current selection. */
package org.eclipse.ui;

import org.eclipse.core.runtime.IAdaptable;

public interface IWorkbenchPart extends IAdaptable {

    IWorkbenchPartSite getSite();
}
