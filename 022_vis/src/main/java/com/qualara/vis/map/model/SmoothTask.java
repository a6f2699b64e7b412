package com.qualara.vis.map.model;

import com.qualara.vis.maptool.MapLayer;
import com.qualara.vis.maptool.MapLayerType;
import com.qualara.vis.maptool.MapTreeNode;
import com.qualara.vis.util.task.CompoundTask;
import com.qualara.vis.util.task.Task;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Thins the lines and area outlines of the map tree handed on by
 * {@link ConvertTask}: a point is dropped when the outline turns by less than
 * the given angle (in degrees) there and it lies closer to the line between its
 * neighbours than (100 - quality) percent of the diagonal of the map. Rings
 * keep at least 4 points, lines their two ends.
 */
public class SmoothTask extends Task<MapTreeNode> {

	private final double maxAngle;
	private final double quality;

	public SmoothTask(double maxAngle, double quality) {
		this.maxAngle = maxAngle;
		this.quality = quality;
	}

	@Override
	protected MapTreeNode execute() throws Exception {
		MapTreeNode root = (MapTreeNode) getInput(CompoundTask.PREVIOUS_RESULT);
		Rectangle2D bounds = root.getMapFeature().getMapData().getBounds();
		// E.g. a 300 by 400 map has a diagonal of 500, and quality 90 gives a tolerance of 50; at
		// quality 100 the tolerance is 0 and no point is dropped.
		double tolerance = Math.hypot(bounds.getWidth(), bounds.getHeight()) * (100 - quality) / 100;
		for (MapLayer layer : root.getMapLayers()) {
			if (layer.getType() != MapLayerType.AREA && layer.getType() != MapLayerType.LINE) {
				continue;
			}
			for (MapTreeNode node : layer.getNodes()) {
				float[][][] parts = node.getFeatureCoordinates();
				for (int p = 0; p < parts.length; p++) {
					// Area rings keep at least 4 points (a closed triangle), lines at least their
					// 2 ends.
					parts[p] = thin(parts[p], tolerance, layer.getType() == MapLayerType.AREA ? 4 : 2);
				}
				node.getMapFeature().getMapData().setFeatureCoordinates(parts);
			}
		}
		return root;
	}

	private float[][] thin(float[][] part, double tolerance, int minPoints) {
		int n = part[0].length;
		float[] xs = new float[n];
		float[] ys = new float[n];
		int kept = 0;
		for (int i = 0; i < n; i++) {
			// The first and last points are always kept, so a ring stays closed.
			boolean end = i == 0 || i == n - 1;
			// points left to look at (this one included) plus those kept must stay above the minimum
			if (!end && kept + (n - i) > minPoints) {
				// Measured from the last kept point, not the original neighbour, so successive
				// drops cannot add up unchecked; kept is at least 1 here because the first point
				// is always kept.
				double a1 = Math.atan2(part[1][i] - ys[kept - 1], part[0][i] - xs[kept - 1]);
				double a2 = Math.atan2(part[1][i + 1] - part[1][i], part[0][i + 1] - part[0][i]);
				// The remainder folds the angle difference into -pi..pi, so the turn lies between
				// 0 and 180 degrees.
				double turn = Math.abs(Math.toDegrees(Math.IEEEremainder(a2 - a1, 2 * Math.PI)));
				double distance = Line2D.ptLineDist(xs[kept - 1], ys[kept - 1], part[0][i + 1], part[1][i + 1], part[0][i], part[1][i]);
				if (turn < maxAngle && distance < tolerance) {
					continue;
				}
			}
			xs[kept] = part[0][i];
			ys[kept] = part[1][i];
			kept++;
		}
		return new float[][] {java.util.Arrays.copyOf(xs, kept), java.util.Arrays.copyOf(ys, kept)};
	}
}
