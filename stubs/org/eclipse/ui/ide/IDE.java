/* Stand-in for Eclipse's IDE (org.eclipse.ui.ide): opens the editor of an id on a file and makes it the active one. */
package org.eclipse.ui.ide;

import com.cea.papyrus.core.editor.MultiDiagramEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

public class IDE {

    public static IEditorPart openEditor(IWorkbenchPage page, IFile file, String editorId) {
        // Other ids give null here, while Eclipse throws PartInitException.
        if (!MultiDiagramEditor.ID.equals(editorId)) {
            return null;
        }
        IEditorPart editor = new MultiDiagramEditor(file);
        page.activate(editor);
        return editor;
    }
}
