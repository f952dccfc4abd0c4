/* Stand-in for Eclipse's ElementListSelectionDialog (org.eclipse.ui.dialogs): a JFace dialog with an SWT list, its first element selected. */
package org.eclipse.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class ElementListSelectionDialog extends Dialog {

    private final ILabelProvider labelProvider;
    private String title;
    private Object[] elements = {};
    private List list;
    private Object firstResult;

    public ElementListSelectionDialog(Shell parent, ILabelProvider labelProvider) {
        super(parent);
        this.labelProvider = labelProvider;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setElements(Object[] elements) {
        this.elements = elements;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // Only a plain list is built: Eclipse's dialog also shows a message and a filter text
        // field over a filtered list.
        list = new List(area, SWT.BORDER | SWT.SINGLE);
        for (Object element : elements) {
            list.add(labelProvider.getText(element));
        }
        list.select(0);
        return area;
    }

    @Override
    protected void okPressed() {
        int index = list.getSelectionIndex();
        firstResult = index < 0 ? null : elements[index];
        super.okPressed();
    }

    public Object getFirstResult() {
        return firstResult;
    }
}
