/*
 * Lets the model notify listeners about controllers: rebuild them when a specification is set,
 * kill them when a build fails or everything changes, and pass specification change events on.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.exception.UniqueSpecificationExpectedException;
import com.qualara.vis.specification.SpecificationChangeEvent;

public interface VisualizationModelListener {
    void rebuildControllers();
    void rebuildSpecifiedControllers(boolean rebuild) throws UniqueSpecificationExpectedException;
    void killControllers();
    void specificationChanged( SpecificationChangeEvent event );
}
