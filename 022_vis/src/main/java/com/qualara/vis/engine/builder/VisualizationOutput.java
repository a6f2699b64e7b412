package com.qualara.vis.engine.builder;

import com.qualara.vis.Source;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.format.Format;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The output of the building process: the pool and the graphics root.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Contoso\r\n\r\nContoso Products: Visualization Designer\r\n\r\n\u00a9 Copyright Contoso Ltd. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Contoso Ltd.\r\n\r\n")
public final class VisualizationOutput {

    /** The graphic root */
    private final Graphic root;
    
    /** The pool where source data and scales are stored */
    private final Pool pool;
    
    /** Any data information that was persisted while building 
     * this visualization, keyed by Specification.
     * */
    private Map<Specification, Object> persistedDataInformation;

    /**
     * VisualizationOutput constructor.
     * @param pool the pool
     * @param root the root
     * @param persistedDataInformation persisted data information, keyed by specification
     */
    public VisualizationOutput(Pool pool, Graphic root, Map<Specification, Object> persistedDataInformation) {
        this.pool = pool;
        this.root = root;
        this.persistedDataInformation = persistedDataInformation;
    }

    /**
     * Returns the categories of the categorical Variable with the specified ID.
     * @param id the id
     * @return the categories, or null
     * @throws VisualizationException 
     */
    public List<String> getColumnDomainAsCategories(String id) throws VisualizationException {
    	// Missing ids and non-categorical variables both yield null rather than an exception.
    	Variable var = ((Variable) pool.get(Pool.PoolType.GENERAL, id));
    	if(var != null && var.isCategorical()) {
    		// The domain is built on demand from the pool each time this is called.
    		DataDomain domain = new DomainBuilder(pool).getDomain(var);// Generate the domain
    	    return domain == null ? null : domain.getCategories();
    	} else {
    		return null;
    	}
    }

    /**
     * Returns the String array which represents Column values as strings.
     * @param id the Column ID
     * @return the String array
     */
    public String[] getColumnAsString(String id) {
        Column column = ((Column) pool.get(Pool.PoolType.COLUMN, id));
        //Just in case id is not in the pool.
        if (column == null) {
        	return null;
        }
        return column.getValuesAsStrings();
    }
    
    /**
     * Returns the double array which represents Column values.
     * @param id the Column ID
     * @return the double array
     */
    public double[] getColumnAsDouble(String id) {
        Column column = ((Column) pool.get(Pool.PoolType.COLUMN, id));
        //Just in case id is not in the pool.
        if (column == null) {
        	return null;
        }
        return column.getValues();
    }

    /**
     * Returns the Source for the specified Source ID.
     * @param id the Source ID
     * @return the Source
     */
    public Source getSource(String id) {
        // Returns null, or throws ClassCastException, if the id is absent or names something other
        // than a Source.
        return (Source) pool.get(Pool.PoolType.GENERAL, id);
    }

    /**
     * Returns the Format for specified Column ID.
     * @param id the Column ID
     * @return the Format
     */
    public Format getColumnFormat(String id) {
        // There is no null check here, so an id that is not in the column pool throws a
        // NullPointerException.
        return ((Column) pool.get(Pool.PoolType.COLUMN, id)).getFormat(); 
    }
    
    /**
     * Returns the Format for the specified Variable ID.
     * @param id the Variable id
     * @return the Format
     */
    public Format getVariableFormat(String id) {
        Variable var = ((Variable) pool.get(Pool.PoolType.GENERAL, id));
        if (var == null) { 
            return null; 
        }
        return var.getFormat(); 
    }

    /**
     * Gets sources
     * @return the iterable of Sources
     */
    public Iterable<? extends Source> getSources() {
        return pool.classIterator(Pool.PoolType.GENERAL, Source.class);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[VisualizationOutput : ");
        builder.append("pool=").append(pool);
        builder.append(", root=").append(root);
        builder.append("]");
        return builder.toString();
    }
    
    /**
     * Get the root of the graphic
     * @return the root of the graphic
     */
    public Graphic getRoot() {
        return root;
    }
    
    /**
     * Get the pool for this visualization
     * @return pool
     */
    Pool getPool() {
        return pool;
    }
    
    /**
     * Computes the size of the graphic from the bounds of the root.
     * @return a Dimension
     */
    public Dimension2D getSize() {
    	// Throws NullPointerException on output from makeEmpty, whose root is null.
    	Rectangle2D bounds = root.getBounds();
        // The size runs from the origin to the far edges of the root's bounds, so any offset of
        // the root is included. Fractional extents are truncated toward zero.
        Dimension size = new Dimension((int) bounds.getMaxX(), (int) bounds.getMaxY());
        return size;
    }

    /**
     * Gets any data information that was persisted while building this
     * visualization, keyed by Specification.
     */    
    public Map<Specification, Object> getPersistedDataInformation() {
        // Returns the map passed to the constructor, not a copy, so changes made by the caller are
        // seen here.
        return persistedDataInformation;
    }
    
    /**
     * Creates empty visualization output.
     * @return empty visualization output
     */
    public static VisualizationOutput makeEmpty() {
    	// The empty output has a new pool, a null root and an empty mutable map. Callers must
    	// expect getRoot to return null.
    	return new VisualizationOutput(new Pool(), null, new HashMap<Specification, Object>());
    }
}
