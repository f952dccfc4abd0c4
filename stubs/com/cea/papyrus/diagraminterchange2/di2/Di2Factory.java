/*
 * Stand-in for Papyrus 1.x's di2 factory. It builds the di2 metamodel in code (one EPackage, registered under its
 * namespace URI), creates its objects, and reads and writes draw2d points and dimensions as "x,y" in XMI.
 */
package com.cea.papyrus.diagraminterchange2.di2;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.uml2.uml.UMLPackage;

public class Di2Factory extends EFactoryImpl {

    private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;
    public static final String NS_URI = "http://www.cea.fr/papyrus/di2";
    public static final Di2Factory eINSTANCE = new Di2Factory();

    private final EPackage di2 = ECORE.createEPackage();
    private final EDataType point = dataType(Point.class);
    private final EDataType dimension = dataType(Dimension.class);
    private final EClass property = eClass("Property", null);
    private final EClass bridge = eClass("SemanticModelBridge", null);
    private final EClass umlBridge = eClass("Uml1SemanticModelBridge", bridge);
    private final EClass element = eClass("GraphElement", null);
    private final EClass node = eClass("GraphNode", element);
    private final EClass edge = eClass("GraphEdge", element);
    private final EClass diagram = eClass("Diagram", node);

    private Di2Factory() {
        di2.setName("di2");
        di2.setNsPrefix("di2");
        di2.setNsURI(NS_URI);
        di2.setEFactoryInstance(this);
        EDataType string = EcorePackage.Literals.ESTRING;
        attribute(property, "key", string);
        attribute(property, "value", string);
        attribute(bridge, "presentation", string);
        reference(umlBridge, "element", UMLPackage.Literals.ELEMENT, false, false);
        bridge.setAbstract(true);
        element.setAbstract(true);
        reference(element, "property", property, true, true);
        reference(element, "semanticModel", bridge, true, false);
        EReference contained = reference(element, "contained", element, true, true);
        EReference container = reference(element, "container", element, false, false);
        contained.setEOpposite(container);
        container.setEOpposite(contained);
        attribute(node, "position", point).setDefaultValueLiteral("0,0");
        attribute(node, "size", dimension).setDefaultValueLiteral("0,0");
        reference(edge, "source", node, false, false);
        reference(edge, "target", node, false, false);
        attribute(diagram, "name", string);
        attribute(diagram, "type", string);
        reference(diagram, "owner", bridge, true, false);
        EPackage.Registry.INSTANCE.put(NS_URI, di2);
    }

    private EDataType dataType(Class<?> instanceClass) {
        EDataType type = ECORE.createEDataType();
        type.setName(instanceClass.getSimpleName());
        type.setInstanceClass(instanceClass);
        di2.getEClassifiers().add(type);
        return type;
    }

    private EClass eClass(String name, EClass superType) {
        EClass type = ECORE.createEClass();
        type.setName(name);
        if (superType != null) {
            type.getESuperTypes().add(superType);
        }
        di2.getEClassifiers().add(type);
        return type;
    }

    private static EAttribute attribute(EClass owner, String name, EDataType type) {
        EAttribute attribute = ECORE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        owner.getEStructuralFeatures().add(attribute);
        return attribute;
    }

    private static EReference reference(EClass owner, String name, EClassifier type, boolean containment, boolean many) {
        EReference reference = ECORE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setContainment(containment);
        reference.setUpperBound(many ? -1 : 1);
        owner.getEStructuralFeatures().add(reference);
        return reference;
    }

    static Object get(EObject object, String feature) {
        return object.eGet(feature(object, feature));
    }

    static void set(EObject object, String feature, Object value) {
        object.eSet(feature(object, feature), value);
    }

    private static EStructuralFeature feature(EObject object, String name) {
        return object.eClass().getEStructuralFeature(name);
    }

    /**
     * Any EClass not listed, abstract or of another package, gets a NodeImpl here; EMF's
     * EFactoryImpl.create throws IllegalArgumentException for an abstract class or one of another
     * package.
     */
    @Override
    public EObject create(EClass eClass) {
        DynamicEObjectImpl object = eClass == property ? new PropertyImpl() : eClass == umlBridge ? new BridgeImpl()
                : eClass == diagram ? new DiagramImpl() : eClass == edge ? new EdgeImpl() : new NodeImpl();
        object.eSetClass(eClass);
        return object;
    }

    @Override
    public Object createFromString(EDataType type, String value) {
        String[] xy = value.split(",");
        int x = Integer.parseInt(xy[0].trim());
        int y = Integer.parseInt(xy[1].trim());
        return type == point ? new Point(x, y) : new Dimension(x, y);
    }

    @Override
    public String convertToString(EDataType type, Object value) {
        if (value instanceof Point p) {
            return p.x + "," + p.y;
        }
        Dimension d = (Dimension) value;
        return d.width + "," + d.height;
    }

    public Property createProperty() {
        return (Property) create(property);
    }

    public Uml1SemanticModelBridge createUml1SemanticModelBridge() {
        return (Uml1SemanticModelBridge) create(umlBridge);
    }

    public GraphNode createGraphNode() {
        return (GraphNode) create(node);
    }

    public GraphEdge createGraphEdge() {
        return (GraphEdge) create(edge);
    }

    public Diagram createDiagram() {
        return (Diagram) create(diagram);
    }

    private static class PropertyImpl extends DynamicEObjectImpl implements Property {
    }

    private static class BridgeImpl extends DynamicEObjectImpl implements Uml1SemanticModelBridge {
    }

    private static class NodeImpl extends DynamicEObjectImpl implements GraphNode {
    }

    private static class EdgeImpl extends DynamicEObjectImpl implements GraphEdge {
    }

    private static class DiagramImpl extends DynamicEObjectImpl implements Diagram {
    }
}
