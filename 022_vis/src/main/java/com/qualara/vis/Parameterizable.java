package com.qualara.vis;

import java.util.Map;

import com.qualara.vis.exception.BadParameterException;

/**
 * A part of a visualization that takes named parameters from its specification.
 */
public interface Parameterizable {

    /** @return the parameters set so far, by name */
    Map getParameters();

    /**
     * @throws BadParameterException when the value does not suit the parameter
     */
    void setParameter(String name, String value) throws BadParameterException;
}
