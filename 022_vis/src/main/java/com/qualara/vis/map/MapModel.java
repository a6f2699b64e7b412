package com.qualara.vis.map;

import com.qualara.vis.maptool.MapLayer;
import com.qualara.vis.maptool.MapTreeNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The map the conversion wizard works on: the map file it was read from, its
 * model, and a temporary directory for the files of the steps.
 */
public class MapModel {

	private static final int PREVIEW_SIZE = 120;

	private String smzFile;
	private SmzModel smzModel;
	private File tempDirectory;
	private int tempFiles;

	public String getSmzFile() {
		return smzFile;
	}

	public void setSmzFile(String smzFile) {
		// Stored as an absolute path, in the same form readSmzFile stores.
		this.smzFile = new File(smzFile).getAbsolutePath();
	}

	public void readSmzFile(File file) throws IOException {
		// The model is read before the path is stored, so a failed read keeps the previous file
		// and model.
		smzModel = new SmzModel(file);
		smzFile = file.getAbsolutePath();
	}

	public SmzModel getSmzModel() {
		return smzModel;
	}

	/**
	 * The directory for the files of the steps, made on first use.
	 *
	 * @throws UncheckedIOException if it cannot be made
	 */
	public synchronized File getTempDirectory() {
		if (tempDirectory == null) {
			try {
				// Synchronized, so concurrent first calls make a single directory.
				tempDirectory = Files.createTempDirectory("mapconversion").toFile(); //$NON-NLS-1$
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return tempDirectory;
	}

	public synchronized String getTempFileName() {
		// The counter never resets, so each call names a new file: step1.smz, step2.smz, and so
		// on.
		return new File(getTempDirectory(), "step" + (++tempFiles) + ".smz").getAbsolutePath(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Draws the outlines of the map into a small PNG image kept as the map file's preview.
	 */
	public void addPreviewImage() throws IOException {
		MapTreeNode root = smzModel.getRoot();
		Rectangle2D b = root.getMapFeature().getMapData().getBounds();
		// The larger side fits into 118 pixels, with a 1-pixel margin on each side: bounds 360×180
		// give a scale of 118/360 ≈ 0.33. The 1e-9 keeps zero-size bounds from dividing by zero.
		double scale = (PREVIEW_SIZE - 2) / Math.max(Math.max(b.getWidth(), b.getHeight()), 1e-9);
		BufferedImage image = new BufferedImage(PREVIEW_SIZE, PREVIEW_SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		AffineTransform t = new AffineTransform();
		t.translate(1, PREVIEW_SIZE - 1); // y grows upwards on maps
		// Applied last step first: the minimum corner moves to the origin, then y flips, then the
		// corner lands on pixel (1, 119).
		t.scale(scale, -scale);
		t.translate(-b.getMinX(), -b.getMinY());
		g.setColor(Color.DARK_GRAY);
		g.setStroke(new BasicStroke(1f));
		for (MapLayer layer : root.getMapLayers()) {
			for (MapTreeNode node : layer.getNodes()) {
				Path2D path = new Path2D.Double();
				for (float[][] part : node.getFeatureCoordinates()) {
					// Each part starts a subpath of its own, so parts are not joined by lines. A
					// part with no points adds nothing.
					for (int i = 0; i < part[0].length; i++) {
						if (i == 0) {
							path.moveTo(part[0][i], part[1][i]);
						} else {
							path.lineTo(part[0][i], part[1][i]);
						}
					}
				}
				g.draw(t.createTransformedShape(path));
			}
		}
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes); //$NON-NLS-1$
		smzModel.setPreviewImage(bytes.toByteArray());
	}

	public void writeMapFile(String fileName) throws IOException {
		smzModel.write(new File(fileName));
	}

	/**
	 * Lets go of the map. The temporary directory and its files are left for
	 * the owner to remove (the wizard forgets them in the map file registry
	 * first).
	 */
	public synchronized void dispose() {
		smzModel = null;
	}
}
