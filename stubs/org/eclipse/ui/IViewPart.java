/* Stand-in for Eclipse's IViewPart (org.eclipse.ui). */
package org.eclipse.ui;

public interface IViewPart extends IWorkbenchPart {
}
