/* Stand-in for Papyrus 1.x's ModelerHelper: property keys and values of the diagram's graph elements. */
package com.cea.papyrus.core.helper;

public class ModelerHelper {

    public static final String TEXT_STEREOTYPE_PRESENTATION = "TextStereotype";
    public static final String PROPERTY_STEREOTYPE_DISPLAY = "StereotypeDisplay";
    public static final String PROPERTY_STEREOTYPE_PROPERTY_VALUES_DISPLAY = "StereotypePropertyValuesDisplay";
    public static final String STEREOTYPE_COMPARTMENT_LOCATION = "Compartment";
    public static final String CLASS_DIAGRAM = "ClassDiagram";
    public static final String COMPOSITE_DIAGRAM = "CompositeStructureDiagram";
}
