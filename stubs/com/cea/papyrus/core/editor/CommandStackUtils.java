/* Stand-in for Papyrus 1.x's CommandStackUtils: the command stack of the active editor. */
package com.cea.papyrus.core.editor;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class CommandStackUtils {

    public static CommandStack getCommandStack() {
        IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        return editor == null ? null : editor.getAdapter(CommandStack.class);
    }
}
