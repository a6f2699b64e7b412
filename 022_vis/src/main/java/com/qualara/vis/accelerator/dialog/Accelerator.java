package com.qualara.vis.accelerator.dialog;

import com.qualara.vis.Source;
import com.qualara.vis.Visualization;
import com.qualara.vis.accelerator.Utilities;
import com.qualara.vis.accelerator.dialog.client.AcceleratorImpl;
import com.qualara.vis.accelerator.dialog.client.NullAccelerator;
import com.qualara.vis.accelerator.metadata.MetaData;
import com.qualara.vis.accelerator.query.DetailQuery;
import com.qualara.vis.accelerator.query.Query;
import com.qualara.vis.accelerator.query.SummaryQuery;
import com.qualara.vis.accelerator.util.SourceView;
import com.qualara.vis.action.dimension.SetDimensionIncludeZeroAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.implementation.VisualizationImplementation;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.dimension.DimensionType;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * <p>
 * There are a hierarchy of types of Accelerators. This base class has two
 * direct subclasses
 * <ul>
 * <li>
 * {@link NullAccelerator}: A "placeholder" Accelerator that can be used when
 * fallback is necessary. The original and new VisualizationSpecifications are
 * identical and do not supply any SummaryQueries
 * <li>
 * {@link AcceleratorImpl}: A "real" Accelerator that either has acceleration queries or has
 * at least added filters to the new VisualizationSpecification
 * </ul>
 * <p>
 * Use {@code getInstance} for retrieving an <b>{@code Accelerator}</b> object.
 * 
 * @see AcceleratorImpl
 * @see NullAccelerator
 */
public abstract class Accelerator {
    private static final Boolean DEBUG = false;

    // Lifecycle state
    private State state = State.INITIALIZATION;

    protected final VisualizationSpecification original;
    private VisualizationSpecification newVisSpec;
    private Visualization newVisualization;

    protected final AcceleratorServer server;
    
    private static final Boolean INCLUDE_ZERO = Boolean.TRUE;

    /**
     * Chooses the fallback NullAccelerator for uncertified specifications and AcceleratorImpl
     * otherwise.
     */
    public static Accelerator getInstance(VisualizationSpecification original,
            final AcceleratorServer server) {
        if (isFallback(original)) {
            return new NullAccelerator(original);
        } else {
            return new AcceleratorImpl(original, server);
        }
    }

    protected Accelerator(VisualizationSpecification original,
            final AcceleratorServer server) {
        assert original != null;

        try {
			// The original is cloned before fixing, so the caller's specification is never
			// modified by the include-zero change.
			this.original = Accelerator.fixOriginal(original.clone());
		} catch (VisualizationException ve) {
			// fixOriginal only rethrows what SetDimensionIncludeZeroAction throws; any failure
			// here is treated as a programming error, not a recoverable one.
			throw new RuntimeException("Never should happen: failed to fix original.", ve);
		}

        assert server != null;
        this.server = server;

        // When DEBUG is on, the caller's unfixed specification is dumped to a timestamped file; IO
        // failures are only printed.
        if (DEBUG) {
            OutputStreamWriter out;
            try {
                FileOutputStream fout = new FileOutputStream(new File(
                        "acceleration_" + new Date().getTime() + "_pre.xml"));
                out = new OutputStreamWriter(fout, "utf-8");
                out.write(original.toXml());
                out.close();
                fout.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    private static VisualizationSpecification fixOriginal(VisualizationSpecification original) throws VisualizationException {
		for (GraphSpecification graphSpec: original.findDescendantsOfType(GraphSpecification.class)) {
			if (Accelerator.containsAdditiveStatistic(graphSpec)) {
				DimensionType dimensionType = Accelerator.getDependentDimension(graphSpec);
				if (dimensionType != null) {
					// Additive statistics such as sums are forced to include zero on the dependent
					// axis, so the accelerated and original graphs share the same baseline.
					SetDimensionIncludeZeroAction action = new SetDimensionIncludeZeroAction(dimensionType, Accelerator.INCLUDE_ZERO);
					action.modifyGraph(graphSpec, original);
				}
			}
		}
		return original;
	}

    private static boolean containsAdditiveStatistic(GraphSpecification graphSpec) {
		ElementSpecification[] elementSpecs = graphSpec.getElementSpecifications();
		for (ElementSpecification elementSpec: elementSpecs) {
			StatisticSpecification[] statSpecs = elementSpec.getStatistics();
			for (StatisticSpecification statSpec: statSpecs) {
			    if (statSpec instanceof SummaryStatisticSpecification && ((SummaryStatisticSpecification)statSpec).getMethod().isAdditive()) return true;
			}
		}
		return false;
	}

	private static DimensionType getDependentDimension(
			GraphSpecification graphSpec) {
		CoordinatesSpecification[] coordSpecs = graphSpec.getCoordinatesSpecifications();
		// With zero or several coordinate sets the dependent axis is ambiguous, so no dimension is
		// changed.
		if (coordSpecs.length != 1) return null;
		// A graph with exactly one coordinate set and a single dimension has its measure on X;
		// with two or more dimensions it is taken to be on Y.
		return coordSpecs[0].getDimensionSpecifications().length == 1 ? DimensionType.X : DimensionType.Y;
	}

	/**
     * Tell the accelerator about the completed results of calling
     * {@code getSummaryQueries()} and {@code getDetailQueries()}.
     * <p>
     * Given the results, this Accelerator will create the "new" (ideally
     * lightweight) VisualizationSpecification that will be used to create the
     * real Visualization. This VisualizationSpecification can be retrieved by
     * {@code getNewVisualizationSpecification()} and the actual Visualization by
     * {@code getNewVisualization()}.
     * 
     * @param results
     *            The completed results of calling {@code getSummaryQueries()}
     *            and {@code getDetailQueries()}
     */
    public final void setResults(Map<? extends Query, ? extends Result> results) {
        // setResults may be called only once; a second call fails because the state is already
        // VIS_SET.
        checkState(State.INITIALIZATION);


        // Categorize results
        List<NormalResult> normalResults = new ArrayList<NormalResult>(results.size());
        List<AbnormalResult> abnormalResults = new ArrayList<AbnormalResult>(results.size());
        for (Result result: results.values()) {
            if (result instanceof NormalResult) {
                normalResults.add((NormalResult) result);
            } else if (result instanceof AbnormalResult) {
                abnormalResults.add((AbnormalResult) result);
            } else {
                throw new IllegalStateException("Unknown result: " + result + " [" + result.getClass() + "]");
            }
        }
        // Any abnormal result aborts the whole call before the new specification is built; only
        // the first throwable is kept as the cause, and the others are dropped.
        if (!abnormalResults.isEmpty()) {
            // Wrap the throwable of the first abnormal result
            AbnormalResult ar = abnormalResults.iterator().next();
            throw new IllegalArgumentException("Abnormal result ", ar.getThrowable());
        }
        
        // A set, so metadata shared by several results is passed to buildVisSpec only once.
        Set<MetaData> metaDatas = new HashSet<MetaData>(results.size());
        for (NormalResult normalResult: normalResults) {
            NormalResult nr = (NormalResult) normalResult;
            // Grab
            metaDatas.addAll(nr.metaDatas);
        }
        
        // The new visualization must exist before the loop below, which attaches each result's
        // source to it.
        this.newVisSpec = buildVisSpec(metaDatas);
        this.newVisualization = VisualizationImplementation.makeVisualization(newVisSpec);

        for (NormalResult normalResult: normalResults) {
            NormalResult nr = (NormalResult) normalResult;
            
            Query query = getQueryForResult(results, nr);
            Source ds = nr.source;
			SourceView view = query.getSourceView();
			if (view != null) {
				// When a query carries a view, the view-bound source is registered in place of the
				// raw result source.
				ds = view.bind(ds);
			}
			
    		this.newVisualization.addUserSource(ds);
        }
        // The state changes only after every source is attached, so the getters never expose a
        // half-populated visualization.
        this.setState(State.VIS_SET);

        if (DEBUG) {
            OutputStreamWriter out;
            try {
                FileOutputStream fout = new FileOutputStream(new File(
                        "acceleration_" + new Date().getTime() + "_post.xml"));
                out = new OutputStreamWriter(fout, "utf-8");
                out.write(this.newVisSpec.toXml());
                out.close();
                fout.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    private Query getQueryForResult(Map<? extends Query, ? extends Result> results, Result res) {
    	for (Map.Entry<? extends Query, ? extends Result> entry: results.entrySet()) {
    		// Identity comparison is used, so each result must be the very object stored in the
    		// map, not an equal copy.
    		if (entry.getValue() == res) return entry.getKey();
    	}
    	throw new IllegalArgumentException("Never should happen -- Not found");
	}
    
    /**
     * Get the new (ideally lightweight) VisualizationSpecification that will be
     * used with the new Visualization.
     */
    public final VisualizationSpecification getNewVisualizationSpecification() {
        checkState(State.VIS_SET);
        return newVisSpec;
    }

    /**
     * Get the new Visualization built from the new VisualizationSpecification.
     */
    public final Visualization getNewVisualization() {
        checkState(State.VIS_SET);
        return newVisualization;
    }

    /**
     * Get the VisualizationSpecification that was used to create this Accelerator
     */
    public final VisualizationSpecification getOldVisualizationSpecification() {
        return original;
    }

    /**
     * Get the set of SummaryQueries required for creating the "new" (ideally
     * Lightweight) VisualizationSpecification.
     * 
     * @return A non-null, possibly empty Set of SummaryQueries
     */
    public abstract Set<? extends SummaryQuery> getSummaryQueries();

    /**
     * Get the set of DetailQueries required for creating the "new" (ideally
     * Lightweight) VisualizationSpecification.
     * 
     * @return A non-null, possibly empty Set of DetailQueries
     */
    public abstract Set<? extends DetailQuery> getDetailQueries();

    // ================================
    // ==== ABSTRACT METHODS ========
    // ================================
    /**
     * Given all {@code MetaData}s corresponding to all {@code Results}, build
     * and return a VisualizationSpecification based on the given {@code original}. The
     * VisualizationSpecification should be as "lightweight" (deemed subjectively) as
     * possible.
     * 
     * @param allMetaData
     *            The set of all MetaData corresponding to the various Results
     * @return A non null VisualizationSpecification based on the given {@code original}
     */
    protected abstract VisualizationSpecification buildVisSpec(Set<? extends MetaData> allMetaData);

    // ================================
    // ==== HELPER METHODS ========
    // ================================
    private void setState(State state) {
        this.state = state;
    }

    private void checkState(State... acceptableStates) {
        // The varargs array is wrapped as a list so the allowed states can be checked with
        // contains and printed in the message.
        List<State> states = (List<State>) Arrays.asList(acceptableStates);
        if (!(states.contains(this.state))) {
            throw new IllegalStateException("Should be in " + states + ", not " + this.state);
        }
    }
    
    /**
     * @param visSpec
     * @return whether a fallback Accelerator should be used
     */
    protected static boolean isFallback(VisualizationSpecification visSpec) {
        // The system property accelerator.runUncertified overrides certification; without it, an
        // uncertified specification falls back to NullAccelerator.
        return !isRunUncertified() && !Utilities.isAcceleratorCertified(visSpec);
    }

    private static boolean isRunUncertified() {
        return Boolean.getBoolean("accelerator.runUncertified");
    }
    
    // ================================
    // ==== STATE ENUM INNER CLASS ====
    // ================================
    private static enum State {
        INITIALIZATION, VIS_SET;
    }
}
