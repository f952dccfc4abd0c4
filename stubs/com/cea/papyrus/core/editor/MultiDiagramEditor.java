/*
 * Stand-in for Papyrus 1.x's MultiDiagramEditor: an editor on a .di2 file, loaded through its platform:/resource URI
 * in its own ResourceSet, with one graphical page showing the active diagram.
 */
package com.cea.papyrus.core.editor;

import com.cea.papyrus.core.editor.abstracteditor.AbstractGraphicalPageWithFlyoutPalette;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.parts.AbstractEditPartViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;

public class MultiDiagramEditor implements IEditorPart {

    public static final String ID = "com.cea.papyrus.core.multipageseditor";

    private final ResourceSet resourceSet = new ResourceSetImpl();
    private final Resource di2;
    private final AbstractGraphicalPageWithFlyoutPalette page = new AbstractGraphicalPageWithFlyoutPalette();

    public MultiDiagramEditor(IFile file) {
        di2 = resourceSet.getResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true), true);
        if (!di2.getContents().isEmpty()) {
            setActiveEditor(di2.getContents().get(0));
        }
    }

    /** The diagrams of the file. */
    public List<Object> getModels() {
        return new ArrayList<Object>(di2.getContents());
    }

    public void setActiveEditor(Object diagram) {
        page.getGraphicalViewer().setContents(diagram);
    }

    public Object getSelectedPage() {
        return page;
    }

    public IWorkbenchPartSite getSite() {
        return () -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    public <T> T getAdapter(Class<T> adapter) {
        AbstractEditPartViewer viewer = page.getGraphicalViewer();
        Object result = adapter == AbstractEditPartViewer.class ? viewer
                : adapter == CommandStack.class ? viewer.getEditDomain().getCommandStack()
                : adapter == ISelection.class ? viewer.getSelection() : null;
        return adapter.cast(result);
    }

    /** Saves the workspace files of the editor's resource set. */
    public void doSave(IProgressMonitor monitor) {
        for (Resource resource : resourceSet.getResources()) {
            if (resource.getURI().isPlatformResource()) {
                try {
                    resource.save(null);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }
}
