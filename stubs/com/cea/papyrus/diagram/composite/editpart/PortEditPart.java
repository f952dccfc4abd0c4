/* Stand-in for Papyrus 1.x's PortEditPart: the edit part of a port's node. */
package com.cea.papyrus.diagram.composite.editpart;

import com.cea.papyrus.core.editpart.GraphNodeWithSemanticEditPart;

public class PortEditPart extends GraphNodeWithSemanticEditPart {
}
