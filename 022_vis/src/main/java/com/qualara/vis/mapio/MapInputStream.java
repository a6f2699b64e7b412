package com.qualara.vis.mapio;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the values of a map file (.smz, gzip compressed). Besides the data
 * stream's values it reads strings that may be null, stored as a boolean
 * "present" flag followed by the modified UTF-8 value, and arrays of them,
 * stored as their length followed by the strings.
 */
public class MapInputStream extends DataInputStream {

	public MapInputStream(InputStream in) {
		super(in);
	}

	public String readString() throws IOException {
		return readBoolean() ? readUTF() : null;
	}

	public void skipString() throws IOException {
		if (readBoolean()) {
			// readUTF's two-byte length prefix is the byte count to skip, so the value need not be
			// decoded.
			skipFully(readUnsignedShort());
		}
	}

	public String[] readStringArray() throws IOException {
		String[] strings = new String[readInt()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = readString();
		}
		return strings;
	}

	void skipStringArray() throws IOException {
		for (int i = readInt(); i > 0; i--) {
			skipString();
		}
	}

	/**
	 * Skips exactly n bytes (skipBytes of a compressed stream may skip fewer).
	 */
	void skipFully(int n) throws IOException {
		while (n > 0) {
			int skipped = skipBytes(n);
			// skipBytes may return 0 before the end. Reading one byte then either moves on or
			// throws EOFException at the real end, so the loop cannot spin.
			if (skipped <= 0) {
				readByte();
				skipped = 1;
			}
			n -= skipped;
		}
	}
}
