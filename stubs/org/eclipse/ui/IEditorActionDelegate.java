/* Stand-in for Eclipse's IEditorActionDelegate (org.eclipse.ui): an action contributed to an editor. */
package org.eclipse.ui;

import org.eclipse.jface.action.IAction;

public interface IEditorActionDelegate extends IActionDelegate {

    void setActiveEditor(IAction action, IEditorPart targetEditor);
}
