/* Stand-in for Eclipse's IViewActionDelegate (org.eclipse.ui): an action contributed to a view. */
package org.eclipse.ui;

public interface IViewActionDelegate extends IActionDelegate {

    void init(IViewPart view);
}
