/* Stand-in for the requirement tool's IDelegateDropTargetListener: told when a requirement is dragged into a part. */
package com.lorbezo.requirement;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public interface IDelegateDropTargetListener {

    void attach(IWorkbenchPart editor, ISelection selection);

    void detach(IWorkbenchPart editor);
}
