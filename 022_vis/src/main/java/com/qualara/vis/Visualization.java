package com.qualara.vis;

import com.qualara.vis.component.Controller;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.source.FilteredSource;
import com.qualara.vis.specification.VisualizationSpecification;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Represents the result of a Dataset joined with a Graph Specification.
 */
public interface Visualization {

	/**
	 * Registers a controller supplied by the user, kept apart from internal controllers so each
	 * group can be listed and removed separately.
	 */
	public void addUserController(Controller userController);

	/**
	 * Registers a controller used internally; it is returned by getInternalControllers, not
	 * getUserControllers.
	 */
	public void addInternalController(Controller specialController);

	/**
	 * Adds a data source that is then available through getUserSources.
	 */
	public void addUserSource(Source newUserSource);	
	
	/**
	 * Returns the user sources keyed by name.
	 */
	public abstract Map<String, ? extends Source> getUserSources();

	/**
	 * Answers the outputWidth for the supplied font.
	 * @param context The Font context
	 * @return the Width of the output
	 */
	public abstract int getOutputWidth(FontRenderContext context)
			throws VisualizationException;

	/**
	 * Answers the outputHeight for the supplied font.
	 * 
     * @param context The Font context with which to generate the drawing.
	 * @return the Height of the output
	 */
	public abstract int getOutputHeight(FontRenderContext context)
			throws VisualizationException;

	/**
	 * Return the Source previously associated with a specific name.
     *
	 * @param sourceName The value of source
	 */
	public abstract Source getSource(String sourceName);

	/** 
	 * Returns the <tt>VisualizationSpecification</tt> used to configure this
     * Visualization.  The specification should have a one-to-one relationship
     * with the Visualization itself.
     *
     * @return the <tt>VisualizationSpecification</tt> used to configure this
     *          Visualization
	 */
	public abstract VisualizationSpecification getSpecification();

	/**
	 * Create a <tt>VisualizationComponent</tt> representing the visualized content.
	 * @return a <tt>VisualizationComponent</tt> object.
     * @throws VisualizationException if a problem occurs during the construction
	 */
	public VisualizationComponent makeComponent() throws VisualizationException;

	/**
	 * Create an <tt>Image</tt> representing the visualized content.
	 * @return a <tt>BufferedImage</tt>.
     * @throws VisualizationException if a problem occurs during the construction
	 */
	public BufferedImage makeImage() throws VisualizationException;

	/**
	 * Create an <tt>BufferedImage</tt> representing the visualized content.
	 * 
	 * @param background The background Color of the image
	 * @param type The type of image to create
	 * @return an <tt>BufferedImage</tt>.
     * @throws VisualizationException if a problem occurs during the construction
	 */
    public BufferedImage makeImage(Color background, int type)
            throws VisualizationException;

	/**
	 * Create an HTML ImageMap for the visual content.
	 * 
	 * @param name The document relative path to the image.
	 * @return A <tt>String</tt> containing the HTML code for the imageMap
     * @throws VisualizationException if a problem occurs during the construction
	 */
	public String makeImageMap(String name) throws VisualizationException;

	/**
	 * Remove the listener.
	 * 
	 * @param controller to remove
	 */
	public void removeUserController(Controller controller);
	
	/**
     * Remove the listener.
     * 
     * @param controller to remove
     */
    public void removeInternalController(Controller controller);

	/**
	 * Runs the given processor over this Visualization's results.
	 * 
	 * @param processor
	 * @throws VisualizationException
	 */
	public abstract void runProcessor(ResultsProcessor processor)
			throws VisualizationException;

	/**
	 * Sets the cell limit for detail data.
	 * @param limit the limit to set
	 */
	public abstract void setCellLimit(Integer limit);

	/**
	 * Sets the output size. Initially since there is no output size set,
     * the result of getOutputWidth is the required width of the output. But 
     * once setOutputWidth is called the returned value of getOutputWidth is now 
     * interpreted as the calculated width.
     * 
	 * @param width
	 * @param height
	 */
	public void setOutputSize(int width, int height);

	/**
	 * Set the key/value pair. Like
	 * {@link java.awt.Graphics2D#setRenderingHint(RenderingHints.Key, Object)}.
	 * 
	 * @param key The hint's key
	 * @param value The hint's value
	 */
	public void setRenderingHint(RenderingHints.Key key, Object value);

	/**
	 * Set all the the key/value pairs. Similar to
	 * {@link java.awt.Graphics2D#setRenderingHint(RenderingHints.Key, Object)} except that more than one
	 * rendering hint can be set at once.
	 * 
	 * @param renderingHints
	 */
	public void setRenderingHints(Map<Object, Object> renderingHints);

	/**
	 * Sets the Specification that builds this Visualization. The
	 * Specification should have a one-to-one relationship with the
	 * Visualization itself.
	 * 
	 * @param visSpec
	 */
	public abstract void setSpecification(VisualizationSpecification visSpec);

	/**
	 * Answers the CustomOutputManager to manage custom graph specific output.
	 * 
	 * @param pageFormat
	 * @return the customOutputManager
	 * @throws VisualizationException
	 */
	public CustomOutputManager getCustomOutputManager(PageFormat pageFormat)
			throws VisualizationException;

	// Query
	/**
	 * Returns all values for the column represented as a String array.
	 * 
	 * @param columnRef The column reference
	 * @return A String[] of all all values for the column
	 */
	public String[] getColumnAsString(String columnRef)
			throws VisualizationException;

	/**
	 * Returns all values for the column represented as a double array. If the
	 * value could not be converted to a double it will be converted to a
	 * {@link Double#NaN}
	 * 
	 * @param columnRef The column reference
	 * @return A double[] of all all values for the column
	 */
	public double[] getColumnAsDouble(String columnRef)
			throws VisualizationException;

	/**
	 * Returns a List of categories for the column.
	 * 
	 * @param columnRef The column reference
	 * @return A List of categories for the column
	 */
	public List<String> getColumnDomainAsCategories(String columnRef)
			throws VisualizationException;
	
	/**
	 * Stores the credentials returned by getCredentials.
	 */
	public void setCredentials(Credentials credentials);
	
	public Credentials getCredentials();
    
    /**
     * Returns the visualization to its initial state.
     */
    public void reset();
    
    /**
     * Releases the visualization; it should not be used after this call.
     */
    public void dispose();

    /**
     * Returns the controllers added with addUserController.
     */
    public Collection<Controller> getUserControllers();

    /**
     * Returns the controllers added with addInternalController.
     */
    public Collection<Controller> getInternalControllers();

    /**
     * Allows one to set an augmentation for the animation at the time of creation
     */
    public void setAnimationAugmentation(
            String animationKeyName,
            double[] animationAugmentation);

	/**
	 * Associates filter f with the name n.
	 */
	public abstract void setFilter(String n, FilteredSource.Filter f);
}
