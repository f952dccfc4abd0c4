/* Stand-in for Papyrus 1.x's AbstractionEditPart: the edit part of an abstraction's edge. */
package com.cea.papyrus.diagram.classdiagram.editpart;

import com.cea.papyrus.core.editpart.DiagramElementEditPart;

public class AbstractionEditPart extends DiagramElementEditPart {
}
