package com.qualara.vis.component;

import com.qualara.vis.specification.SpecificationChangeEvent;

/** Empty implementation of the listener for events that occur on the visualization component.
 */
public class VisualizationComponentAdapter implements VisualizationComponentListener {
    /** Called when the specification changed.
     *
     * @param ce Change event.
     */
    @Override
    public void specificationChanged(SpecificationChangeEvent ce) {}

    /** Called when the specification was wholesale replaced.
     */
    @Override
    public void specificationWasReplaced() {}

    /** Called when the size of the visualization has changed.
     */
    @Override
    public void sizeChanged() {}

    /** Called when the visualization has been refreshed.
     */
    public void wasRefreshed() {}
}
