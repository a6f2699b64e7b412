package com.qualara.vis.implementation;

import com.qualara.vis.Visualization;
import com.qualara.vis.component.BuildReporter;
import com.qualara.vis.component.BuildResult;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.component.hit.HitProcessor;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.processors.Graphics2DProcessor;
import com.qualara.vis.util.Log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import javax.swing.SwingUtilities;

/**
 * Builds the image of a component's visualization, in the background for ordinary refreshes and
 * at once for transitory changes (a controller's drag), and keeps the image and the hits of the
 * last build. Builds are reported to the BuildReporters on the event dispatch thread; a refresh
 * asked for while a build runs starts one more build when it ends.
 */
class ComponentBuilder {

    private enum State {
        IDLE, BUILDING, ERROR, NOT_BUILDABLE
    }

    private VisualizationComponentImpl component;

    /**
     * Copy-on-write lets a reporter remove itself while the reporters are being notified.
     */
    private final List<BuildReporter> listeners = new CopyOnWriteArrayList<BuildReporter>();

    private volatile BufferedImage image;

    private Collection<HitInfo> hits;

    private Collection<HitInfo> facetHits;

    private volatile State state = State.IDLE;

    /** The largest image area (pixels) built; zero or less for no limit. */
    private int maxSize;

    /** Raised by every build and cancel; a background build whose number is stale is dropped. */
    private int generation;

    private boolean rebuildRequested;

    /** The output size last set on the visualization when sized to fit. */
    private Dimension outputSize;

    private Future<?> running;

    /**
     * A single thread runs at most one background build at a time. As a daemon thread, it does not
     * keep the JVM alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "VisComponentBuilder");
            t.setDaemon(true);
            return t;
        }
    });

    ComponentBuilder(VisualizationComponentImpl component) {
        this.component = component;
    }

    /** Adds a reporter of builds; adding one twice does nothing. */
    void addListener(BuildReporter reporter) {
        if (!listeners.contains(reporter)) {
            listeners.add(reporter);
        }
    }

    void removeListener(BuildReporter reporter) {
        listeners.remove(reporter);
    }

    BufferedImage getImage() {
        return image;
    }

    /** Replaces the shown image until the next build (a controller's finished drag). */
    void updateImage(BufferedImage image) {
        this.image = image;
        if (component != null) {
            component.repaint();
        }
    }

    boolean isIdle() {
        return state == State.IDLE;
    }

    boolean isInErrorState() {
        return state == State.ERROR;
    }

    void setMaxSize(int maxArea) {
        this.maxSize = maxArea;
    }

    /** Drops the image; nothing is shown until the next build. */
    void setImageNotBuildable() {
        cancel();
        image = null;
        clearHits();
        state = State.NOT_BUILDABLE;
    }

    /**
     * Starts a build in the background, or asks for one more when a build runs. Must be called on
     * the event dispatch thread.
     */
    void scheduleBuild() {
        if (component == null) {
            return;
        }
        // Requests made during a build collapse into one flag; finish() starts a single further
        // build for all of them.
        if (state == State.BUILDING) {
            rebuildRequested = true;
            return;
        }
        final VisualizationImplementation vis = (VisualizationImplementation) component.getVisualization();
        if (vis == null) {
            return;
        }
        // The size and font context are read on the calling thread, before the work moves to the
        // builder thread.
        final Dimension size = prepareSize(vis);
        final FontRenderContext frc = getImageFontRenderContext();
        // The build's number travels with it; finish() drops the result if a cancel or a later
        // build raised the generation in the meantime.
        final int buildNumber = ++generation;
        state = State.BUILDING;
        fireStarting();
        running = executor.submit(new Runnable() {
            public void run() {
                BufferedImage built = null;
                Exception failure = null;
                try {
                    built = build(vis, size, frc);
                } catch (VisualizationException e) {
                    failure = e;
                } catch (RuntimeException e) {
                    failure = e;
                } catch (OutOfMemoryError e) {
                    // An OutOfMemoryError from a large image is reported like any other build
                    // failure instead of ending the task.
                    failure = VisualizationInternalException.create(e);
                }
                final BufferedImage result = built;
                final Exception error = failure;
                // The result is handed to the event dispatch thread, where the state, the image
                // and the reporters are updated.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finish(buildNumber, result, error);
                    }
                });
            }
        });
    }

    /** Builds at once on the calling thread. */
    BuildResult buildTransitory() throws VisualizationException {
        VisualizationImplementation vis = (VisualizationImplementation) component.getVisualization();
        // A running background build is cancelled first so that its late result cannot replace
        // this image.
        cancelRunning();
        Dimension size = prepareSize(vis);
        fireStarting();
        try {
            image = build(vis, size, getImageFontRenderContext());
            clearHits();
            state = State.IDLE;
        } catch (VisualizationException e) {
            state = State.ERROR;
            throw e;
        } catch (RuntimeException e) {
            state = State.ERROR;
            throw e;
        } finally {
            // The finish is reported even when the build fails, pairing with fireStarting().
            fireFinished();
        }
        // The hits are null here and are found lazily by getHits().
        return new BuildResult(image, null);
    }

    /** Puts back the state of an earlier build; with none, builds again. */
    void setState(BuildResult result) {
        if (result == null || result.getImage() == null) {
            scheduleBuild();
            return;
        }
        cancelRunning();
        image = result.getImage();
        clearHits();
        // The hits come from the earlier result; the facet hits stay null and are found again when
        // asked for.
        hits = result.getHits();
        state = State.IDLE;
        fireFinished();
    }

    /**
     * @param includeFaceting whether the hits carry the facets and ticks of axes
     * @return the hits of the current image (empty while there is none or a build runs)
     */
    Collection<HitInfo> getHits(boolean includeFaceting) throws VisualizationException {
        if (state != State.IDLE || image == null || component == null) {
            return Collections.emptyList();
        }
        Collection<HitInfo> known = includeFaceting ? facetHits : hits;
        if (known != null) {
            return known;
        }
        Visualization vis = component.getVisualization();
        HitProcessor processor = new HitProcessor(true, includeFaceting);
        Collection<HitInfo> found;
        try {
            // The lock on the visualization is the one builds hold, so finding hits never overlaps
            // a build.
            synchronized (vis) {
                vis.runProcessor(processor);
            }
            found = processor.getItems();
        } catch (RuntimeException e) {
            // Kept as no hits until the next build, so a failing chart is not walked on every
            // mouse move.
            Log.warning("No hits: " + e);
            found = Collections.emptyList();
        }
        if (includeFaceting) {
            facetHits = found;
        } else {
            hits = found;
        }
        return found;
    }

    /** Stops a running build; its result is dropped. */
    void cancel() {
        // Only a build that was running reports a finish, pairing with the start it reported.
        boolean wasBuilding = state == State.BUILDING;
        cancelRunning();
        if (wasBuilding) {
            state = State.IDLE;
            fireFinished();
        }
    }

    void detachComponent() {
        cancel();
        listeners.clear();
        // shutdownNow interrupts a running build and takes no further tasks; scheduleBuild()
        // returns early once the component is null.
        executor.shutdownNow();
        image = null;
        clearHits();
        component = null;
    }

    private void cancelRunning() {
        // Raising the generation makes any result already posted by the cancelled build stale. A
        // build that ignores the interrupt still runs to its end, but its result is dropped.
        ++generation;
        rebuildRequested = false;
        if (running != null) {
            running.cancel(true);
            running = null;
        }
    }

    private void finish(int buildNumber, BufferedImage built, Exception error) {
        // A stale build or a detached component leaves the state, the image and the reporters
        // untouched.
        if (buildNumber != generation || component == null) {
            return; // cancelled or replaced
        }
        running = null;
        if (error != null) {
            state = State.ERROR;
            Log.warning("Build failed: " + error);
            component.handleThrowable(error);
        } else {
            image = built;
            clearHits();
            state = State.IDLE;
        }
        fireFinished();
        if (rebuildRequested) {
            rebuildRequested = false;
            scheduleBuild();
        }
    }

    /**
     * Sets the visualization's output size for the navigation method (the component's size when
     * sized to fit, its own size otherwise) and returns the image size to build.
     */
    private Dimension prepareSize(VisualizationImplementation vis) {
        if (component.getNavigation().getMethod() != ComponentNavigation.Method.SIZE_TO_FIT) {
            outputSize = null;
            // A null size makes build() use the visualization's own size.
            return null;
        }
        Dimension size = component.getSize();
        Insets insets = component.getInsets();
        Dimension effective = new Dimension(size.width - insets.left - insets.right,
                size.height - insets.top - insets.bottom);
        // A component with no room yet (not laid out) also falls back to the visualization's own
        // size.
        if (effective.width <= 0 || effective.height <= 0) {
            return null;
        }
        // Set only when it changes: setting the size tells every listener of the component.
        if (!effective.equals(outputSize)) {
            outputSize = effective;
            synchronized (vis) {
                vis.setOutputSize(effective.width, effective.height);
            }
        }
        return effective;
    }

    /**
     * The font render context of the images built (the component's hints on an image's graphics):
     * the one their processor measures with, so that a build does not count as a change of size.
     */
    private FontRenderContext getImageFontRenderContext() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        try {
            component.applyHints(g);
            return g.getFontRenderContext();
        } finally {
            g.dispose();
        }
    }

    /**
     * Draws the visualization into a new image, of the given size or (null) the visualization's
     * own.
     */
    private BufferedImage build(VisualizationImplementation vis, Dimension size, FontRenderContext frc)
            throws VisualizationException {
        synchronized (vis) {
            vis.setFontRenderContext(frc);
            int width, height;
            if (size != null) {
                width = size.width;
                height = size.height;
            } else {
                // A BufferedImage needs a width and height of at least 1.
                width = Math.max(1, vis.getOutputWidth(frc));
                height = Math.max(1, vis.getOutputHeight(frc));
            }
            // The area is multiplied as a long. For example, 50000 x 50000 is 2.5 billion, which
            // would overflow an int.
            if (maxSize > 0 && (long) width * height > maxSize) {
                throw new VisualizationException("Visualization of " + width + "x" + height
                        + " exceeds the largest area of " + maxSize + " pixels");
            }
            BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = result.createGraphics();
            try {
                // The component may be detached while a background build runs.
                if (component != null) {
                    component.applyHints(g);
                }
                // An ARGB image starts transparent, so it is filled white before drawing.
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, width, height);
                vis.runProcessor(new Graphics2DProcessor(g));
            } finally {
                g.dispose();
            }
            return result;
        }
    }

    private void clearHits() {
        hits = null;
        facetHits = null;
    }

    private void fireStarting() {
        for (BuildReporter reporter : listeners) {
            reporter.startingBuild();
        }
    }

    private void fireFinished() {
        for (BuildReporter reporter : listeners) {
            reporter.finishedBuild();
        }
    }
}
