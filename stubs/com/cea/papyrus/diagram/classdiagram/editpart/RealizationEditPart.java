/* Stand-in for Papyrus 1.x's RealizationEditPart: the edit part of a realization's edge. */
package com.cea.papyrus.diagram.classdiagram.editpart;

public class RealizationEditPart extends AbstractionEditPart {
}
