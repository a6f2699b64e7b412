package com.qualara.vis.implementation;

import com.qualara.vis.component.VisualizationComponent;

import java.awt.event.MouseEvent;

/**
 * What a drill-down does with the link of the item the user picked (open it in a browser, read
 * another chart, ...).
 */
public interface DrillDownPolicy {

    /**
     * @param url the link made for the picked item (null: nothing to follow)
     * @param from the component the item was picked in
     * @param event the mouse event that picked it
     */
    void handleLink(String url, VisualizationComponent from, MouseEvent event);
}
