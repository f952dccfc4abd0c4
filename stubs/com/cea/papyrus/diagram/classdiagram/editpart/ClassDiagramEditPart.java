/* Stand-in for Papyrus 1.x's ClassDiagramEditPart: the edit part of a class diagram. */
package com.cea.papyrus.diagram.classdiagram.editpart;

import com.cea.papyrus.core.editpart.DiagramEditPart;

public class ClassDiagramEditPart extends DiagramEditPart {
}
