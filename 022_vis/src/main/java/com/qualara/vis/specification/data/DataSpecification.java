/*
 * Base for data-source specifications that stores the missing-data handling and a
 * filter-to-missing flag as attributes and manages child specifications. Aggregation and
 * data-reduction children are swapped in under the write lock, so a setter removes the current
 * child of that type before adding the new one, while filters simply accumulate as further
 * children.
 */
package com.qualara.vis.specification.data;

import com.qualara.vis.specification.AbstractSpecification;

import java.util.Collection;
import java.util.concurrent.locks.Lock;

public abstract class DataSpecification extends AbstractSpecification {

	/**
	 * Attribute keys under which the missing-data type and the filter flag are stored.
	 */
	protected static final String MISSING = "missing";
    protected static final String FILTER_TO_MISSING = "filterToMissing";
 
	protected DataSpecification(Collection<String> keys) {
		super(keys);
	}
	
	protected DataSpecification() {
		super();
	}
	
    public void setAggregationChild(AggregateSpecification child) {
    	// The write lock makes remove-then-add one step, so another locked reader never sees the
    	// old and new child together or neither.
    	Lock lock = getLock().writeLock();
    	lock.lock();
    	try {
    		// Removing first keeps a single child of this type, so the getChild lookup returns the
    		// newly added one.
    		remove(getAggregationChild());
	    	add(child);
    	} finally {
    		lock.unlock();
    	}
    }

    private AggregateSpecification getAggregationChild() {
    	return getChild(AggregateSpecification.class);
    }

    public void setDataReductionChild(DataReductionSpecification child) {
    	Lock lock = getLock().writeLock();
    	lock.lock();
    	try {
    		remove(getDataReductionChild());
	    	add(child);
    	} finally {
    		lock.unlock();
    	}
    }

    public DataReductionSpecification getDataReductionChild() {
    	return getChild(DataReductionSpecification.class);
    }
    
    public void addFilter(FilterSpecification filterChild) {
        add(filterChild);
    }
    
    public FilterSpecification[] getFilters() {
        return getChildrenAsArray(FilterSpecification.class);
    }

    public MissingDataType getMissingDataType() {
    	String missing = getAttributeAsString(MISSING);
    	// An unset attribute reads as PAIRWISE, so callers always get a type even before
    	// setMissingDataType is called.
    	return missing == null ? MissingDataType.PAIRWISE : MissingDataType.getMissingDataType(missing);
    }
    
    public void setMissingDataType(MissingDataType type) {
    	setAttribute(MISSING, type);
    }
    
    public Boolean getFilterToMissing() {
        return getAttributeAsBoolean(FILTER_TO_MISSING);
    }
    
    public void setFilterToMissing(Boolean filterToMissing) {
        setAttribute(FILTER_TO_MISSING, filterToMissing);
    }

}
