/* Stand-in for Papyrus 1.x's DeleteFromDiagramAction: removes the viewer's selected nodes from the diagram, not from the model. */
package com.cea.papyrus.core.actions.delete;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.parts.AbstractEditPartViewer;
import org.eclipse.ui.IWorkbenchPart;

public class DeleteFromDiagramAction {

    private final IWorkbenchPart part;

    public DeleteFromDiagramAction(IWorkbenchPart part) {
        this.part = part;
    }

    public void run() {
        AbstractEditPartViewer viewer = part.getAdapter(AbstractEditPartViewer.class);
        List<?> selected = new ArrayList<Object>(viewer.getSelectedEditParts());
        viewer.deselectAll();
        for (Object object : selected) {
            EditPart editPart = (EditPart) object;
            EcoreUtil.remove((EObject) editPart.getModel());
            editPart.getParent().refresh();
        }
    }
}
