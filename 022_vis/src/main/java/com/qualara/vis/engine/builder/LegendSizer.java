/*
 * Estimates how large a legend must be by building its one legend primitive at trial bounds.
 * estimateSize first takes the primitive's minimal size within the requested bounds and shrinks
 * the longer axis to it. It then tests badness, meaning build returned a positive number. While
 * the result is bad, it grows that axis toward 1000 and then the other axis, re-testing each time.
 * Results are cached per requested size and badness per trial size, and both caches persist across
 * calls on the same instance. The primitive is created on the first sizing and only re-bounded
 * afterwards.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.graphics.guides.LegendGraphic;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.view.primitives.LegendPrimitive;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

@Copyright("\r\n" + 
		"\r\n" + 
		"Licensed Materials - Property of Example Corp\r\n" + 
		"\r\n" + 
		"Example Corp Products: Visualization Designer\r\n" + 
		"\r\n" + 
		"© Copyright Example Corp. 2003, 2011\r\n" + 
		"\r\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
		"Schedule Contract with Example Corp.\r\n" + 
		"\r\n")
final class LegendSizer {

	/**
	 * With a granularity of one, rounding to the granularity just truncates to an int, so 250.7
	 * becomes 250.
	 */
	private final static int GRANULARITY = 1;
	private final LegendGraphic legend;
	private final int siblingCount;
	private final Map<Dimension, Dimension2D> computedSizes = new HashMap<Dimension, Dimension2D>();
	/**
	 * Keyed by trial size, so repeating a width and height skips rebuilding the primitive.
	 */
	private final Map<Dimension, Boolean> computedBadnesses = new HashMap<Dimension, Boolean>();
	private LegendPrimitive primitive;

	LegendSizer(LegendGraphic legend, ChartFrame chartFrame) {
		Log.finer("Creating for " + legend);
		this.legend = legend;

		/* Getting the siblingCount */
		int siblingCount = 0;
		// Counts every child of the parent frame that contains a legend, including this frame when
		// its type matches; the count later sets the preferred column count.
		for (ChartFrame sibling : chartFrame.getParent().getChildren()) {
			if (sibling.getType() == ChartFrameType.CONTAINS_LEGEND) {
				siblingCount++;
			}
		}
		this.siblingCount = siblingCount;
	}

	private boolean isBad(int width, int height) throws VisualizationException {

		final Dimension dim = new Dimension(width, height);
		Boolean cached = computedBadnesses.get(dim);
		if (cached!=null) {
			return cached.booleanValue();
		}
		setPrimitiveSize(width, height);
		boolean badNess = primitive.build() > 0;
		// The style's shared font size is reset to NaN after every trial build.
		legend.getStyle().setSharedFontSize(Float.NaN);
		computedBadnesses.put(dim, badNess);
		Log.finest("Badness for "+dim + " = "+badNess);
		return badNess;
	}


	/**
	 * Estimates the legend size within the given bounds.
	 * 
	 * @param width
	 *            available width, 600 if NaN
	 * @param height
	 *            available height, 600 if NaN
	 */
	Dimension2D estimateSize(double width, double height) throws VisualizationException {

		if (Double.isNaN(width)) {
			width = 600;
		}
		if (Double.isNaN(height)) {
			height = 600;
		}

		// widths and heights in units of the granularity
		int w = GRANULARITY * (int) (width / GRANULARITY);
		int h = GRANULARITY * (int) (height / GRANULARITY);

		// Sizes below one are raised to one, so a width of 0.4 becomes 1.
		if (w < GRANULARITY) {
			w = GRANULARITY;
		}
		if (h < GRANULARITY) {
			h = GRANULARITY;
		}

		Dimension inititialDim = new Dimension(w, h);
		// Hits include entries that recordAllSizes filled in for smaller requests along the grown
		// axis.
		Dimension2D initialSize = computedSizes.get(inititialDim);
		if (initialSize != null) {
			return initialSize;
		}
		Log.finer("Getting First Estimation");

		Dimension2D result=getEstimatedSize(w, h, inititialDim);

		// Ties grow width, since heighten needs height strictly greater than width.
		boolean heighten = height > width;

		// create initial legend
		if (heighten) {
			// The longer axis is cut to the estimated extent plus one after truncation, so an
			// estimated height of 123.6 becomes 124.
			h = (int) result.getHeight()+1;
		} else {
			w = (int) result.getWidth()+1;
		}

		Log.finer("Getting Badness");
		boolean bad = isBad(w, h);

		if (bad) {

			do {
				if (!bad) {
					break;
				}
				if (heighten) {
					Log.finer("Bad legend, increasing height");
					// Example: height 124 grows by min(100, 124 / 3 + 1) = 42 to 166. Past 1000
					// the height is clamped and the width grows by min(100, max(5, w / 3)), so
					// width 300 gains 100.
					h += Math.min(100, h / 3+1);
					if (h > 1000) {
						h = 1000;
						w += Math.min(100, Math.max(5, w / 3));
					}

				} else {
					Log.finer("Bad legend, increasing width");
					w += Math.min(100, w / 3+1);
					if (w > 1000) {
						w = 1000;
						h += Math.min(100, Math.max(5, h / 3));
					}
				}

				// Cleared so a fresh estimate is taken at the final trial size; when the first
				// trial is not bad, the first estimate is kept.
				result = null;
				Log.finer("Getting Badness again");
				bad = isBad(w, h);

			} while ((w <= 999 || h <= 999));

			if (result == null) {
				// Stored under the initial request key, replacing the first estimate cached there.
				result = getEstimatedSize(w, h, inititialDim);
			}

		}

		Log.finer("Done");
		recordAllSizes(inititialDim, result, heighten);
		return result;
	}



	private Dimension2D getEstimatedSize(int width, int height, Dimension inititialDim) throws VisualizationException {
		setPrimitiveSize(width, height);
		Dimension2D desiredSize;
		primitive.build(); // build before measuring the entries
		desiredSize = primitive.getMinimalSizeForCurrentEntries();

		Log.fine("Estimated size within "+width+'x'+height+" as: "+desiredSize);
		computedSizes.put(inititialDim, desiredSize);
		return desiredSize;
	}

	/**
	 * Records the result for every size from the initial dimension down to the result size along the grown axis.
	 */
	private void recordAllSizes(Dimension inititialDim, Dimension2D result, boolean heighten) {
		Log.finer("Recording " + inititialDim + " -> " + result);
		int width = inititialDim.width;
		int height = inititialDim.height;
		if (heighten) {
			double sizeHeight = result.getHeight();
			if (Double.isInfinite(sizeHeight)) {
				return;
			}
			while (height >= sizeHeight) {
				computedSizes.put(new Dimension(width, height), result);
				height--;
			}
			
		} else {
			double sizeWidth = result.getWidth();
			if (Double.isInfinite(sizeWidth)) {
				return;
			}
			while (width >= sizeWidth) {
				computedSizes.put(new Dimension(width, height), result);
				width--;
			}
		}
	}

	private void setPrimitiveSize(double w, double h) throws VisualizationException {
		if (primitive == null) {
			// On the first call the legend's bounds are set before its primitives are created; the
			// first primitive is taken as the legend primitive, its title broken up and its
			// preferred columns set to (siblingCount + 1) / 2, so three legends give two columns.
			legend.setBounds(new Rectangle2D.Double(0, 0, w, h), true);
			primitive = (LegendPrimitive) legend.createPrimitives().get(0);
			primitive.breakUpTitle();
			int preferredColumns = (siblingCount + 1) / 2;
			primitive.setPreferredRowColumns(preferredColumns);

		} else {
			primitive.setBounds(new Rectangle2D.Double(0, 0, w, h));
		}
	}

}
