package com.qualara.vis.map;

import com.qualara.vis.map.model.Dissolver;
import com.qualara.vis.mapio.MapInputStream;
import com.qualara.vis.maptool.DataBundle;
import com.qualara.vis.maptool.MapData;
import com.qualara.vis.maptool.MapFeature;
import com.qualara.vis.maptool.MapFileExplorer;
import com.qualara.vis.maptool.MapLayer;
import com.qualara.vis.maptool.MapLayerType;
import com.qualara.vis.maptool.MapTreeNode;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A map file being edited by the map conversion wizard: the map tree read
 * from (or written to) a map file in the layout that
 * {@code com.qualara.vis.mapio} reads, with its description, projection and
 * preview. Layer 0 of the file holds the root's outline; the layer edited is
 * the first layer below the root.
 */
public class SmzModel {

	private final MapTreeNode root;
	private String description;
	private String projection;
	private byte[] previewImage;
	private boolean preferedLabels;

	public SmzModel(MapTreeNode root) {
		this.root = root;
	}

	public SmzModel(File file) throws IOException {
		MapInputStream in = new MapInputStream(new GZIPInputStream(new FileInputStream(file)));
		try {
			if (!"_map__header_".equals(in.readUTF())) { //$NON-NLS-1$
				throw new IOException("Not a map file: " + file); //$NON-NLS-1$
			}
			// The version decides which fields follow: layer types from 1.4, label anchors from
			// 1.2.
			double version = Double.parseDouble(in.readUTF());
			description = in.readString();
			projection = in.readString();
			// A length of 0 means no preview, and previewImage stays null.
			int previewLength = in.readInt();
			if (previewLength > 0) {
				previewImage = new byte[previewLength];
				in.readFully(previewImage);
			}
			List<MapLayer> layers = new ArrayList<MapLayer>();
			List<Integer> counts = new ArrayList<Integer>();
			for (int i = in.readInt(); i > 0; i--) {
				// The layer marker, index, parent layer and split flag, in the order write puts
				// them, are read and dropped.
				in.readUTF();
				in.readInt();
				in.readInt();
				in.readBoolean();
				String name = in.readString();
				String type = version >= 1.4 ? in.readString() : null;
				String[] attributes = in.readStringArray();
				layers.add(new MapLayer(name, toLayerType(type), attributes, in.readUTF()));
				// Each layer's feature count. The features themselves follow all the descriptors.
				counts.add(in.readInt());
			}
			MapTreeNode first = null;
			for (int l = 0; l < layers.size(); l++) {
				for (int f = 0; f < counts.get(l); f++) {
					MapTreeNode node = readFeature(in, version);
					// The very first feature, from layer 0, becomes the root and joins no layer.
					// Any further features of layer 0 go into that layer's list, which is dropped
					// below.
					if (first == null) {
						first = node;
					} else {
						layers.get(l).getNodes().add(node);
					}
				}
			}
			// The file needs at least one layer and one feature; with none, root is null or
			// subList fails.
			root = first;
			// Layer 0 is skipped, because its one node is the root itself.
			for (MapLayer layer : layers.subList(1, layers.size())) {
				root.addMapLayer(layer);
			}
		} finally {
			in.close();
		}
	}

	private MapTreeNode readFeature(MapInputStream in, double version) throws IOException {
		String name = in.readString();
		for (int i = 0; i < 4; i++) {
			in.readFloat(); // the bounds, worked out again from the points
		}
		String[] attributes = in.readStringArray();
		float[][][] parts = new float[in.readInt()][][];
		for (int p = 0; p < parts.length; p++) {
			// Indexed [0 for x, 1 for y][point]. The file interleaves x and y for each point.
			parts[p] = new float[2][in.readInt()];
			for (int i = 0; i < parts[p][0].length; i++) {
				parts[p][0][i] = in.readFloat();
				parts[p][1][i] = in.readFloat();
			}
		}
		// write puts the label location first and its anchor second; only the first is kept.
		Point2D label = new Point2D.Float(in.readFloat(), in.readFloat());
		if (version >= 1.2) {
			in.readFloat(); // the anchor, written as the label location
			in.readFloat();
		}
		MapData data = new MapData(attributes, parts);
		// Only a label flagged as the file's own is set. Otherwise the data keeps its default
		// label, and the point read is dropped.
		if (in.readBoolean()) {
			data.setLabelLocation(label);
			preferedLabels = true;
		}
		return new MapTreeNode(new MapFeature(name, data));
	}

	/**
	 * Layer types as written by older files with no type are left to the
	 * reader of the file; here they count as areas.
	 */
	private static MapLayerType toLayerType(String type) {
		if ("path".equals(type)) { //$NON-NLS-1$
			return MapLayerType.LINE;
		} else if ("point".equals(type)) { //$NON-NLS-1$
			return MapLayerType.POINT;
		} else if ("multipoint".equals(type)) { //$NON-NLS-1$
			return MapLayerType.MULTI_POINT;
		}
		return MapLayerType.AREA;
	}

	public void write(File file) throws IOException {
		List<MapLayer> layers = new ArrayList<MapLayer>();
		// MapLayer.read finds a layer by its name in the descriptor list, so layer 0 gets a name of its own
		MapLayer rootLayer = new MapLayer("_map__root_", MapLayerType.AREA, new String[0], ""); //$NON-NLS-1$ //$NON-NLS-2$
		rootLayer.getNodes().add(root);
		layers.add(rootLayer);
		// This order fixes the indices written below and the order in which the constructor reads
		// the features back.
		layers.addAll(root.getMapLayers());
		DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)));
		try {
			out.writeUTF("_map__header_"); //$NON-NLS-1$
			// Always 1.4, so the reader expects the type and anchor fields, which this method and
			// writeFeature always write.
			out.writeUTF("1.4"); //$NON-NLS-1$
			writeString(out, description);
			writeString(out, projection);
			out.writeInt(previewImage == null ? 0 : previewImage.length);
			if (previewImage != null) {
				out.write(previewImage);
			}
			out.writeInt(layers.size());
			for (int i = 0; i < layers.size(); i++) {
				MapLayer layer = layers.get(i);
				out.writeUTF("_map__layer_"); //$NON-NLS-1$
				out.writeInt(i);
				// Layer 0 has no parent; every other layer hangs under layer 0.
				out.writeInt(i == 0 ? -1 : 0); // the parent layer
				out.writeBoolean(false); // not a split feature layer
				writeString(out, layer.getName());
				writeString(out, typeName(layer.getType()));
				writeStrings(out, layer.getAttributeNames());
				// Written with writeUTF, not writeString, so the key name must not be null; the
				// reader reads it with readUTF.
				out.writeUTF(layer.getKeyName());
				out.writeInt(layer.getNodes().size());
			}
			// All descriptors come first, then all features in the same layer order, as the
			// constructor reads them.
			for (MapLayer layer : layers) {
				for (MapTreeNode node : layer.getNodes()) {
					writeFeature(out, node);
				}
			}
		} finally {
			// Closing also finishes the gzip stream, on failure as well as on success.
			out.close();
		}
	}

	private static void writeFeature(DataOutputStream out, MapTreeNode node) throws IOException {
		MapData data = node.getMapFeature().getMapData();
		writeString(out, node.getMapFeature().getName());
		// Written for the file layout only; the reader skips these and works the bounds out from
		// the points.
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
		// Every label is flagged as the file's own, so a file written here always reads back with
		// isPreferedLabels true.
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
		// A presence flag comes before each string, and null is written as a false flag alone.
		out.writeBoolean(s != null);
		if (s != null) {
			out.writeUTF(s);
		}
	}

	public MapTreeNode getRoot() {
		return root;
	}

	private MapLayer getLayer() {
		// The edited layer is the root's first layer. A root with no layers throws
		// NoSuchElementException.
		return root.getMapLayers().iterator().next();
	}

	public String getLayerName() {
		return getLayer().getName();
	}

	/**
	 * Callers treat the type as read from the file, which may fail.
	 */
	public MapLayerType getLayerType() throws IOException {
		return getLayer().getType();
	}

	public MapFileExplorer.LayerInfo getLayerInfo() {
		return new MapFileExplorer.LayerInfo(getLayer());
	}

	public boolean isSplitFeatureLayer() {
		return false;
	}

	/**
	 * Returns the attribute values of the features of a layer, one row per feature.
	 */
	public String[][] getAttributes(Object layerName) {
		// Looked up by name among the root's layers, so this need not be the edited layer.
		List<MapTreeNode> nodes = root.getMapLayer((String) layerName).getNodes();
		String[][] rows = new String[nodes.size()][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = nodes.get(i).getMapFeature().getMapData().getAttributes();
		}
		return rows;
	}

	/**
	 * Returns the attribute values of the features whose key is one of the given keys.
	 */
	public String[][] getAttributesForNodes(String[] keys) {
		// Rows come in layer order, not in key order. A repeated key adds no extra row, and
		// unknown keys are ignored.
		List<String> wanted = Arrays.asList(keys);
		List<String[]> rows = new ArrayList<String[]>();
		for (MapTreeNode node : getLayer().getNodes()) {
			if (wanted.contains(node.getMapFeature().getName())) {
				rows.add(node.getMapFeature().getMapData().getAttributes());
			}
		}
		return rows.toArray(new String[0][]);
	}

	/**
	 * Returns the label anchor and the label location of the feature with the
	 * given key (both are the same here: the label sits on its anchor), or null.
	 */
	public Point2D.Float[] getLabelLocationforNode(String key) {
		MapData data = getData(key);
		if (data == null) {
			return null;
		}
		Point2D p = data.getLabelLocation();
		Point2D.Float location = new Point2D.Float((float) p.getX(), (float) p.getY());
		// Cloned, so the anchor and the location are separate objects, and changing one leaves the
		// other alone.
		return new Point2D.Float[] {location, (Point2D.Float) location.clone()};
	}

	/** The bounds of the feature with the given key, or null. */
	public Rectangle2D.Float getBounds(String key) {
		MapData data = getData(key);
		if (data == null) {
			return null;
		}
		Rectangle2D b = data.getBounds();
		return new Rectangle2D.Float((float) b.getX(), (float) b.getY(), (float) b.getWidth(), (float) b.getHeight());
	}

	/** Puts the label of the feature with the given key at (x, y). */
	public void setLabelLocation(String key, double x, double y) {
		MapData data = getData(key);
		if (data != null) {
			data.setLabelLocation(new Point2D.Float((float) x, (float) y));
			// Once a label is placed, the model counts as having labels of its own.
			preferedLabels = true;
		}
	}

	/**
	 * Moves the feature with the given key, and its label, so that the centre
	 * of its bounds comes to (x, y).
	 */
	public void moveFeature(String key, double x, double y) {
		MapData data = getData(key);
		if (data == null) {
			return;
		}
		Rectangle2D b = data.getBounds();
		// A feature centred on (10, 20) moved to (13, 18) shifts every point by (3, −2).
		float dx = (float) (x - b.getCenterX());
		float dy = (float) (y - b.getCenterY());
		for (float[][] part : data.getFeatureCoordinates()) {
			for (int i = 0; i < part[0].length; i++) {
				part[0][i] += dx;
				part[1][i] += dy;
			}
		}
		Point2D label = data.getLabelLocation();
		// The label moves by the same offset, so it keeps its place relative to the feature.
		data.setLabelLocation(new Point2D.Float((float) label.getX() + dx, (float) label.getY() + dy));
	}

	/**
	 * Gives the features whose value of the attribute is one of the old values
	 * the matching new value. When the attribute is the map key the features
	 * are renamed too.
	 */
	public void changeLabels(String[] oldValues, String[] newValues, String attribute) {
		MapLayer layer = getLayer();
		int index = Arrays.asList(layer.getAttributeNames()).indexOf(attribute);
		// An attribute the layer does not have changes nothing.
		if (index < 0) {
			return;
		}
		boolean isKey = attribute.equals(layer.getKeyName());
		List<MapTreeNode> nodes = layer.getNodes();
		for (int n = 0; n < nodes.size(); n++) {
			MapData data = nodes.get(n).getMapFeature().getMapData();
			// When a value repeats in oldValues, its first occurrence picks the new value.
			// newValues must reach every index matched here.
			int change = Arrays.asList(oldValues).indexOf(data.getAttributes()[index]);
			if (change >= 0) {
				data.getAttributes()[index] = newValues[change];
				if (isKey) {
					// The node is replaced, at the same index, by one named with the new value
					// over the same data.
					nodes.set(n, new MapTreeNode(new MapFeature(newValues[change], data)));
				}
			}
		}
	}

	/** Takes the features with the given keys off the map. */
	public void deleteFeatures(String[] keys) {
		List<String> wanted = Arrays.asList(keys);
		// Removing through the iterator keeps the loop valid. Unknown keys are ignored.
		Iterator<MapTreeNode> nodes = getLayer().getNodes().iterator();
		while (nodes.hasNext()) {
			if (wanted.contains(nodes.next().getMapFeature().getName())) {
				nodes.remove();
			}
		}
	}

	/**
	 * Makes one feature of the features with the given keys: it has all their
	 * parts (for areas with the boundaries between them removed, if asked), the
	 * given attribute values, and is named by its value of the map key. It takes
	 * the place of the first of them.
	 */
	public void mergeFeatures(String[] keys, String[] attributeValues, boolean removeBoundaries) {
		MapLayer layer = getLayer();
		List<String> wanted = Arrays.asList(keys);
		List<float[][]> parts = new ArrayList<float[][]>();
		int first = -1;
		Iterator<MapTreeNode> nodes = layer.getNodes().iterator();
		// n-- keeps n equal to the node's index in the list as it shrinks.
		for (int n = 0; nodes.hasNext(); n++) {
			MapTreeNode node = nodes.next();
			if (wanted.contains(node.getMapFeature().getName())) {
				// Parts are gathered in layer order, so the first feature's parts come first.
				parts.addAll(Arrays.asList(node.getFeatureCoordinates()));
				if (first < 0) {
					first = n;
				} else {
					nodes.remove();
					n--;
				}
			}
		}
		// No matching key: the layer is left unchanged.
		if (first < 0) {
			return;
		}
		// Only areas are dissolved; lines and points keep all their parts.
		if (removeBoundaries && layer.getType() == MapLayerType.AREA) {
			parts = Dissolver.dissolve(parts);
		}
		MapData data = new MapData(attributeValues.clone(), parts.toArray(new float[0][][]));
		// attributeValues follow the layer's attribute order and must include the key's value,
		// which names the feature.
		String name = attributeValues[Arrays.asList(layer.getAttributeNames()).indexOf(layer.getKeyName())];
		layer.getNodes().set(first, new MapTreeNode(new MapFeature(name, data)));
	}

	/** Takes the parts with the given indices (e.g. islands) off the feature with the given key. */
	public void deleteParts(String key, int[] partIndices) {
		MapData data = getData(key);
		if (data == null) {
			return;
		}
		List<float[][]> parts = new ArrayList<float[][]>(Arrays.asList(data.getFeatureCoordinates()));
		// Cloned, so the caller's array is not reordered.
		int[] sorted = partIndices.clone();
		Arrays.sort(sorted);
		// Removed from the highest index down, so each removal leaves the indices still to go
		// unshifted. For {1, 3} on four parts, part 3 goes first, then part 1.
		for (int i = sorted.length - 1; i >= 0; i--) {
			// Out-of-range indices are skipped, and the last part is never removed. A repeated
			// index also removes the part that moved into that place.
			if (sorted[i] >= 0 && sorted[i] < parts.size() && parts.size() > 1) {
				parts.remove(sorted[i]);
			}
		}
		data.setFeatureCoordinates(parts.toArray(new float[0][][]));
	}

	/** The shapes of the features of the layer, in layer order, each indexed [part][0 for x, 1 for y][point]. */
	public List<float[][][]> getShapes() {
		List<float[][][]> shapes = new ArrayList<float[][][]>();
		for (MapTreeNode node : getLayer().getNodes()) {
			shapes.add(node.getFeatureCoordinates());
		}
		return shapes;
	}

	/** The attribute table of the layer, one record per feature in layer order, as a shapefile's is read. */
	public DataBundle getDataBundle() {
		Map<String, String[]> columns = getAttributesForMapKey();
		// Names and columns come from one LinkedHashMap, so they line up in attribute order.
		return new DataBundle(columns.keySet().toArray(new String[columns.size()]),
				columns.values().toArray(new String[columns.size()][]));
	}

	/** The parts of the feature with the given key, indexed [part][0 for x, 1 for y][point]; none for an unknown key. */
	public float[][][] getParts(String key) {
		MapData data = getData(key);
		return data == null ? new float[0][][] : data.getFeatureCoordinates();
	}

	/**
	 * The attribute values of the features by attribute name, one value per
	 * feature in layer order; the map key's values are the features' names.
	 */
	public Map<String, String[]> getAttributesForMapKey() {
		MapLayer layer = getLayer();
		String[] names = layer.getAttributeNames();
		List<MapTreeNode> nodes = layer.getNodes();
		Map<String, String[]> columns = new LinkedHashMap<String, String[]>();
		for (int a = 0; a < names.length; a++) {
			String[] values = new String[nodes.size()];
			for (int n = 0; n < values.length; n++) {
				// The key's column is taken from the feature names, which the lookups by key match
				// against.
				values[n] = names[a].equals(layer.getKeyName()) ? nodes.get(n).getMapFeature().getName()
						: nodes.get(n).getMapFeature().getMapData().getAttributes()[a];
			}
			columns.put(names[a], values);
		}
		return columns;
	}

	private MapData getData(String key) {
		for (MapTreeNode node : getLayer().getNodes()) {
			// The first feature with the name wins.
			if (node.getMapFeature().getName().equals(key)) {
				return node.getMapFeature().getMapData();
			}
		}
		return null;
	}

	public String getMapKeyName() {
		return getLayer().getKeyName();
	}

	public int getMapKeyIndex() {
		// -1 when the key is not among the attributes.
		return Arrays.asList(getLayer().getAttributeNames()).indexOf(getMapKeyName());
	}

	/**
	 * Makes the named attribute the key of the layer: the features are named
	 * by its values.
	 */
	public void setMapKeyIndex(String name) {
		MapLayer old = getLayer();
		MapLayer layer = new MapLayer(old.getName(), old.getType(), old.getAttributeNames(), name);
		// The name must be one of the layer's attributes; otherwise index is -1 and the loop
		// fails.
		int index = Arrays.asList(old.getAttributeNames()).indexOf(name);
		for (MapTreeNode node : old.getNodes()) {
			MapData data = node.getMapFeature().getMapData();
			// Each node is rebuilt under its new name and shares its data with the old node.
			MapTreeNode renamed = new MapTreeNode(new MapFeature(data.getAttributes()[index], data));
			layer.getNodes().add(renamed);
		}
		root.addMapLayer(layer);
	}

	public String getProjection() {
		return projection;
	}

	public void setProjection(String projection) {
		this.projection = projection;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The header of the map file: its description, which the user may edit. */
	public Header getHeader() {
		return new Header();
	}

	/**
	 * The editable part of the map file's header.
	 */
	public class Header {

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			// Writes through to the model, so the header and the model always agree.
			SmzModel.this.description = description;
		}
	}

	void setPreviewImage(byte[] previewImage) {
		this.previewImage = previewImage;
	}

	/**
	 * True when the map file carried label locations of its own.
	 */
	public boolean isPreferedLabels() {
		return preferedLabels;
	}

	/**
	 * Puts every label back to its default place: the centre of its feature's largest part.
	 */
	public void setDefaultLabelLocations() {
		for (MapTreeNode node : getLayer().getNodes()) {
			// isPreferedLabels is left as it was.
			node.getMapFeature().getMapData().setLabelLocation(null);
		}
	}

	/**
	 * Bounds within roughly -180..360 in x and -90..90 in y are taken as
	 * longitude and latitude, as the wizard does for shapefiles.
	 */
	public boolean isLongitudeLatitude() {
		Rectangle2D b = root.getMapFeature().getMapData().getBounds();
		// The 0.1 margins take in bounds that touch the limits. Bounds of −180..180 by −90..90
		// pass, and so do bounds of 0..360 in x.
		return b.getMinX() > -180.1 && b.getMaxX() < 360.1 && b.getMinY() > -90.1 && b.getMaxY() < 90.1;
	}
}
