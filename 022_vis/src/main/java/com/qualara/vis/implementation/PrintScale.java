package com.qualara.vis.implementation;

import com.qualara.vis.Visualization;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.processors.Graphics2DProcessor;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;

/**
 * This class handles the scaling for printing for a set of invariant values.
 * It is needed only so these elements are not needlessly passed. It's just
 * here for convenience.
 *
 * The things required for printing a vis are many, but the primary things 
 * we need to /know/ are the scale at which to draw the visualization and
 * the amount of space a given background image will take. Note that these
 * values cannot be determined /except/ by trial and error.
 */
class PrintScale {
	
	/**
	 * The fraction to apply to the scale when an adjustment will be necessary.
	 */
	private static final double TRIAL_SCALE_FACTOR = .925;

	/**
	 * This scale is applied to determine the actual drawing scale. This
	 * may not be the initial scale if scaling is turned on.
	 */
	private double scale; // The scale factor to apply. May exceed 1
	/**
	 * Kept so the imageable origin and size can be used after construction.
	 */
	private PageFormat pageFormat; // Useful to have as well

	/**
	 * Calculates the scale used to output the visualization on the given
	 * page format. The concept is to calculate an approximate scale and
	 * check it; if necessary the scale is adjusted downward until the scale
	 * is a more satisfactory value.
	 * 
	 * @param scaleThisVisToWidth
	 *            true if we should determine a value that reflects the desire
	 *            for the vis to fill the page width'ly.
	 * @param scaleThisVisToHeight
	 *            true if we should determine a value that reflects the desire
	 *            for the vis to fill the page height'ly.
	 * @param rawScale
	 *            the scale that is used as a starting point to reflect the
	 *            default scale within the component. This is used only if
	 *            neither scale to width or scale to height is true.
	 */
	PrintScale(boolean scaleThisVisToWidth, boolean scaleThisVisToHeight,
			PageFormat pageFormat, Visualization vis, float rawScale, int footerHeight, FontRenderContext printTextContext) throws VisualizationException {

		this.pageFormat = pageFormat;
		this.scale = calculateScale(scaleThisVisToWidth, scaleThisVisToHeight,
				pageFormat, vis, rawScale, footerHeight, printTextContext);
	}

	// Width and Height are self explanatory. These width/height values are a
	// bit inexact for the current scale, so the values are adjusted down
	// slightly to reflect the space that will actually be available when the
	// visscale is applied.

	int getScaledImageableWidth() {
		// round the value upwards so we are certain to encompass the space.
		double longWidth = Math.ceil(pageFormat.getImageableWidth() / scale);
		// Ceiling then truncation; for example 500 / 0.8 = 625.0 gives 625, and 501 / 0.8 = 626.25
		// gives 627.
		return (int)longWidth;
	}

	/**
	 * Returns the height that is scaled for this visualization.
	 * @return An integer value
	 */
	int getScaledImageableHeight() {
		double longHeight = Math.ceil(pageFormat.getImageableHeight() / scale);
		return (int)longHeight;
	}

	/**
	 * Set the scale for the vis
	 */
	void scaleForDrawing(Graphics2D g2d) {
		g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		// Translation comes first, so the page offset is in device units and is not scaled.
		g2d.scale(scale, scale);
	}
	
	/**
	 * Sets the scale for the vis on the processor's graphics, shifting and
	 * scaling the processor's clip to match so it is only as big as the page.
	 */
	void scaleForDrawing(Graphics2DProcessor processor) {

		double imageableX = pageFormat.getImageableX();
		double imageableY = pageFormat.getImageableY();
		// Limit the clip rect so it is only as big as the page.
		processor.translateClip(-imageableX, -imageableY);
		// The clip is in drawing units; after the translate it is divided by the scale so it
		// matches the scaled graphics.
		processor.scaleClip(1/scale, 1/scale);

		// the "real" part that tells the graphic what the scale is.
		Graphics2D g2d = processor.getGraphics();
		g2d.translate(imageableX, imageableY);
		g2d.scale(scale, scale);
	}

	/**
	 * A companion to scaleForDrawing, used to reset the brush to the
	 * translate/scale it started with.
	 */
	void unscaleForDrawing(Graphics2DProcessor processor) {
		double imageableX = pageFormat.getImageableX();
		double imageableY = pageFormat.getImageableY();
		// Set the clip to the same values as the graphics scale to restore
		// the clip to its max.
		processor.scaleClip(scale, scale);
		// Undoes scaleForDrawing in the reverse order, scaling back before translating, so clip
		// and transform end where they started.
		processor.translateClip(imageableX, imageableY);

		// the "real" part that tells the graphic which way is up.
		Graphics2D g2d = processor.getGraphics();
		// Reversal order matters: unscale first, then translate back, mirroring the translate then
		// scale used in scaleForDrawing.
		g2d.scale(1/scale, 1/scale);
		g2d.translate(-imageableX, -imageableY);
	}

	/**
	 * Restores the graphic to its brush. This is the logical companion to
	 * scaleForDrawing, so the graphics2d can be reused.
	 */
	void unscaleForDrawing(Graphics2D g2d) {
		g2d.scale(1/scale, 1/scale);
		g2d.translate(-pageFormat.getImageableX(), -pageFormat.getImageableY());
	}

	/**
	 * Converts a dimension from scaled space to non-scaled space.
	 * 
	 * @param inScaledSpace The dimension in scaled space
	 * 
	 * @return The dimension in non-scaled space.
	 */
	Dimension getUnscaledSize(Dimension inScaledSpace) {
		// Multiplies by scale and floors; for example width 100 at scale 0.925 gives 92.
		return new Dimension(
				(int)Math.floor(inScaledSpace.width * scale),
				(int)Math.floor(inScaledSpace.height * scale));
	}
	

	/**
	 * Determine the overall scale to apply. Keep adjusting the scale until
	 * the vis can print within the imageable space.
	 * @param footerHeight the height reserved below the vis
	 * @return the scale to apply
	 */
	private double calculateScale(boolean scaleThisVisToWidth, 
			boolean scaleThisVisToHeight, PageFormat pageFormat, Visualization vis, float rawScale, int footerHeight, FontRenderContext printTextContext) throws VisualizationException  {

		
		if (!(scaleThisVisToWidth || scaleThisVisToHeight)) {
			// The raw component scale is used unchanged when no fit is requested.
			return rawScale;
		}
		
		// Starts from rawScale, so a fit can only shrink the vis, never enlarge it past the raw
		// scale.
		double visScale = rawScale;
		// both width and height are accounted for. Whatever is hit first
		// is just fine. Make it slightly less than the value that actually
		// fits exactly.
		double largestHeight = pageFormat.getImageableHeight() - footerHeight - 3.5;
		double largestWidth = pageFormat.getImageableWidth() -  3.5;

		int trials = 0;

		boolean scaleIsGoodEnough = false;

		// We'll only try three times.
		while (!scaleIsGoodEnough && trials < 3) {
			scaleIsGoodEnough = true;
			trials++;

			// In this case width is important.
			if (scaleThisVisToWidth) {


				visScale = Math.min(
					visScale, 
					largestWidth / vis.getOutputWidth(printTextContext));

				if (scaleThisVisToHeight) {
					visScale = Math.min(
							visScale, 
							largestHeight / vis.getOutputHeight(printTextContext));
				}
			} else {
				// Get the scale that makes the output fit into the page
				// vertically.
				visScale = Math.min(
					visScale, 
					largestHeight / vis.getOutputHeight(printTextContext));
			}

			// The output size depends on the render context, so measurement is redone with the
			// scale being tried.
			printTextContext = new FontRenderContext(AffineTransform.getScaleInstance(visScale, visScale), true, false);

			if (scaleThisVisToWidth) {

				double scaledWidth = visScale * vis.getOutputWidth(printTextContext);

				// if we scaled the result such that it would be exactly the same
				// size as the page and then cropped it to the crop area we would
				// have a scale value we could accept. This is the same as the basic
				// scale, above
				if (scaledWidth > largestWidth) {
					scaleIsGoodEnough = false;
					// Each failed check reduces the scale by 7.5%; for example 1.0 becomes 0.925,
					// then 0.8556.
					visScale = visScale * TRIAL_SCALE_FACTOR;
					printTextContext = new FontRenderContext(AffineTransform.getScaleInstance(visScale, visScale), true, false);
				}

				// Height is only checked once width has passed, so a single pass never shrinks the
				// scale twice.
				if (scaleThisVisToHeight && scaleIsGoodEnough) {
					// we passed the width check. check height constraints.
					double scaledHeight = visScale * vis.getOutputHeight(printTextContext);
					if (scaledHeight > largestHeight) {
						scaleIsGoodEnough = false;
						visScale = visScale * TRIAL_SCALE_FACTOR;
						printTextContext = new FontRenderContext(AffineTransform.getScaleInstance(visScale, visScale), true, false);
					} 
				}

			} else {
				double scaledHeight = visScale * vis.getOutputHeight(printTextContext);
				// if we scaled the result such that it would be exactly the same
				// size as the page and then cropped it to the crop area we would
				// have a scale value we could accept. This is the same as the basic
				// scale, above
				if (scaledHeight > largestHeight) {
					scaleIsGoodEnough = false;
					visScale = visScale * TRIAL_SCALE_FACTOR;
					printTextContext = new FontRenderContext(AffineTransform.getScaleInstance(visScale, visScale), true, false);
				} 
			}
		} // trials
		
		return visScale;
	}
}
