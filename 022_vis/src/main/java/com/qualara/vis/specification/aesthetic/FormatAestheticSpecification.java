package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.ScaleSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;

import java.util.concurrent.locks.Lock;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The formatting aesthetic, whose FormatMappingSpecification children each map data values to a
 * format.
 */
public class FormatAestheticSpecification extends AestheticSpecification {

	public FormatAestheticSpecification() {
		this(null);

	}

	public FormatAestheticSpecification(final VariableSpecification variable) {
		// The xml name is "formatting", there is no summary, and only the base reference
		// attributes are used.
		super("formatting", variable, null, null);
	}

	/**
	 * Gets the format specifications
	 * @return the FormatMappingSpecification specifications
	 */
	public FormatMappingSpecification[] getAestheticMappings() {
		return getChildrenAsArray(FormatMappingSpecification.class);
	}
	
	/**
	 * Adds the format specifications
	 */
	public void addAestheticMapping(final FormatMappingSpecification mapping) {
		add(mapping);
	}

	/**
	 * This method has been overridden to ensure the correct ordering of 
	 * Aesthetics in the xml doc.
	 */
	@Override
	protected void addChildren(final Element target, final Document document) {
		// The read lock keeps the child set stable while it is written out in order.
		final Lock lock = this.getLock().readLock();
		lock.lock();
		try {
    		// Scales must go before summary statistics
        	addChildren(getMatchingChildrenOfType(ScaleSpecification.class), target, document);
        	// Children of other types are not written by this method.
        	addChildren(getMatchingChildrenOfType(SummaryStatisticSpecification.class), target, document);	        	
        	// axes come after summary statistics
        	addChildren(getMatchingChildrenOfType(AxisSpecification.class), target, document);
        	// formatting should be last       	
        	addChildren(getMatchingChildrenOfType(FormatMappingSpecification.class), target, document);
        } finally {
        	lock.unlock();
        }
	}

	
	
}
