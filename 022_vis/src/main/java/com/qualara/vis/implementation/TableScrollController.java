package com.qualara.vis.implementation;

import com.qualara.vis.Visualization;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.facet.TableLayoutSpecification;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * MouseWheelListener for scrolling through (large) grid visualizations.
 */
class TableScrollController extends AbstractController implements AdjustmentListener, MouseWheelListener {

	/**
	 * Both scrollbars are created once and kept, so setActive can add them to a new wrapping panel
	 * while their settings and listeners stay in place.
	 */
	private final JScrollBar horizontalScrollBar;

	private final JScrollBar verticalScrollBar;

	private int scrollWidth;

	private int scrollHeight;

	private Image outputImage;

	/**
	 * Repaints left before a full rebuild. activateScrollBar sets it to 0, so the next paint
	 * rebuilds the image. Each scrollbar adjustment adds one, and each later paint uses the cached
	 * image and takes one off.
	 */
	private int scrollCount = 0;

	private Rectangle cellRectangle = new Rectangle(0, 0, 0, 0);

	private Rectangle graphRectangle = new Rectangle(0, 0, 0, 0);

	/**
	 * 
	 * Constructor for processing mouse scroll wheel events on grid
	 * visualizations.
	 * 
	 * @param component
	 *            the parent visualization component
	 */
	protected TableScrollController(VisualizationComponent component) {
		// This controller listens to its own scrollbars, so setting their values in code also
		// fires adjustmentValueChanged.
		super(component, 10005);
		this.verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
		this.horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);

		verticalScrollBar.addAdjustmentListener(this);
		horizontalScrollBar.addAdjustmentListener(this);
	}

	public MouseWheelListener getMouseWheelListener() {
		return this;
	}

	/**
	 * Processes the event where the window size changed for the enclosing Image
	 * Component
	 */
	public void sizeChanged() {
		// Dropping the cached image makes the next paintOverlay rebuild it for the new size.
		outputImage = null;// invalidate
		activateScrollBar();
	}

	/**
	 * Activate or de-activate the scrollbars and show/hide them on the
	 * component
	 * 
	 * @param active
	 */
	public void setActive(boolean active) {
		super.setActive(active);
		// The component is only re-parented while its parent holds no JScrollBar. After the first
		// wrap the parent is the new panel, which holds the scrollbars, so calling this again does
		// not nest another panel.
		if (scrollbarsNeeded()) {
			Container container = component.getJComponent().getParent();
			JPanel jpanel = new JPanel(new BorderLayout());
			container.remove(component.getJComponent());
			jpanel.add(component.getJComponent(), BorderLayout.CENTER);
			jpanel.add(verticalScrollBar, BorderLayout.EAST);
			jpanel.add(horizontalScrollBar, BorderLayout.SOUTH);
			// The wrapping panel is added at BorderLayout.CENTER, so this assumes the old
			// container uses a BorderLayout.
			container.add(jpanel, BorderLayout.CENTER);
			container.invalidate();
		}

		activateScrollBar();
	}

	/**
	 * Paints the overlay
	 * 
	 * @param g
	 *            the Graphics2D to draw on
	 */
	public void paintOverlay(Graphics2D g) {
		try {
			if (!isReadyForEvent()) {
				return;
			}

			// A null rectangle, a zero count or a missing image each force a full rebuild.
			// Otherwise the cached image is reused and only the scroll offsets change.
			if (outputImage == null // when output image needs to be invalidate
					|| scrollCount == 0 // for scrollbar adjustment
					|| graphRectangle == null // for invalidated graph
												// rectangle
					|| cellRectangle == null// for invalidated cell
											// rectangle
			) {
				activateScrollBar();
				buildOriginalImageAndInfo();
			} else {
				scrollCount--;
			}
			// if still null, there is no table layout to scroll
			if (outputImage == null || graphRectangle == null || cellRectangle == null) {
				return;
			}

			// total size of the component
			Dimension componentDimension = this.component.getJComponent().getSize();

			// first draw white over the entire area
			g.setColor(Color.white);
			g.fillRect(0, 0, (int) componentDimension.getWidth(), (int) componentDimension.getHeight());

			paintScrollTable(g);
		} catch (VisualizationException vx) {
			this.component.getErrorHandler().handleThrowable(vx);
		}

	}

	public boolean canBeReused() {
		return true;
	}

	/**
	 * Always returns true.
	 */
	public boolean needsFacetInfo() {
		return true;
	}

	/**
	 * Recomputes the scroll offsets when a scrollbar is moved.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (!active) {
			return;
		}

		ComponentNavigation navigation = component.getNavigation();
		Dimension component = navigation.getComponentSize();
		Dimension model = navigation.getVisualizationSize();

		if (verticalScrollBar == e.getSource()) {
			// The pixel offset is the value scaled to the overflow. For example, with a model
			// height of 1000, a component height of 400, a maximum of 400 and a visible amount of
			// 100, a value of 150 scrolls 600 / 300 * 150 = 300 pixels.
			double range = verticalScrollBar.getMaximum() - verticalScrollBar.getVisibleAmount();
			scrollHeight = (int) ((model.getHeight() - component.getHeight()) / range * e.getValue());
		}
		if (horizontalScrollBar == e.getSource()) {
			double range = horizontalScrollBar.getMaximum() - horizontalScrollBar.getVisibleAmount();
			scrollWidth = (int) ((model.getWidth() - component.getWidth()) / range * e.getValue());
		}

		// The count lets the following paint reuse the cached image instead of rebuilding it,
		// which would reset the scrollbars to 0.
		scrollCount++;
		this.component.repaintOverlay();
	}

	/**
	 * For scrolling.
	 * 
	 * @param e
	 *            tell which direction to scroll
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (!isReadyForEvent()) {
			return;
		}

		// Only unit scrolling on a vertical overflow is handled. Block-scroll wheel events and
		// horizontal overflow are ignored.
		if (needsVerticalScroll() && MouseWheelEvent.WHEEL_UNIT_SCROLL == e.getScrollType()) {
			int moves = e.getUnitsToScroll() * verticalScrollBar.getUnitIncrement();
			// JScrollBar clamps the value to its range, and the resulting adjustment event
			// recomputes scrollHeight.
			verticalScrollBar.setValue(verticalScrollBar.getValue() + moves);
		}
	}

	/**
	 * Process event when the specification changes.
	 */
	public void specificationChanged(SpecificationChangeEvent e) {
		if (!active) {
			return;
		}

		this.outputImage = null;
	}

	/**
	 * Simply activates the scrollbars when a new specification is added to the
	 * VisualizationComponent.
	 */
	public void specificationWasReplaced() {
		if (!active) {
			return;
		}

		activateScrollBar();
	}

	/**
	 * Paints the scrolled table.
	 * 
	 * @param g
	 *            the Graphics2D to draw on
	 * @throws VisualizationException
	 */
	private void paintScrollTable(Graphics g) throws VisualizationException {
		Graphics2D g2d = (Graphics2D) g;

		ComponentNavigation navigation = this.component.getNavigation();
		// Every drawSubImage call runs in the navigation's transformed space until untransform at
		// the end.
		navigation.transform(g2d);

		Dimension componentDimension = navigation.getComponentSize();
		Dimension modelDimension = navigation.getVisualizationSize();

		// graphTop and graphBottom are the title margins above and below the graph rectangle in
		// the model image.
		int graphTop = graphRectangle.y;
		int graphBottom = (int) (modelDimension.getHeight() - graphRectangle.getMaxY());

		// in title area
		drawSubImage(g, 0, // sx
				0, // sy
				(int) componentDimension.getWidth(), // sw
				graphTop - 1, // sh
				0, // tx
				0); // ty

		// in-screen values
		int[] sourceX = { // left, middle, right
		0, // left x
				scrollWidth + cellRectangle.x, // middle x
				(int) (cellRectangle.getMaxX()) // right x
		};
		// The table is split into a 3x3 grid. The left/right columns and top/bottom rows stay
		// fixed, and only the middle cell region is shifted by the scroll offsets.
		int[] sourceAreaWidth = { // within border cells
		cellRectangle.x, // width of the left side
				0, // width of the middle area, set below
				(int) (modelDimension.getWidth() - cellRectangle.getMaxX()) // width
																			// of
																			// the
																			// right
																			// side
		};
		// The middle width is whatever the component has left after the fixed left and right
		// parts. For example, a width of 800 with parts of 100 and 50 leaves 650.
		sourceAreaWidth[1] = (int) (componentDimension.getWidth() - sourceAreaWidth[0] - sourceAreaWidth[2]);
		int[] targetX = { // left, middle, right
		sourceX[0], // from left to left
				cellRectangle.x, // middle at its cellRectangle.x
				componentDimension.width - sourceAreaWidth[2] // to right
																		// of its
																		// right
																		// side
		};

		// same rules with height
		int[] sourceY = { graphRectangle.y, // first
				scrollHeight + cellRectangle.y, // second
				(int) (cellRectangle.getMaxY()) };
		int[] sourceAreaHeight = { cellRectangle.y - graphRectangle.y, // before
																				// cell
				0, // this is the middle, will have value later
				(int) (graphRectangle.getMaxY() - cellRectangle.getMaxY()) };
		// The middle height is whatever the component has left after the title margins and the
		// fixed top and bottom rows, so the middle rows end where the bottom rows start.
		sourceAreaHeight[1] = (int) (componentDimension.getHeight() - sourceAreaHeight[0] - sourceAreaHeight[2] - graphTop - graphBottom);
		int[] targetY = { sourceY[0], // first start at its source
				cellRectangle.y, // middle same y coordinate as centered
				componentDimension.height - sourceAreaHeight[2] - graphBottom // last
																						// same
																						// from
																						// bottom
		};

		// copy the nine regions of the table
		for (int i = 0; i < sourceX.length; i++) {
			for (int j = 0; j < sourceY.length; j++) {
				drawSubImage(g, sourceX[i], // sx
						sourceY[j], // sy
						sourceAreaWidth[i], // sw
						sourceAreaHeight[j], // sh
						targetX[i], // tx
						targetY[j] // ty
				);
			}
		}

		// in some title region
		drawSubImage(g, 0, // sx
				(int) graphRectangle.getMaxY() + 1, // sy
				(int) componentDimension.getWidth(), // sw
				graphBottom, // sh
				0, // tx
				(int) (componentDimension.getHeight() - graphBottom) // ty
		);

		navigation.untransform(g2d);
	}

	/**
	 * source rectangle is an area inside outputImage target rectangle is area
	 * declared at graphic
	 * 
	 */
	private void drawSubImage(Graphics g, int sourceX, int sourceY, int sourceWidth, int sourceHeight, int targetX, int targetY) {
		g.drawImage(outputImage, targetX, // dx1
				targetY, // dy1
				targetX + sourceWidth, // dx2
				targetY + sourceHeight, // dy2
				sourceX, // sx1
				sourceY, // sy1
				sourceX + sourceWidth, // sx2
				sourceY + sourceHeight, // sy2
				this.component.getJComponent()// imageObserver
		);
	}

	/**
	 * Checks whether the parent container still lacks the scrollbars.
	 */
	private boolean scrollbarsNeeded() {
		// Having no parent means the component is not yet in a hierarchy, so no wrapping is
		// attempted.
		Container container = this.component.getJComponent().getParent();
		if (container == null) {
			return false;
		}
		Component[] components = container.getComponents();
		for (Component component : components) {
			if (component instanceof JScrollBar) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Construct the internal original image corresponding to the visualization
	 */
	private void buildOriginalImageAndInfo() {
		if (!this.component.ready()) {
			return;
		}
		Visualization visualization = this.component.getVisualization();

		// When there are several table layouts, the last descendant found decides the scroll
		// regions.
		TableLayoutSpecification[] tableSpecs = visualization.getSpecification()
				.findDescendantsOfType(TableLayoutSpecification.class);
		if (tableSpecs.length == 0) {
			return;
		}
		TableLayoutSpecification tableSpec = tableSpecs[tableSpecs.length - 1];

		// rectangle for non title region
		cellRectangle = getRectangle(
				HitInfo.makeSimple(tableSpec.findAncestorOfType(GraphSpecification.class), "cell"));

		// all rectangle
		graphRectangle = getRectangle(HitInfo.makeSimple(tableSpec));

		// target image
		synchronized (this.component.getVisualization()) {
			try {
				Dimension componentDimension = this.component.getNavigation().getComponentSize();
				Dimension modelDimension = this.component.getNavigation().getVisualizationSize();
				// The output is at least the component size, so the image covers the whole visible
				// area even when the model is smaller.
				visualization.setOutputSize(Math.max(modelDimension.width, componentDimension.width),
						Math.max(modelDimension.height, componentDimension.height));
				outputImage = this.component.getImage();
			} catch (VisualizationException vx) {
				this.component.getErrorHandler().handleThrowable(vx);
			}
		}
	}

	/**
	 * 
	 * @param hitInfo
	 *            the root of the tree
	 * @return union of the bounds of all shapes for <code>hitInfo</code>, or
	 *         null if there are none
	 */
	private Rectangle getRectangle(HitInfo hitInfo) {
		// Returns null for an empty collection. paintOverlay then treats a null graphRectangle as
		// having no layout.
		Collection shapes = this.component.getHitDetector().getAllShapesFor(hitInfo, true);
		Iterator it = shapes.iterator();
		Rectangle rectangle = null;
		while (it.hasNext()) {
			Shape shape = (Shape) it.next();
			if (rectangle == null) {
				rectangle = shape.getBounds();
			} else {
				rectangle = rectangle.union(shape.getBounds());
			}
		}
		return rectangle;
	}

	/**
	 * Activates the scrollbars. If the viewport is not large enough to see the
	 * contents, the scrollbars are set to visible.
	 */
	private void activateScrollBar() {
		scrollHeight = 0;
		scrollWidth = 0;
		// Resetting the values fires adjustment events, which increment scrollCount. The count is
		// set back to 0 at the end of this method so the next paint still rebuilds.
		this.verticalScrollBar.setValue(0);
		this.horizontalScrollBar.setValue(0);

		Dimension componentDimension = this.component.getNavigation().getComponentSize();
		Dimension modelDimension = this.component.getNavigation().getVisualizationSize();

		if (null == modelDimension || null == cellRectangle) {
			return;
		}

		// set the scrollbar for the y-axis
		if (needsVerticalScroll()) { // Needs vertical scrollbar

			// set the maximum value of the vertical ScrollBar.
			verticalScrollBar.setMaximum(componentDimension.height);

			// rectangle's visible area
			double correctVisibleAmount = (componentDimension.height - cellRectangle.y) * componentDimension.height
					/ (modelDimension.height - cellRectangle.y);
			verticalScrollBar.setVisibleAmount((int) correctVisibleAmount);

			verticalScrollBar.setBlockIncrement((int) correctVisibleAmount);

			// The bar is shown only while the controller is active, even when there is overflow.
			verticalScrollBar.setVisible(active);

		} else { // does not need vertical scrollbar
			verticalScrollBar.setVisible(false);
		}

		// set the scrollbar for the x-axis
		if (needsHorizontalScroll()) { // Needs horizontal scrollbar

			// set the maximum value of the horizontal ScrollBar.
			horizontalScrollBar.setMaximum(componentDimension.width);

			double correctVisibleAmount = (componentDimension.width - cellRectangle.x) * componentDimension.width
					/ (modelDimension.width - cellRectangle.x);
			horizontalScrollBar.setVisibleAmount((int) correctVisibleAmount);

			horizontalScrollBar.setBlockIncrement((int) correctVisibleAmount);

			horizontalScrollBar.setVisible(active);

		} else { // does not need horizontal scrollbar
			horizontalScrollBar.setVisible(false);
		}

		// validate the owning panel so the scrollbars show up.
		Container parent = this.component.getJComponent().getParent();
		if (parent != null) {
			parent.invalidate();
			parent.validate();
		}

		scrollCount = 0;
	}

	/**
	 * Determine if a vertical scrollbar is needed.
	 */
	private boolean needsVerticalScroll() {
		ComponentNavigation navigation = this.component.getNavigation();
		Dimension component = navigation.getComponentSize();
		// A zero-height component never gets a scrollbar, which also avoids scaling by an empty
		// viewport.
		return navigation.getVisualizationSize().height > component.getHeight() && component.getHeight() > 0;
	}

	/**
	 * Determine if a horizontal scrollbar is needed.
	 */
	private boolean needsHorizontalScroll() {
		ComponentNavigation navigation = this.component.getNavigation();
		Dimension component = navigation.getComponentSize();
		return navigation.getVisualizationSize().width > component.getWidth() && component.getWidth() > 0;
	}

}
