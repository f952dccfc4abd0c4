/* Stand-in for Eclipse's ISelectionService (org.eclipse.ui). */
package org.eclipse.ui;

import org.eclipse.jface.viewers.ISelection;

public interface ISelectionService {

    /** The active part's selection. */
    ISelection getSelection();
}
