/*
 * Adds an oblique transform to a graph's coordinates; the action is built to act on multiple
 * graphs, and modifyGraph handles one graph per call. If the graph has no coordinates, empty
 * coordinates are made and added first. The method returns the new transform, or null when the
 * coordinates it checks already hold an oblique one.
 */
package com.qualara.vis.action.coordinate;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.coordinate.ObliqueCoordinateSpecification;

/**
 * Shows the graphs in oblique (2.5D) coordinates: an oblique transform is
 * added to the coordinates of each graph that has none.
 */
public class AddObliqueCoordinatesAction extends SpecificationAction {

	public AddObliqueCoordinatesAction() {
		super(ACTS_ON_MULTIPLE_GRAPHS);
	}

	@Override
	public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis)
			throws VisualizationException {
		// Only the first coordinates specification is checked and extended; any later ones are
		// left as they are.
		CoordinatesSpecification[] all = graph.getCoordinatesSpecifications();
		CoordinatesSpecification coordinates;
		if (all.length == 0) {
			coordinates = new CoordinatesSpecification();
			graph.addCoordinates(coordinates);
		} else {
			coordinates = all[0];
		}
		// Without this check, running the action twice would stack a second oblique transform on
		// the same coordinates.
		for (CoordinateTransformSpecification transform : coordinates.getCoordinateTransformSpecifications()) {
			if (transform instanceof ObliqueCoordinateSpecification) {
				return null;
			}
		}
		ObliqueCoordinateSpecification oblique = new ObliqueCoordinateSpecification();
		coordinates.addCoordinateTransform(oblique);
		return oblique;
	}
}
