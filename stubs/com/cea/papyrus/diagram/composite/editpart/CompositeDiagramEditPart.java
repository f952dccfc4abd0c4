/* Stand-in for Papyrus 1.x's CompositeDiagramEditPart: the edit part of a composite structure diagram. */
package com.cea.papyrus.diagram.composite.editpart;

import com.cea.papyrus.core.editpart.DiagramEditPart;

public class CompositeDiagramEditPart extends DiagramEditPart {
}
