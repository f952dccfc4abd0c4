/* Stand-in for Papyrus 1.x's StereotypePropertiesDisplayCreateCommand: shows a node's new display properties by refreshing its part. */
package com.cea.papyrus.core.commands;

import com.cea.papyrus.diagraminterchange2.di2.GraphElement;
import com.cea.papyrus.diagraminterchange2.di2.GraphNode;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

public class StereotypePropertiesDisplayCreateCommand extends Command {

    private final EditPart part;

    public StereotypePropertiesDisplayCreateCommand(EditPart part, GraphNode node, GraphElement container) {
        this.part = part;
    }

    @Override
    public void execute() {
        part.refresh();
    }
}
