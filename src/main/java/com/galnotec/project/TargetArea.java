package com.galnotec.project;

import java.awt.Dimension;
import java.awt.Point;

public interface TargetArea {


    /**
     * Sets the size of this object
     *
     * @param _size :the new size for this object
     */
    void setSize(Dimension _size);

    /**
     * Gets the current Size of this object
     *
     * @return : the current Size of this object
     */
    Dimension getSize();

    /**
     * Gets the current Location of this object
     *
     * @return : the current location of this object
     */
    Point getLocation();

    /**
     * Sets the location of this object
     *
     * @param _location :the new location for this object
     */
    void setLocation(Point _location);
}
