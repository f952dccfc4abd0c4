/*
 * Tests Utils on UML models built in memory, with no workspace or editor. One test writes named
 * elements into a requirement attribute, and the other looks up a requirement's class in a model
 * by three routes.
 */
package com.lorbezo.requirement.cea.papyrus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lorbezo.requirement.Requirement;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.Test;

public class UtilsTest {

    @Test
    public void attributeJoinsQualifiedNamesAndEmptyListGivesNone() {
        Model model = UMLFactory.eINSTANCE.createModel();
        model.setName("M");
        EList<NamedElement> elements = new BasicEList<NamedElement>();
        // Each class sits in its own package under model M, so its qualified name has three
        // levels.
        elements.add(model.createNestedPackage("A").createOwnedClass("X", false));
        elements.add(model.createNestedPackage("B").createOwnedClass("Y", false));
        Requirement parent = new Requirement("REQ-1");

        Utils.createAttributeFromNamedElements(parent, elements, "realizedBy");
        // An empty list adds no attribute, so the requirement ends up with realizedBy only.
        Utils.createAttributeFromNamedElements(parent, new BasicEList<NamedElement>(), "empty");

        assertEquals(1, parent.getAttributes().size());
        assertEquals("realizedBy", parent.getAttributes().get(0).getName());
        // Qualified names are joined with a comma and a space, in list order.
        assertEquals("M::A::X, M::B::Y", parent.getAttributes().get(0).getValue());
    }

    @Test
    public void findRequirementLooksInOwnedTypesThenImportedPackagesThenElementImports() {
        Model model = UMLFactory.eINSTANCE.createModel();
        Package imported = UMLFactory.eINSTANCE.createPackage();
        Class owned = model.createOwnedClass("REQ-1", false);
        Class inImportedPackage = imported.createOwnedClass("REQ-2", false);
        // REQ-3's package is neither owned by nor imported into the model, so only the element
        // import reaches its class.
        Class elementImported = UMLFactory.eINSTANCE.createPackage().createOwnedClass("REQ-3", false);
        model.createPackageImport(imported);
        model.createElementImport(elementImported);

        // Each id finds the class of the same name by a different route, and REQ-4, which has no
        // class, gives null.
        assertSame(owned, Utils.findRequirement(model, new Requirement("REQ-1")));
        assertSame(inImportedPackage, Utils.findRequirement(model, new Requirement("REQ-2")));
        assertSame(elementImported, Utils.findRequirement(model, new Requirement("REQ-3")));
        assertNull(Utils.findRequirement(model, new Requirement("REQ-4")));
    }
}
