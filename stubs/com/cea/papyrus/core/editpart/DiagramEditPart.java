/* Stand-in for Papyrus 1.x's DiagramEditPart: the edit part of a whole diagram. */
package com.cea.papyrus.core.editpart;

public class DiagramEditPart extends ContainerEditPart {
}
