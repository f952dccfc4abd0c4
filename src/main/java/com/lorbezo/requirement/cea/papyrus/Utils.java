/*
 * Builds requirement attributes from UML data and finds the UML class that stands for a
 * requirement. `createAttributeFromNamedElements` turns a list of named elements into one
 * comma-joined attribute through `createAttribute`. `findRequirement` searches the model, then its
 * package imports, then its element imports.
 */
package com.lorbezo.requirement.cea.papyrus;

import com.lorbezo.requirement.Attribute;
import com.lorbezo.requirement.AttributeOwner;
import com.lorbezo.requirement.HierarchicalElement;
import com.lorbezo.requirement.Requirement;
import com.lorbezo.requirement.RequirementFactory;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.ElementImport;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.PackageImport;
import org.eclipse.uml2.uml.PackageableElement;

public class Utils {

    public static void createAttribute(AttributeOwner parent, String name, String value) {
        Attribute targetAttribute = RequirementFactory.eINSTANCE.createAttribute();
        targetAttribute.setName(name);
        targetAttribute.setValue(value);
        // Setting the parent is what attaches the new attribute to its owner. Nothing is returned.
        targetAttribute.setParent(parent);
    }

    /**
     * Joins the qualified names with ", ", so two elements give "A::X, A::Y" as one attribute
     * value. A null or empty list creates no attribute.
     */
    public static void createAttributeFromNamedElements(HierarchicalElement parent, EList<NamedElement> elements, String name) {
        if (elements == null || elements.size() <= 0)
            return;
        StringBuffer buffer = new StringBuffer();
        // Despite its name, the flag becomes true after the first element. Every element except
        // the first therefore gets a separator before it.
        boolean firstIteration = false;
        for (NamedElement element : elements) {
            if (!firstIteration) {
                firstIteration = true;
            } else {
                buffer.append(", ");
            }
            buffer.append(element.getQualifiedName());
        }
        Utils.createAttribute(parent, name, buffer.toString());
    }
    
    /**
     * it looks for a requirement UML class in the given model. If the model
     * does not contain the required class, the imported packages are checked as
     * well. If the requested requirement was not found, then a null is
     * returned.
     * 
     * @param model
     * @param requirement
     * @return
     */
    static public org.eclipse.uml2.uml.Class findRequirement(Model model, Requirement requirement) {
        org.eclipse.uml2.uml.Class requirementClass = null;
        // The requirement's id serves as the name of the UML class being looked for.
        String reqName = requirement.getId();
        // A type owned directly by the model takes precedence over anything imported.
        requirementClass = (org.eclipse.uml2.uml.Class) model.getOwnedType(reqName);
        if (requirementClass != null)
            return requirementClass;
        List<PackageImport> packageImports = model.getPackageImports();
        Iterator<PackageImport> i = packageImports.iterator();
        while (i.hasNext()) {
            PackageImport packageImport = i.next();

            org.eclipse.uml2.uml.Package importedPackage = packageImport.getImportedPackage();
            // Imported packages are tried in import order, and the first one that holds an element
            // with that name wins.
            requirementClass = (org.eclipse.uml2.uml.Class) importedPackage.getPackagedElement(reqName);
            if (requirementClass != null)
                return requirementClass;
        }
        List<ElementImport> elementImports = model.getElementImports();
        Iterator<ElementImport> j = elementImports.iterator();
        while (j.hasNext()) {
            ElementImport elementImport = j.next();
            PackageableElement packageableElement = elementImport.getImportedElement();
            String peName = packageableElement.getName();
            // Element imports count only when the imported element is a `Class` with a non-null
            // name equal to the id.
            if (packageableElement instanceof org.eclipse.uml2.uml.Class && peName != null
                    && peName.equals(requirement.getId()))
                return (org.eclipse.uml2.uml.Class) packageableElement;
        }
        // Every non-null result has already been returned earlier, so this is reached only with
        // null.
        return requirementClass;
    }

}
