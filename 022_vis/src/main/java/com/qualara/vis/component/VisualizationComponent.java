package com.qualara.vis.component;

import com.qualara.vis.Visualization;
import com.qualara.vis.component.hit.HitDetector;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.implementation.ComponentNavigation;
import com.qualara.vis.implementation.OverlayPane;
import com.qualara.vis.specification.VisualizationSpecification;

import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.util.Collection;

import javax.swing.JComponent;

/** GUI component for a visualization.
 * The VisualizationComponent is responsible for drawing the visualization.
 */
public interface VisualizationComponent {
    /** Gets the Swing JComponent implementation.
     * You are free to place this anywhere in your component hierarchy.
     *
     * @return The Swing component.
     */
    JComponent getJComponent();

    /** Forces the component to repaint and rebuild.
     */
    void refresh();

    /** Adds a listener to this visualization presentation window.
     *
     * @param vcl Listener to subscribe to events.
     */
    void addListener(VisualizationComponentListener vcl);

    /** Removes a listener to this visualization presentation window.
     *
     * @param vcl Listener to remove from events.
     */
    void removeListener(VisualizationComponentListener vcl);

    /** Whether or not the window is ready to be used.
     *
     * @return True if the window can be used, false otherwise
     */
    boolean ready();

    /** Gets the Java font render context used by the window.
     *
     * @return Java font render context
     */
    FontRenderContext getFontRenderContext();

    /** Repaint the next layer (the interaction overlay).
     */
    void repaintOverlay();

    /** Gets the visualization shown in this window.
     *
     * @return Visualization
     */
    Visualization getVisualization();

    /** Get the error handler in use.
     *
     * @return The current error handler.
     */
    VisualizationComponentErrorHandler getErrorHandler();

    /** Set an error handler.
     *
     * @param veh Error handler to use.
     */
    void setErrorHandler(VisualizationComponentErrorHandler veh);

    /** Gets an image of the visualization.
     *
     * @return Image
     */
    Image getImage() throws VisualizationException;

    /** Gets the hit detector.
     *
     * @return the hit detector for the current layout.
     */
    HitDetector getHitDetector();

    /** Gets the Overlay Pane.
     *
     * @return the Overlay Pane for this component.
     */
    OverlayPane getOverlay();

    /** Destroys the instance.
     */
    void destroy();

    /** Updates all controllers attached to the component.
     */
    void updateSpecifiedControllers();

    /** Adds a BuildReporter.
     *
     * @param br the BuildReporter.
     */
    void addBuildListener(BuildReporter br);

    /** Removes a BuildReporter.
     *
     * @param br the BuildReporter.
     */
    void removeBuildListener(BuildReporter br);

    /** Obtains the current navigation.
     *
     * @return Current navigation.
     */
    ComponentNavigation getNavigation();

    /** Sets the maximum area.
     *
     * @param max new maximum area.
     */
    void setMaxArea(int max);

    /** Sets the current implementation as unshowable.
     */
    void setUnshowable();

    /** Must be called before a likely series of changes to the
     * the window's visualization's specification.
     */
    void aboutToMakeSpecificationChange();

    /** Gets all of the hits - specification objects & regions which
     * were drawn in the current visualization.
     *
     * @param indexHits Whether to include index hits.
     * @return A collection of HitInfo objects.
     */
    Collection<HitInfo> getHits(boolean indexHits) throws VisualizationException;

    /** Cancels the visualization from continuing to draw.
     */
    void cancel();

    /** Immediately builds the visualization.
     *
     * @return the state of the visualization after the build has occured.
     */
    BuildResult buildNow() throws VisualizationException;

    /** Replaces the visualization's specification and layout information.
     *
     * @param newSpec the new specification to change the visualization using.
     * @param cachedResult the result of building the specification. Null if not available.
     */
    void setState(VisualizationSpecification newSpec, BuildResult cachedResult);
}
