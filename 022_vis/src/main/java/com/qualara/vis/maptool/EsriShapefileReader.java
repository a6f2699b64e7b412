package com.qualara.vis.maptool;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads ESRI shapefiles: the shapes of the .shp file and the attribute table
 * of the .dbf file (dBASE) beside it.
 */
public class EsriShapefileReader {

	private EsriShapefileReader() {
	}

	/**
	 * Reads the attribute table of a .dbf file; values are trimmed.
	 */
	public static DataBundle loadDataFile(File dbf) throws IOException {
		// The dBASE header is little-endian: the record count is at byte 4, and the header and
		// record lengths are unsigned 16-bit values at 8 and 10.
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(dbf.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int records = b.getInt(4);
		int headerLength = b.getShort(8) & 0xffff;
		int recordLength = b.getShort(10) & 0xffff;
		List<String> names = new ArrayList<String>();
		List<Integer> lengths = new ArrayList<Integer>();
		// Field descriptors are 32 bytes each from byte 32 and end at a 0x0d byte or the header's
		// end. The name takes up to 11 zero-padded bytes, and the field length is at offset 16.
		for (int pos = 32; pos + 32 <= headerLength && b.get(pos) != 0x0d; pos += 32) {
			int end = pos;
			while (end < pos + 11 && b.get(end) != 0) {
				end++;
			}
			names.add(new String(b.array(), pos, end - pos, StandardCharsets.ISO_8859_1).trim());
			lengths.add(b.get(pos + 16) & 0xff);
		}
		// records are read in the order of the shapes, deleted ones included, so that both stay aligned
		String[][] data = new String[names.size()][records];
		for (int r = 0; r < records; r++) {
			// The 1 skips the record's deletion flag byte.
			int pos = headerLength + r * recordLength + 1;
			for (int f = 0; f < names.size(); f++) {
				data[f][r] = new String(b.array(), pos, lengths.get(f), StandardCharsets.ISO_8859_1).trim();
				pos += lengths.get(f);
			}
		}
		return new DataBundle(names.toArray(new String[0]), data);
	}

	/**
	 * Returns the type of the shapes of a .shp file, or null for a type that
	 * can't be converted.
	 */
	public static MapLayerType readShapeType(File shp) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(shp.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		return toLayerType(b.getInt(32));
	}

	/**
	 * Reads the shapes of a .shp file, one per record, each indexed
	 * [part][0 for x, 1 for y][point]; a null shape has no parts. Z and M
	 * values are left out.
	 */
	public static List<float[][][]> readShapes(File shp) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(shp.toPath()));
		// The buffer starts big-endian, as the file code and file length are.
		if (b.getInt(0) != 9994) {
			throw new IOException("Not a shapefile: " + shp); //$NON-NLS-1$
		}
		// The file length counts 16-bit words. The min stops reading past the bytes actually
		// there.
		int fileEnd = Math.min(b.getInt(24) * 2, b.capacity());
		List<float[][][]> shapes = new ArrayList<float[][][]>();
		int pos = 100;
		while (pos + 8 <= fileEnd) {
			// Record headers are big-endian and count 16-bit words. order() changes the shared
			// buffer, so it is switched back for the little-endian content.
			int contentLength = b.order(ByteOrder.BIG_ENDIAN).getInt(pos + 4) * 2;
			b.order(ByteOrder.LITTLE_ENDIAN);
			int c = pos + 8;
			MapLayerType type = toLayerType(b.getInt(c));
			float[][][] shape;
			if (type == MapLayerType.POINT) {
				shape = new float[][][] {{{(float) b.getDouble(c + 4)}, {(float) b.getDouble(c + 12)}}};
			} else if (type == MapLayerType.MULTI_POINT) {
				// After the 4-byte type and the 32-byte box come the point count at 36 and the
				// points at 40.
				int n = b.getInt(c + 36);
				shape = new float[][][] {points(b, c + 40, 0, n)};
			} else if (type != null) {
				int nParts = b.getInt(c + 36);
				int nPoints = b.getInt(c + 40);
				// Part start indices begin at 44 and the points follow them, e.g. at c + 52 for
				// two parts.
				int pointStart = c + 44 + 4 * nParts;
				shape = new float[nParts][][];
				for (int p = 0; p < nParts; p++) {
					int first = b.getInt(c + 44 + 4 * p);
					// A part ends where the next begins, and the last ends at the point count.
					int last = (p + 1 < nParts) ? b.getInt(c + 48 + 4 * p) : nPoints;
					shape[p] = points(b, pointStart, first, last);
				}
			} else {
				// Null and unconvertible shapes still get an entry, so shapes stay aligned with
				// the .dbf records.
				shape = new float[0][][];
			}
			shapes.add(shape);
			// Moving by the record's own length also passes over any Z and M values after the
			// points.
			pos = c + contentLength;
		}
		return shapes;
	}

	private static float[][] points(ByteBuffer b, int start, int first, int last) {
		float[][] part = new float[2][last - first];
		for (int i = first; i < last; i++) {
			part[0][i - first] = (float) b.getDouble(start + 16 * i);
			part[1][i - first] = (float) b.getDouble(start + 16 * i + 8);
		}
		return part;
	}

	/**
	 * Shape types 1, 3, 5 and 8 are point, polyline, polygon and multipoint;
	 * adding 10 (Z) or 20 (M) keeps the kind.
	 */
	private static MapLayerType toLayerType(int shapeType) {
		switch (shapeType % 10) {
		case 1:
			return MapLayerType.POINT;
		case 3:
			return MapLayerType.LINE;
		case 5:
			return MapLayerType.AREA;
		case 8:
			return MapLayerType.MULTI_POINT;
		default:
			return null;
		}
	}
}
