/*
 * Builds a print preview of a visualization as a grid of scaled page images and re-renders it
 * whenever a print setting changes. Each setter stores its value and calls rebuild. rebuild
 * interrupts any running builder thread, waits for it to end, then starts a new thread that
 * executes run. run clears the panel on the Swing event thread and calls buildStructure on the
 * builder thread. buildStructure makes a fresh output manager from a cloned specification and
 * renders each page into a label, after which run revalidates the parent. Swing changes go through
 * onEventThread, so they are applied in order on the event thread.
 */
package com.qualara.vis.graphboard.actions.print;

import com.qualara.vis.CustomOutputManager;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.graphboard.util.PrintOptions;
import com.qualara.vis.processors.Graphics2DProcessor;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.util.Log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PrintPreviewPanel
extends JPanel
implements Runnable {

    /**
     * Factor for each page image; at 0.25 a page 612 points wide becomes an image 153 pixels wide.
     */
    private float zoom = 0.25f;
    private final VisualizationComponent component;
    /**
     * When true, pages are rendered once per layer of the output manager and laid out three labels
     * per row.
     */
    private boolean showAllLayers = false;
    /**
     * Replaced on every build by a manager for a cloned specification, so getCustomOutputManager
     * returns the manager behind the pages last built.
     */
    private CustomOutputManager outputManager;
    private boolean shrinkHorizontally;
    private boolean shrinkVertically;
    private String topText;
    private String bottomText;
    /**
     * Passed to setWidowOrphanLimit on each build.
     */
    private int widowsAndOrphans = 2;
    /**
     * Multiplied by 72 and divided by Length.getDPI() before it reaches the output manager.
     */
    private float scale = 1.0f;
    /**
     * Builder thread started by the latest rebuild; the next rebuild interrupts and joins it
     * before starting another.
     */
    private Thread thread;
    private PrintOptions options;

    /**
     * Builds the first preview on the calling thread. Any exception goes to the component's error
     * handler instead of propagating.
     */
    public PrintPreviewPanel(VisualizationComponent vc) {
        this.component = vc;

        try {
            options = PrintOptions.getInstance();
            // First manager comes from the displayed visualization; buildStructure replaces it
            // straight away.
            outputManager= vc.getVisualization().getCustomOutputManager(options.getPageFormat());

            buildStructure();
        } catch (Exception e) {
            vc.getErrorHandler().handleThrowable(e);
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            // The previous pages are cleared first, so the labels queued later by buildStructure
            // are added to an empty panel.
            onEventThread(new Runnable() {
                public void run() {
                    removeAll();
                    invalidate();
                    getParent().validate();
                    getParent().repaint();
                }
            });
            // Runs on the builder thread; each label add is queued to the event thread after the
            // removeAll queued above.
            buildStructure();
            // Revalidation is queued after the new labels, so the parent lays out the finished
            // grid.
            onEventThread(new Runnable() {
                public void run() {
                    invalidate();
                    getParent().validate();
                    getParent().repaint();
                }
            });
        } catch(VisualizationException e) {
            component.getErrorHandler().handleThrowable(e);
        }
    }

    /**
     * @return Returns the bottomText.
     */
    public String getBottomText() {
        return bottomText;
    }

    /**
     * @param bottomText The bottomText to set.
     */
    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        // Every setter starts a full re-render on a new thread, so several calls in a row
        // interrupt several builds.
        rebuild();
    }

    /**
     * @return Returns the outputManager.
     */
    public CustomOutputManager getCustomOutputManager() {
        return outputManager;
    }

    /**
     * @return Returns the topText.
     */
    public String getTopText() {
        return topText;
    }

    /**
     * @param topText The topText to set.
     */
    public void setTopText(String topText) {
        this.topText = topText;
        rebuild();
    }

    /**
     * @return Returns the scale.
     */
    public float getScale() {
        return scale;
    }

    /**
     * @param scale The scale to set.
     */
    public void setScale(float scale) {
        this.scale = scale;
        rebuild();
    }

    /**
     * @return Returns the widowsAndOrphans.
     */
    public int getWidowOrphans() {
        return widowsAndOrphans;
    }

    /**
     * @param widowsAndOrphans The widowsAndOrphans to set.
     */
    public void setWidowOrphans(int widowsAndOrphans) {
        this.widowsAndOrphans = widowsAndOrphans;
        rebuild();
    }

    /**
     * @return Returns the zoom.
     */
    public float getZoom() {
        return zoom;
    }


    public void setZoom(float newZoom) throws VisualizationException {
        // An unchanged zoom skips the re-render.
        if (newZoom == zoom) return;

        zoom = newZoom;
        rebuild();
    }

    /**
     * @return Returns the showAllLayers.
     */
    public boolean isShowAllLayers() {
        return showAllLayers;
    }

    /**
     * @param showAllLayers The showAllLayers to set.
     */
    public void setShowAllLayers(boolean showAllLayers) {
        this.showAllLayers = showAllLayers;
        rebuild();
    }

    public boolean isShrinkToFitHorizontally() {
        return shrinkHorizontally;
    }

    public void setShrinkToFitHorizontally(boolean shrinkHorizontally) {
        this.shrinkHorizontally = shrinkHorizontally;
        rebuild();
    }

    public boolean isShrinkToFitVertically() {
        return shrinkVertically;
    }

    public void setShrinkToFitVertically(boolean shrinkVertically) {
        this.shrinkVertically = shrinkVertically;
        rebuild();
    }

    /**
     * join(0) waits with no time limit for the old builder to end. The interrupt makes it stop at
     * its next sleep, where buildStructure removes the pages it has added so far.
     */
    public void rebuild() {
        try {
            if (thread!=null) {
                thread.interrupt();
                thread.join(0);
            }
            thread=new Thread(this, "PrintPreviewBuilder");
            thread.start();
        } catch(Exception e) {
            component.getErrorHandler().handleThrowable(e);
        }
    }

    // Runs Swing changes on the event thread, queued in order when called from elsewhere.
    private void onEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeLater(r);
    }

    // Renders page (x, y) into an image and adds it as a label.
    private void addPage(int x, int y)
    throws VisualizationException, InterruptedException {

        Log.fine("start page");


        // Size comes from the first page's format, in points of 1/72 inch, and is used for every
        // page image.
        GraphicsConfiguration gc = component.getJComponent().getGraphicsConfiguration();
        PageFormat format = outputManager.getPageFormat(0);
        int width = (int)format.getWidth();
        int height = (int)format.getHeight();

        // Adding 0.99 before truncation rounds fractional sizes up: 595 at zoom 0.25 gives 148.75
        // + 0.99 = 149.74, so 149 pixels.
        BufferedImage image = gc.createCompatibleImage(
                (int)(width * zoom+0.99),
                (int)(height * zoom+0.99));

        Graphics2D graphics = image.createGraphics();
        // With this scaling the page is drawn in page units while the image holds zoomed pixels.
        graphics.scale(zoom, zoom);

        graphics.setColor(Color.white);
        // The fill is in page units, so after scaling it covers the whole image.
        graphics.fillRect(0, 0, width, height);

        Log.finer("run processor");
        // sleep throws InterruptedException once rebuild has interrupted this thread, so these
        // pauses are where a superseded build stops.
        Thread.currentThread().sleep(10);
        // The Dimension carries the page column x and row y, not a size in pixels.
        outputManager.runProcessor(
                new Graphics2DProcessor(graphics),
                new Dimension(x, y));
        Thread.currentThread().sleep(10);
        Log.finer("done run processor");
       final JLabel label = new JLabel(new ImageIcon(image));
        label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Each label is added on the event thread, in the order the pages were rendered.
        onEventThread(new Runnable() {
            public void run() {
                add(label);
            }
        });
        Log.finer("end page");
    }

    /**
     * Renders the pages row by row and left to right, which matches the fill order of GridLayout.
     */
    private void addingPages()
    throws VisualizationException, InterruptedException {
        Log.fine("getSizeInPages");
        Dimension dimension = outputManager.getSizeInPages();
        Thread.currentThread().sleep(10);

        Log.fine("adding pages: " +dimension);

        for (int j = 0; j < dimension.height; ++j) {
            for (int i = 0; i < dimension.width; ++i) {

                // Pages outside the last row are always rendered, as is each page when there is
                // one row and the first page of the last row. Other last-row pages need
                // getPageSize to report a positive width. With 3 columns and 2 rows, only (1,1)
                // and (2,1) are checked.
                if ((j != dimension.height - 1) || (j <= 0) || (i <= 0)) {
                    addPage(i, j);
                } else {
                    Dimension size = outputManager.getPageSize(new Dimension(i, j));

                    if ((size != null) && (size.width > 0)) addPage(i, j);
                }
            }
        }
        Log.fine("end");
    }

    private void buildStructure()
    throws VisualizationException {
        try {
            Log.fine("start");

            // The settings below go to a visualization built from a clone of the specification,
            // not to the displayed visualization's manager.
            VisualizationSpecification spec = component.getVisualization().getSpecification().clone();
            outputManager = 
            	VisualizationFactory.getInstance().makeVisualization(spec).getCustomOutputManager(options.getPageFormat());

            outputManager.setContinuationText(topText, bottomText);
            outputManager.setShrinkToFit(shrinkHorizontally, shrinkVertically);
            outputManager.setWidowOrphanLimit(widowsAndOrphans);
            // Converts the user scale against Length.getDPI(); with a DPI of 96, a scale of 1.0
            // gives 72/96 = 0.75.
            outputManager.setScalingFactor(scale * 72 / Length.getDPI());

            Thread.currentThread().sleep(10);

            if (showAllLayers) {
                List layers = outputManager.getLayers();

                onEventThread(new Runnable() {
                    public void run() {
                        // Zero rows lets GridLayout grow as many rows as needed for three columns,
                        // since the total page count over all layers is not known here.
                        setLayout(new GridLayout(0, 3));
                    }
                });

                if (layers == null) {
                    // Without a layer list, the pages are rendered once for the current state.
                    addingPages();
                } else {
                    Log.fine("getSizeInPages");
                    // The current layer is saved because each iteration switches the manager to
                    // another layer; it is restored after the loop.
                    String[] skipLayer = outputManager.getCurrentLayer();
                    Iterator it = layers.iterator();

                    while (it.hasNext()) {
                        String[] layer = (String[])it.next();

                        outputManager.setCurrentLayer(layer);
                        addingPages();
                    }

                    outputManager.setCurrentLayer(skipLayer);
                }
            } else {
                // Final so the event-thread task can read it. The grid matches the page layout in
                // rows by columns.
                final Dimension dimension = outputManager.getSizeInPages();
                onEventThread(new Runnable() {
                    public void run() {
                        setLayout(new GridLayout(dimension.height, dimension.width));
                    }
                });
                addingPages();
            }
        } catch(InterruptedException e) {
            // An interrupt means a newer build has started, so the partial pages are removed. A
            // VisualizationException propagates instead.
            onEventThread(new Runnable() {
                public void run() {
                    removeAll();
                }
            });
        }
    }
}
