/*
 * A fallback Accelerator that asks for no summary queries and derives its detail queries from the
 * original specification, one per element, then consolidated. The new specification it builds is a
 * copy of the original as prepared by the base constructor. Every instance shares one server stub.
 */
package com.qualara.vis.accelerator.dialog.client;

import com.qualara.vis.accelerator.ElementReference;
import com.qualara.vis.accelerator.dialog.Accelerator;
import com.qualara.vis.accelerator.dialog.AcceleratorServer;
import com.qualara.vis.accelerator.metadata.MetaData;
import com.qualara.vis.accelerator.preparer.detail.DetailPreparer;
import com.qualara.vis.accelerator.query.DetailQuery;
import com.qualara.vis.accelerator.query.Query;
import com.qualara.vis.accelerator.query.SummaryQuery;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A null Accelerator indicates fallback should be used. This Accelerator will not supply any
 * SummaryQueries and the new and original VisualizationSpecification are identical.
 */
public final class NullAccelerator extends Accelerator {
	/**
	 * Shared by every instance and answers false for every query, since this accelerator issues no
	 * summary queries.
	 */
	private final static AcceleratorServer dummyServer = new AcceleratorServer() {
		public boolean isUnfulfilled(SummaryQuery query) {
			return false;
		}
	};
	
	public NullAccelerator(VisualizationSpecification original) {
		super(original, dummyServer);
	}

	public Set<? extends SummaryQuery> getSummaryQueries() {
		return Collections.<SummaryQuery>emptySet();
	}

	public Set<? extends DetailQuery> getDetailQueries() {
		boolean allowAutoAugmentation = true;
		Set<Query> allQueries = new LinkedHashSet<Query>();
		ElementSpecification[] elemSpecs = original.findDescendantsOfType(ElementSpecification.class);
		for (int i = 0; i < elemSpecs.length; i++) {
			// Each ElementReference index is the element's position in the order
			// findDescendantsOfType returns, so the third element found gets index 2.
			allQueries.add(DetailPreparer.buildDetailQuery(new ElementReference(i), elemSpecs[i], allowAutoAugmentation));
		}
		
		Set<Query> consolidatedQueries = new QueryConsolidator().consolidate(allQueries);
		
		// A LinkedHashSet keeps the order in which the consolidated queries come back.
		Set<DetailQuery> detailQueries = new LinkedHashSet<DetailQuery>(10);
		for (Query query: consolidatedQueries) {
			// The cast relies on consolidation returning only detail queries, as every query
			// passed in was one.
			detailQueries.add((DetailQuery) query);
		}
		return detailQueries;
	}

	protected VisualizationSpecification buildVisSpec(Set<? extends MetaData> allMetaData) {
		// With no summary queries there should be no metadata; this is only checked when
		// assertions are enabled.
		assert(allMetaData.isEmpty());
		// A clone, so callers of the new specification do not share the object held as original.
		return original.clone();
	}
}
