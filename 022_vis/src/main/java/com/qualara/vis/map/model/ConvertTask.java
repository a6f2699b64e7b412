package com.qualara.vis.map.model;

import com.qualara.vis.map.SmzModel;
import com.qualara.vis.maptool.DataBundle;
import com.qualara.vis.maptool.EsriShapefileReader;
import com.qualara.vis.maptool.MapData;
import com.qualara.vis.maptool.MapFeature;
import com.qualara.vis.maptool.MapLayer;
import com.qualara.vis.maptool.MapLayerType;
import com.qualara.vis.maptool.MapTreeNode;
import com.qualara.vis.util.task.CompoundTask;
import com.qualara.vis.util.task.Task;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns the shapes of a shapefile (or the features of a map file) and the
 * attribute table handed on by {@link LoadAttributesTask} into a map tree: one
 * layer, named after the file (or as the map file's layer),
 * with one feature per value of the aggregation attribute (the shapes of all
 * records with that value become its parts). The features keep the
 * aggregation attribute and the merge attributes, with the values of the first
 * record. With internal boundaries removed, the edges that two rings of an area
 * feature share are dropped and the rest is joined into outer rings.
 */
public class ConvertTask extends Task<MapTreeNode> {

	private final File input;
	private final String aggregationAttribute;
	private final Set<String> mergeAttributes;
	private final boolean removeInternalBoundaries;

	public ConvertTask(File input, String aggregationAttribute, Set<String> mergeAttributes, boolean removeInternalBoundaries) {
		this.input = input;
		this.aggregationAttribute = aggregationAttribute;
		this.mergeAttributes = mergeAttributes;
		this.removeInternalBoundaries = removeInternalBoundaries;
	}

	/** True for a map file (.smz) given as input, whose features are converted again. */
	static boolean isMapFile(File input) {
		return input.getName().toLowerCase(java.util.Locale.ENGLISH).endsWith(".smz"); //$NON-NLS-1$
	}

	@Override
	protected MapTreeNode execute() throws Exception {
		// The previous task must hand on a DataBundle; a different task order fails on this cast.
		DataBundle data = (DataBundle) getInput(CompoundTask.PREVIOUS_RESULT);
		MapLayerType type;
		List<float[][][]> shapes;
		String layerName;
		if (isMapFile(input)) {
			SmzModel smz = new SmzModel(input);
			type = smz.getLayerType();
			shapes = smz.getShapes();
			layerName = smz.getLayerName();
		} else {
			type = EsriShapefileReader.readShapeType(input);
			shapes = EsriShapefileReader.readShapes(input);
			String fileName = input.getName();
			// The layer takes the file name without its last extension, e.g. "roads.shp" gives
			// "roads"; a name without a dot is kept whole.
			layerName = fileName.substring(0, fileName.lastIndexOf('.') < 0 ? fileName.length() : fileName.lastIndexOf('.'));
		}
		List<String> names = java.util.Arrays.asList(data.getAttributeNames());
		List<Integer> kept = new ArrayList<Integer>();
		// The aggregation attribute is always at index 0 of kept, which the grouping below reads;
		// it must be one of the attribute names.
		kept.add(names.indexOf(aggregationAttribute));
		for (int i = 0; i < names.size(); i++) {
			// The aggregation attribute is skipped here so it is not kept twice when it is also a
			// merge attribute.
			if (mergeAttributes.contains(names.get(i)) && !names.get(i).equals(aggregationAttribute)) {
				kept.add(i);
			}
		}
		String[] keptNames = new String[kept.size()];
		for (int i = 0; i < keptNames.length; i++) {
			keptNames[i] = names.get(kept.get(i));
		}
		// Indexed by attribute, then record; record r must belong to shape r.
		String[][] values = data.getData();
		// Insertion order keeps the features in the order of each value's first record.
		Map<String, List<Integer>> groups = new LinkedHashMap<String, List<Integer>>();
		for (int r = 0; r < shapes.size(); r++) {
			String key = values[kept.get(0)][r];
			if (!groups.containsKey(key)) {
				groups.put(key, new ArrayList<Integer>());
			}
			groups.get(key).add(r);
		}
		MapLayer layer = new MapLayer(layerName, type, keptNames, aggregationAttribute);
		Rectangle2D all = null;
		for (Map.Entry<String, List<Integer>> group : groups.entrySet()) {
			List<float[][]> parts = new ArrayList<float[][]>();
			for (int r : group.getValue()) {
				for (float[][] part : shapes.get(r)) {
					parts.add(part);
				}
			}
			// Only area features made from more than one record are dissolved; a single record
			// keeps its rings as they are.
			if (removeInternalBoundaries && type == MapLayerType.AREA && group.getValue().size() > 1) {
				parts = Dissolver.dissolve(parts);
			}
			// Every kept attribute takes its value from the group's first record, even where later
			// records differ.
			int first = group.getValue().get(0);
			String[] attributes = new String[kept.size()];
			for (int i = 0; i < attributes.length; i++) {
				attributes[i] = values[kept.get(i)][first];
			}
			MapData mapData = new MapData(attributes, parts.toArray(new float[0][][]));
			layer.getNodes().add(new MapTreeNode(new MapFeature(group.getKey(), mapData)));
			if (all == null) {
				all = mapData.getBounds();
			} else {
				all.add(mapData.getBounds());
			}
		}
		// With no features the root outline collapses to a zero-size box at the origin.
		if (all == null) {
			all = new Rectangle2D.Double();
		}
		float x0 = (float) all.getMinX(), y0 = (float) all.getMinY(), x1 = (float) all.getMaxX(), y1 = (float) all.getMaxY();
		// A closed ring around the bounds of all features, x values first: five points, the last
		// repeating the first.
		float[][][] outline = {{{x0, x1, x1, x0, x0}, {y0, y0, y1, y1, y0}}};
		MapTreeNode root = new MapTreeNode(new MapFeature(layerName, new MapData(new String[0], outline)));
		root.addMapLayer(layer);
		return root;
	}
}
