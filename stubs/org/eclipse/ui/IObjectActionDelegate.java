/* Stand-in for Eclipse's IObjectActionDelegate (org.eclipse.ui): a popup menu action. */
package org.eclipse.ui;

import org.eclipse.jface.action.IAction;

public interface IObjectActionDelegate extends IActionDelegate {

    void setActivePart(IAction action, IWorkbenchPart targetPart);
}
