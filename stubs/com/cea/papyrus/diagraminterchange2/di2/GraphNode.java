/* Stand-in for Papyrus 1.x's di2 GraphNode: position and size, saved as "x,y". */
package com.cea.papyrus.diagraminterchange2.di2;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public interface GraphNode extends GraphElement {

    default Point getPosition() {
        return (Point) Di2Factory.get(this, "position");
    }

    default void setPosition(Point position) {
        Di2Factory.set(this, "position", position);
    }

    default Dimension getSize() {
        return (Dimension) Di2Factory.get(this, "size");
    }

    default void setSize(Dimension size) {
        Di2Factory.set(this, "size", size);
    }
}
