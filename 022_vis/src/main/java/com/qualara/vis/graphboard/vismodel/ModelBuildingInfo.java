package com.qualara.vis.graphboard.vismodel;

/**
 * What the model builds for (the Graphboard); the model's changes reach it through the model's
 * listeners.
 */
public interface ModelBuildingInfo {
}
