package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.statistic.StatisticSpecification;

import java.util.concurrent.locks.Lock;

/**
 * Splits a graph into cells by a faceting expression; layers pick values of variables, and the
 * statistics summarise the cells.
 */
public class FacetingSpecification extends AbstractSpecification {

	public FacetingSpecification() {
		super();
	}

	public ExpressionType getMethod() {
		return getAttributeAsEnumerated("method", ExpressionType.class);
	}

	public void setMethod(ExpressionType method) {
		setAttribute("method", method);
	}

	/**
	 * @return the expression (a variable reference or an operator), or null
	 */
	public Specification getExpressionChild() {
		// The expression is the one child that is neither a layer nor a statistic. The first such
		// child is returned.
		for (Specification child : getChildren()) {
			if (!(child instanceof LayerSpecification) && !(child instanceof StatisticSpecification)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Replaces the expression.
	 */
	public void setExpressionChild(AbstractSpecification expression) {
		// The write lock makes the removal and the addition one step, so no reader sees the
		// faceting with no expression or with two.
		Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// The old expression is removed before the new one is added, so this lookup finds the
			// old one and not the new one.
			remove(getExpressionChild());
			add(expression);
		} finally {
			lock.unlock();
		}
	}

	public LayerSpecification[] getLayers() {
		return getChildrenAsArray(LayerSpecification.class);
	}

	public StatisticSpecification[] getStatistics() {
		return getChildrenAsArray(StatisticSpecification.class);
	}
}
