/* Stand-in for Papyrus 1.x's NodeHelper: property keys of nodes. */
package com.cea.papyrus.core.helper;

public class NodeHelper {

    public static final String STEREOTYPE_DISPLAY_LOCATION = "StereotypeDisplayLocation";
}
