/* Stand-in for Eclipse's IActionDelegate (org.eclipse.ui): the code behind an action contributed in plugin.xml. */
package org.eclipse.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public interface IActionDelegate {

    void run(IAction action);

    void selectionChanged(IAction action, ISelection selection);
}
