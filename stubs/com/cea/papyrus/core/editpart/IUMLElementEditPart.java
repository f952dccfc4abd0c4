/* Stand-in for Papyrus 1.x's IUMLElementEditPart: an edit part that shows a UML element. */
package com.cea.papyrus.core.editpart;

import org.eclipse.uml2.uml.Element;

public interface IUMLElementEditPart {

    Element getUmlElement();
}
