package com.qualara.vis.graphboard.vismodel;

/**
 * What the model builds for (the Graphboard): it is told when the model changed.
 */
public interface ModelBuildingInfo {

    void modelChanged();
}
