package com.qualara.vis.map.model;

import com.qualara.vis.maptool.MapData;
import com.qualara.vis.maptool.MapLayer;
import com.qualara.vis.maptool.MapLayerType;
import com.qualara.vis.maptool.MapTreeNode;
import com.qualara.vis.util.task.CompoundTask;
import com.qualara.vis.util.task.Task;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Writes the map tree handed on by the task before into a map file (version
 * 1.4, the layout that {@code com.qualara.vis.mapio} reads): the root's
 * outline as layer 0, then the root's layers.
 */
public class SaveSMZTask extends Task<File> {

	private final File output;

	public SaveSMZTask(File output) {
		this.output = output;
	}

	@Override
	protected File execute() throws Exception {
		MapTreeNode root = (MapTreeNode) getInput(CompoundTask.PREVIOUS_RESULT);
		List<MapLayer> layers = new ArrayList<MapLayer>();
		// MapLayer.read finds a layer by its name in the descriptor list, so layer 0 gets a name of its own
		MapLayer rootLayer = new MapLayer("_map__root_", MapLayerType.AREA, new String[0], ""); //$NON-NLS-1$
		rootLayer.getNodes().add(root);
		layers.add(rootLayer);
		layers.addAll(root.getMapLayers());
		DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(output)));
		try {
			out.writeUTF("_map__header_"); //$NON-NLS-1$
			out.writeUTF("1.4"); //$NON-NLS-1$
			writeString(out, null); // description
			writeString(out, null); // projection
			out.writeInt(0); // no preview image
			out.writeInt(layers.size());
			for (int i = 0; i < layers.size(); i++) {
				MapLayer layer = layers.get(i);
				out.writeUTF("_map__layer_"); //$NON-NLS-1$
				out.writeInt(i);
				out.writeInt(i == 0 ? -1 : 0); // the parent layer
				out.writeBoolean(false);
				writeString(out, layer.getName());
				writeString(out, typeName(layer.getType()));
				writeStrings(out, layer.getAttributeNames());
				out.writeUTF(layer.getKeyName());
				out.writeInt(layer.getNodes().size());
			}
			for (MapLayer layer : layers) {
				for (MapTreeNode node : layer.getNodes()) {
					writeFeature(out, node);
				}
			}
		} finally {
			out.close();
		}
		return output;
	}

	private static void writeFeature(DataOutputStream out, MapTreeNode node) throws IOException {
		MapData data = node.getMapFeature().getMapData();
		writeString(out, node.getMapFeature().getName());
		Rectangle2D b = data.getBounds();
		out.writeFloat((float) b.getMinX());
		out.writeFloat((float) b.getMinY());
		out.writeFloat((float) b.getMaxX());
		out.writeFloat((float) b.getMaxY());
		writeStrings(out, data.getAttributes());
		float[][][] parts = data.getFeatureCoordinates();
		out.writeInt(parts.length);
		for (float[][] part : parts) {
			out.writeInt(part[0].length);
			for (int i = 0; i < part[0].length; i++) {
				out.writeFloat(part[0][i]);
				out.writeFloat(part[1][i]);
			}
		}
		Point2D label = data.getLabelLocation();
		for (int i = 0; i < 2; i++) { // the label location, then its anchor
			out.writeFloat((float) label.getX());
			out.writeFloat((float) label.getY());
		}
		out.writeBoolean(true);
	}

	private static String typeName(MapLayerType type) {
		if (type == MapLayerType.LINE) {
			return "path"; //$NON-NLS-1$
		} else if (type == MapLayerType.POINT) {
			return "point"; //$NON-NLS-1$
		} else if (type == MapLayerType.MULTI_POINT) {
			return "multipoint"; //$NON-NLS-1$
		}
		return "polygon"; //$NON-NLS-1$
	}

	private static void writeStrings(DataOutputStream out, String[] strings) throws IOException {
		out.writeInt(strings.length);
		for (String s : strings) {
			writeString(out, s);
		}
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		out.writeBoolean(s != null);
		if (s != null) {
			out.writeUTF(s);
		}
	}
}
