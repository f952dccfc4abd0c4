/* Stand-in for Papyrus 1.x's FeatureListEditPart: the edit part of a node's list of features. */
package com.cea.papyrus.core.editpart;

public class FeatureListEditPart extends DiagramElementEditPart {
}
