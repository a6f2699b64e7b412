package com.qualara.vis.mapio;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The header of a map file: "_map__header_", the format version, the
 * description, the projection, the preview image (its byte count, 0 for none,
 * then its PNG bytes) and the number of layers. The layer descriptors follow
 * (see {@link MapLayer}), then the features of every layer in descriptor order
 * (see {@link MapFeature}).
 */
public class Header {

	static final String MAGIC = "_map__header_"; //$NON-NLS-1$

	private final double version;
	private final String description;
	private final String projection;
	private final byte[] previewImageBytes;
	private final int numberOfLayers;

	private Header(double version, String description, String projection, byte[] previewImageBytes, int numberOfLayers) {
		this.version = version;
		this.description = description;
		this.projection = projection;
		this.previewImageBytes = previewImageBytes;
		this.numberOfLayers = numberOfLayers;
	}

	static Header read(MapInputStream source) throws IOException {
		// Fields are read in the order they are written; reading one out of turn misreads all that
		// follow.
		if (!MAGIC.equals(source.readUTF())) {
			throw new IOException("Not a map file."); //$NON-NLS-1$
		}
		// The version is stored as text; text that is not a number throws NumberFormatException,
		// not IOException.
		double version = Double.parseDouble(source.readUTF());
		String description = source.readString();
		String projection = source.readString();
		byte[] preview = null;
		int previewLength = source.readInt();
		// A length of 0 or below means there is no preview, and it stays null.
		if (previewLength > 0) {
			preview = new byte[previewLength];
			source.readFully(preview);
		}
		return new Header(version, description, projection, preview, source.readInt());
	}

	static BufferedImage makePreviewImage(byte[] bytes) {
		try {
			// ImageIO.read gives null for bytes in a format it cannot read, and a read error also
			// gives null. bytes must not be null.
			return ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			return null;
		}
	}

	double getVersion() {
		return version;
	}

	String getDescription() {
		return description;
	}

	String getProjection() {
		return projection;
	}

	byte[] getPreviewImageBytes() {
		// Returns the array itself, not a copy.
		return previewImageBytes;
	}

	int getNumberOfLayers() {
		return numberOfLayers;
	}
}
