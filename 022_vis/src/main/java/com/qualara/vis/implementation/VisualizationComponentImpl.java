/*
 * Shows a visualization's rendered image in a Swing panel and keeps a transparent overlay pane
 * over it for controllers. A ComponentBuilder produces the image; refresh() schedules a build, and
 * the builder calls back through the BuildReporter methods, where finishedBuild tells listeners
 * and repaints. On each paint the panel takes the builder's image and, in SIZE_TO_FIT mode, asks
 * for a rebuild if the image size no longer matches the panel. The image is then either
 * cross-faded from the last painted one or drawn through the navigation transform above controller
 * underlays. Most methods rely on the builder, navigation, overlay and hit detector that
 * initialize() creates, and destroy() detaches them again.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.Visualization;
import com.qualara.vis.component.BuildReporter;
import com.qualara.vis.component.BuildResult;
import com.qualara.vis.component.Controller;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.VisualizationComponentErrorHandler;
import com.qualara.vis.component.VisualizationComponentListener;
import com.qualara.vis.component.hit.HitDetector;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.implementation.swingControllers.FullAnimationPanel;
import com.qualara.vis.implementation.swingControllers.SortPanel;
import com.qualara.vis.processors.Graphics2DProcessor;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.SpecificationChangeSeverity;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.util.Log;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class VisualizationComponentImpl extends JPanel implements VisualizationComponent, BuildReporter {

	/**
	 * Shared by every instance and bumped in initialize(), so the first panel is named
	 * VisComponent-1, the next VisComponent-2, and so on.
	 */
	private static int index = 0;

	private VisualizationImplementation vis;

	private OverlayPane overlayPane;

	private ComponentBuilder builder;

	private ComponentNavigation navigation;

	private HitDetector hitDetector;

	private Cursor originalCursor;

	/**
	 * The cross-fade in progress, or null when none is running; paintComponent creates it and
	 * clears it once the fade completes.
	 */
	private AnimatedTransition animateTransition;
	/**
	 * Fade length in milliseconds; paintComponent sets it back to 0 when a fade ends, so one call
	 * to setAnimateTransitionTime animates only the next image change.
	 */
	private int animateTransitionTime;
	/**
	 * The image and navigation offset from the previous paint, which become the fading-out side of
	 * the next transition.
	 */
	private Image lastImage;
	private Point lastImageOffset;

	/**
	 * Copy-on-write, so a listener can add or remove listeners while one of the fire loops is
	 * iterating.
	 */
	private final List<VisualizationComponentListener> listeners = new CopyOnWriteArrayList<VisualizationComponentListener>();

	/**
	 * While null, applyHints falls back to the default antialiased hints.
	 */
	private Map hints = null;

	/**
	 * Default handler only prints stack traces; setErrorHandler replaces it.
	 */
	private VisualizationComponentErrorHandler errorHandler =
		new VisualizationComponentErrorHandler() {
			@Override
			public void handleThrowable(Throwable t) {
				t.printStackTrace();
			}

			public void handleThrowable(Throwable t, boolean isBuilderThread) {
				t.printStackTrace();
			}
		};

	/**
	 * Creates a component for the given visualization; call initialize()
	 * before use.
	 */
	public VisualizationComponentImpl(VisualizationImplementation vis)
		throws VisualizationException
	{
		this.vis = vis;
	}

	public void initialize() {
		Log.entering();

		setName("VisComponent-" + ++index);
		// A null layout means the overlay pane and controller components are positioned by hand,
		// as the resize listener below does for the overlay.
		setLayout(null);

		// initialize the swing components
		setLayout(null);
		this.navigation = new ComponentNavigation(this,
				ComponentNavigation.Method.SIZE_TO_FIT);
		builder = new ComponentBuilder(this);
		// Registering this panel as a build listener is what makes finishedBuild run after each
		// build.
		builder.addListener(this);
		hitDetector = new HitDetector(this, true, true);

		overlayPane = new OverlayPane(this);
		add(overlayPane);

		// Keeps the overlay covering the whole panel whenever the panel is resized.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				overlayPane.setLocation(0, 0);
				overlayPane.setSize(getSize());
			}
		});

		// After the panel becomes visible, a builder left in the error state is retried with
		// refresh(); the listener removes itself only after such a retry, so it stays registered
		// until one is needed.
		addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent ancestorEvent) {
				if (isShowing()) {
					if (builder.isInErrorState()) {
						refresh();
						removeAncestorListener(this);
					}
				}
			}

			public void ancestorRemoved(AncestorEvent ancestorEvent) {
			}

			public void ancestorMoved(AncestorEvent ancestorEvent) {
			}

		});

		Log.exiting();
	}

	public void setAnimateTransitionTime(int i) {
		animateTransitionTime = i;
	}

	public VisualizationComponentErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void setErrorHandler(VisualizationComponentErrorHandler errorHandler)
	{
		this.errorHandler = errorHandler;
	}

	/**
	 * Get the hit detector for the visualization component.
	 */
	public HitDetector getHitDetector() {
		return hitDetector;
	}

	public ComponentNavigation getNavigation() {
		return navigation;
	}

	public void setUpdatedImage(BufferedImage i) {
		builder.updateImage(i);
	}

	/**
	 * Marks the image unbuildable and stops the controllers, then repaints so the change becomes
	 * visible.
	 */
	public void setUnshowable() {
		builder.setImageNotBuildable();
		vis.killControllers();
		repaint();
	}

	public void aboutToMakeSpecificationChange() {
	}

	public Collection<HitInfo>
		getHits(boolean includeDisabled)
		throws VisualizationException
	{
		return builder.getHits(includeDisabled);
	}

	public FontRenderContext getFontRenderContext() {
		Log.entering();

		// getGraphics() returns null while the panel is not displayable, so a default context with
		// an identity transform is returned instead.
		Graphics2D g = (Graphics2D) getGraphics();
		if (g == null) {
			// true => antialiased, false => no fractional metrics
			return new FontRenderContext(AffineTransform
				.getTranslateInstance(0, 0), true, false);
		}
		FontRenderContext frc = g.getFontRenderContext();

		Log.exiting(frc);
		return frc;
	}

	public JComponent getJComponent() {
		return this;
	}

	public void addListener(VisualizationComponentListener listener) {
		listeners.add(listener);
	}

	public void removeListener(VisualizationComponentListener listener) {
		listeners.remove(listener);
	}

	public boolean ready() {
		return builder.isIdle();
	}

	public void repaintOverlay() {
		overlayPane.repaint();
	}

	public Visualization getVisualization() {
		return vis;
	}

	/**
	 * Returns the builder's image only while the builder is idle.
	 */
	public Image getImage() throws VisualizationException {
		Image i = builder.getImage();
		if (i != null) {
			if (builder.isIdle()) {
				return i;
			}
		}
		// No finished image is available, so return a 'holding' image
		// instead of a partially built one.
		return vis.makeImage(Color.WHITE, 6);
	}

	public OverlayPane getOverlay() {
		return overlayPane;
	}

	/**
	 * Passing an empty set means no component is kept as reusable; the removal itself runs later
	 * on the event thread.
	 */
	public void destroy() {
		clearSubControls(Collections.EMPTY_SET);
		overlayPane.detachComponent();
		builder.detachComponent();
		hitDetector.detachComponent();

		listeners.clear();

		vis = null;
		hints = null;
		errorHandler = null;
	}

	/**
	 * With no hints set, the default antialiased hints are applied; otherwise the stored map
	 * replaces the graphics hints.
	 */
	public void applyHints(Graphics2D g2) {
		if (hints == null) {
			Graphics2DProcessor.applyAntialiasedHints(g2, false);
		} else {
			// TODO: verify that the hints contain
			// only "safe" choices.
			g2.setRenderingHints(hints);
		}
	}

	/**
	 * Remove the controller UI components from this panel on the event
	 * dispatch thread. The overlay pane, the given reusable components and
	 * running animation panels are kept.
	 */
	public void clearSubControls(final Set reusableComponents) {
		// Deferred to the event dispatch thread, so the components are still present when this
		// method returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Component[] comps = getComponents();
				for (Component comp : comps) {
					if (comp == overlayPane)
						continue; // Don't remove the overlay pane!
					if (reusableComponents.contains(comp)) {
						continue;
					}

					// A FullAnimationPanel that is still running is left in place; any other
					// component is removed.
					boolean removable = true;
					if (comp instanceof FullAnimationPanel) {
						removable = !((FullAnimationPanel) comp).isRunning();
					}

					if (removable) {
						remove(comp);
					}

					// A SortPanel is notified after the removal check.
					if (comp instanceof SortPanel) {
						((SortPanel) comp).notifyControllerRemoved();
					}
				}
			}
		});
	}

	public void fireSpecificationReplaced() {
		for (VisualizationComponentListener listener : listeners) {
			listener.specificationWasReplaced();
		}
	}

	public Map getRendererHints() {
		return hints;
	}

	public boolean isInErrorState() {
		return builder.isInErrorState();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		try {
			Image image = makeImage();
			if (image != null) {
				Graphics2D g2 = (Graphics2D) g;

				// A fade starts only when a time is set, no fade is running, and the image is a
				// different object from the last one painted; on the first paint lastImage is
				// null, so only the fade-in is drawn.
				if (animateTransitionTime > 0 && animateTransition == null
						&& image != lastImage) {
					animateTransition = new AnimatedTransition(lastImage,
							lastImageOffset, image);
				}

				if (animateTransition != null) {
					animateTransition.draw(g2);
					// Near-complete fades end here; with the time reset to 0 and the transition
					// cleared, the repaint draws the final image through the normal path below.
					if (animateTransition.fractionComplete >= 0.999) {
						animateTransition = null;
						animateTransitionTime = 0;
						repaint();
					} else {
						// run() only calls repaint, so each frame queues the next until the
						// fraction reaches the threshold.
						SwingUtilities.invokeLater(animateTransition);
					}
				} else {
					navigation.transformToDrawImage(g2);

					// Iterates over a copy so that changes to the drawer list during painting do
					// not affect this loop; underlays are painted before the image so they appear
					// beneath it.
					for (Controller drawer : new LinkedList<Controller>(
							overlayPane.getPaneDrawers())) {
						drawer.paintUnderlay(g2);
					}

					g2.drawImage(image, 0, 0, this);
					navigation.untransformToDrawImage(g2);
				}

				// Recorded after drawing so the next transition fades out from what is on screen
				// now.
				lastImage = image;
				lastImageOffset = navigation.getOffset();
			}
		} catch (Exception exn) {
			// Painting errors go to the error handler instead of out of the paint call.
			handleThrowable(exn);
			// in case it's recoverable
			repaint();
		}
	}

	/**
	 * Outside SIZE_TO_FIT the builder image is used as is; in SIZE_TO_FIT it must match the panel
	 * size minus insets.
	 */
	private Image makeImage() throws VisualizationException {
		Image image = builder.getImage();
		if (image == null)
			return null;

		if (navigation.getMethod() != ComponentNavigation.Method.SIZE_TO_FIT)
			return image;

		Dimension size = getSize();
		Insets insets = getInsets();
		// For example, a 400x300 panel with 2-pixel borders on every side gives 396x296; an image
		// of exactly that size is returned unchanged.
		Dimension effectiveSize = new Dimension(size.width - insets.left
				- insets.right, size.height - insets.top - insets.bottom);

		Dimension imgSize = new Dimension(image.getWidth(null), image
				.getHeight(null));
		if (effectiveSize.equals(imgSize))
			return image;

		// Resize happened, the image is the wrong size
		builder.scheduleBuild();
		// After scheduling the rebuild, whatever image the builder currently holds is returned.
		return builder.getImage();
	}

	void handleThrowable(Exception exn) {
		errorHandler.handleThrowable(exn);
	}

	public void repaint(long tm, int x, int y, int width, int height) {
		// overlayPane is null until initialize() runs; once it exists, every repainted area is
		// passed on to the overlay as well.
		if (overlayPane != null)
			overlayPane.repaint(tm, x, y, width, height);

		super.repaint(tm, x, y, width, height);
	}

	public void resetCursor() {
		if (originalCursor != null)
			super.setCursor(originalCursor);
	}

	/**
	 * Only the first call records the cursor, so resetCursor always restores the cursor from
	 * before any change.
	 */
	public void setCursor(Cursor cursor) {
		if (originalCursor == null)
			originalCursor = getCursor();

		super.setCursor(cursor);
	}

	public void setMaxArea(int maxArea) {
		builder.setMaxSize(maxArea);
	}

	public void setRendererHints(Map hints) {
		this.hints = hints;
	}

	public void sizeChanged() {
		for (VisualizationComponentListener listener : listeners) {
			listener.sizeChanged();
		}
	}

	public void specificationChanged(SpecificationChangeEvent sce) {
		// refresh() handles asynchronous images well, in any case, we
		// don't want to block while we're building content
		refresh();

		for (VisualizationComponentListener listener : listeners) {
			listener.specificationChanged(sce);
		}
	}

	public void refresh() {
		builder.scheduleBuild();
	}

	public void updateSpecifiedControllers() {
		vis.updateSpecifiedControllerStatus();
	}

	public void addBuildListener(BuildReporter reporter) {
		builder.addListener(reporter);
	}

	public void removeBuildListener(BuildReporter reporter) {
		builder.removeListener(reporter);
	}

	public void startingBuild() {
	}

	public void finishedBuild() {

		// Listeners learn of the refresh before the repaint that shows the new image.
		for (VisualizationComponentListener listener : listeners) {
			listener.wasRefreshed();
		}

		repaint();
	}

	/**
	 * Wraps the panel in a JScrollPane for SCROLL and unwraps it for other methods; both branches
	 * add at BorderLayout.CENTER. The parent is read before wrapping, so the scroll-bar cleanup
	 * below acts on the original container.
	 */
	public void setScrollUIUsed(ComponentNavigation.Method desired) {
		Container parent = getParent();
		if (parent == null)
			return; // We're not placed into the UI yet, so we can't switch yet

		// Searches every ancestor, not only the direct parent, for an enclosing scroll pane.
		JScrollPane pane = getContainingScrollPane();
		// Check whether we really need to do anything...
		if (desired == ComponentNavigation.Method.SCROLL && pane == null) {
			// We should scroll, so stick a scroll pane in
			parent.remove(this);
			parent.add(new JScrollPane(this), BorderLayout.CENTER);
			revalidate(parent);
		} else if (desired != ComponentNavigation.Method.SCROLL && pane != null) {
			// We don't scroll, remove the scroll pane
			Container c = pane.getParent();
			c.remove(pane);
			c.add(this, BorderLayout.CENTER);
			revalidate(parent);
		}

		// TABLE_SCROLL gets no scroll pane here but keeps any scroll bars that already exist.
		if (desired == ComponentNavigation.Method.SCROLL
				|| desired == ComponentNavigation.Method.TABLE_SCROLL) {
			// Scroll bars are fine here
			return;
		}

		// Not using scroll bars, so get rid of any that we happen to have
		for (Component child : parent.getComponents()) {
			if (child instanceof JScrollBar) {
				parent.remove(child);
			}
		}
	}

	/**
	 * Invalidating the parent and validating the top-level window makes the new component tree lay
	 * out at once.
	 */
	private void revalidate(Container parent) {
		parent.invalidate();
		if (getTopLevelAncestor() != null)
			getTopLevelAncestor().validate();
		repaint();
	}

	private JScrollPane getContainingScrollPane() {
		Container c = getParent();
		while (c != null) {
			if (c instanceof JScrollPane) {
				return (JScrollPane) c;
			}
			c = c.getParent();
		}
		return null;
	}

	/**
	 * Declares a coordinates-level change before building, then builds synchronously instead of
	 * scheduling a build.
	 */
	public void displayTransitoryChange() throws VisualizationException {
		// Controllers are making small changes, so build synchronously
		// and repaint straight away.
		vis.specChanged(SpecificationChangeSeverity.coordinates);
		builder.buildTransitory();
		repaint();
	}

	public BuildResult buildNow() throws VisualizationException {
		// Same synchronous build as displayTransitoryChange, but without declaring a change and
		// with the result returned.
		BuildResult br = builder.buildTransitory();
		repaint();
		return br;
	}

	/**
	 * Restores a specification together with an earlier build result, then repaints without
	 * starting a build.
	 */
	public void setState(VisualizationSpecification newSpec, BuildResult state) {
		vis.setSpecificationInternal(newSpec);
		builder.setState(state);
		repaint();
	}

	ComponentBuilder getBuilder() {
		return builder;
	}

	public void cancel() {
		builder.cancel();
	}

	public boolean isIdle() {
		return builder.isIdle();
	}

	/**
	 * One cross-fade from the previous image to the next one, timed from construction; as a
	 * Runnable it only requests the next repaint.
	 */
	private final class AnimatedTransition implements Runnable {
		private final Image previous;
		private final Point lastImageOffset;
		private final Image next;
		private final long start;
		private float fractionComplete;

		private AnimatedTransition(Image lastImage, Point lastImageOffset,
				Image newImage)
		{
			previous = lastImage;
			this.lastImageOffset = lastImageOffset;
			next = newImage;
			start = System.currentTimeMillis();
		}

		public void run() {
			repaint();
		}

		public void draw(Graphics2D g2) {
			// Fraction is elapsed time over the fade length, capped at 1; for example, 150 ms into
			// a 300 ms fade gives 0.5, so both images are drawn at half opacity.
			fractionComplete = ((float) (System.currentTimeMillis() - start))
					/ animateTransitionTime;

			if (fractionComplete > 1) {
				fractionComplete = 1;
			}

			// The old image is drawn only if one exists and the fade is not yet finished.
			if (previous != null && fractionComplete < 1) {
				// We want the old image to gracefully fade away
				Composite c = g2.getComposite();
				AlphaComposite composite = AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, 1 - fractionComplete);
				g2.setComposite(composite);

				// Drawn at its old offset rather than through the navigation transform
				g2.translate(lastImageOffset.x, lastImageOffset.y);
				g2.drawImage(previous, 0, 0, VisualizationComponentImpl.this);
				g2.translate(-lastImageOffset.x, -lastImageOffset.y);

				g2.setComposite(c);
			}

			// At a fraction of exactly 0 the new image is skipped, since it would be fully
			// transparent.
			if (fractionComplete > 0) {
				// We want the new one to gradually appear
				Composite c = g2.getComposite();
				AlphaComposite composite = AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, fractionComplete);
				g2.setComposite(composite);

				// Unlike the old image, the new one is placed through the current navigation
				// transform.
				navigation.transformToDrawImage(g2);
				g2.drawImage(next, 0, 0, VisualizationComponentImpl.this);
				navigation.untransformToDrawImage(g2);

				g2.setComposite(c);
			}
		}
	}
}
