package com.qualara.vis.map;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A small ESRI shapefile (.shp with its .dbf) for the map conversion tests.
 */
public final class TestShapefiles {

	private TestShapefiles() {
	}

	/**
	 * Writes regions.shp and regions.dbf into the folder: two squares of region A side by side
	 * (sharing the edge x=1; names a1, a2), one of region B (name b). Returns the .shp file.
	 */
	public static File write(File dir) throws IOException {
		double[][][] squares = {square(0, 0), square(1, 0), square(3, 0)};
		String[][] records = {{"A", "a1"}, {"A", "a2"}, {"B", "b"}};
		File shp = new File(dir, "regions.shp");
		int length = 100;
		for (double[][] s : squares) {
			// Each record takes an 8-byte header, 44 bytes of shape type, box and counts, one
			// 4-byte part start and 16 bytes per point. A 5-point square is 136 bytes, so the file
			// is 100 + 3 × 136 = 508 bytes.
			length += 8 + 44 + 4 + 16 * s.length;
		}
		ByteBuffer b = ByteBuffer.allocate(length);
		// These header fields are big-endian, and the file length counts 16-bit words, here 254.
		b.putInt(0, 9994).putInt(24, length / 2);
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5);
		int pos = 100;
		for (int r = 0; r < squares.length; r++) {
			int content = 44 + 4 + 16 * squares[r].length;
			b.order(ByteOrder.BIG_ENDIAN).putInt(pos, r + 1).putInt(pos + 4, content / 2);
			b.order(ByteOrder.LITTLE_ENDIAN).putInt(pos + 8, 5).putInt(pos + 44, 1).putInt(pos + 48, squares[r].length).putInt(pos + 52, 0);
			for (int i = 0; i < squares[r].length; i++) {
				b.putDouble(pos + 56 + 16 * i, squares[r][i][0]).putDouble(pos + 64 + 16 * i, squares[r][i][1]);
			}
			pos += 8 + content;
		}
		Files.write(shp.toPath(), b.array());
		// The header is 97 bytes: 32, then two 32-byte field descriptors, then one terminator.
		// Each row is a deletion flag plus fields of 3 and 7 bytes, 11 in all.
		ByteBuffer d = ByteBuffer.allocate(32 + 64 + 1 + records.length * 11).order(ByteOrder.LITTLE_ENDIAN);
		d.put(0, (byte) 3).putInt(4, records.length).putShort(8, (short) 97).putShort(10, (short) 11);
		field(d, 32, "REGION", 3);
		field(d, 64, "NAME", 7);
		d.put(96, (byte) 0x0d);
		for (int r = 0; r < records.length; r++) {
			// The leading space marks the row as not deleted.
			String row = " " + String.format("%-3s%-7s", records[r][0], records[r][1]);
			d.position(97 + 11 * r);
			d.put(row.getBytes(StandardCharsets.ISO_8859_1));
		}
		Files.write(new File(dir, "regions.dbf").toPath(), d.array());
		return shp;
	}

	private static double[][] square(double x, double y) {
		// clockwise, closed, as shapefile outer rings are
		return new double[][] {{x, y}, {x, y + 1}, {x + 1, y + 1}, {x + 1, y}, {x, y}};
	}

	private static void field(ByteBuffer d, int pos, String name, int length) {
		d.position(pos);
		d.put(name.getBytes(StandardCharsets.ISO_8859_1));
		d.put(pos + 11, (byte) 'C').put(pos + 16, (byte) length);
	}

}
