/*
 * Builds one visualization frame from a VisualizationInput, reusing the pool and graphic root of
 * the previous output where it can. execute works in stages: it decides whether sources must be
 * rebuilt, pushes per-source animation augmentations and filters from the input, refreshes
 * refreshable sources, and then either only rebuilds coordinates on the old root or clears the
 * pool and reruns data and graphic building. Progress is reported at 0, 25, 50, 75 and 100. The
 * resulting pool, root and persisted data information go into a new VisualizationOutput.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.MissingSpecificationException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationRuntimeException;
import com.qualara.vis.implementation.VisualizationInput;
import com.qualara.vis.model.data.source.BrushingSource;
import com.qualara.vis.model.data.source.FilteredSource;
import com.qualara.vis.model.data.source.Refreshable;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.specification.SpecificationChangeSeverity;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ThreadSafe;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.util.format.SimpleReferenceTracker;
import com.qualara.vis.util.task.Progress;
import com.qualara.vis.util.task.Task;

import java.util.Map;

/**
 * Does the work of building a visualization.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Visualization Designer\r\n\r\n© Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
@ThreadSafe
public final class BuildVisualizationTask extends Task<VisualizationOutput>
{
    /**
     * Create a new BuildVisualizationTask instance.
     *
     * @param input input
     * @param lastOutput last output
     * @param specificationChange specification change
     * @param references the existing reference counts
     * @param sizeChanged whether there is a size change
     */
    public BuildVisualizationTask(VisualizationInput input,
                                   VisualizationOutput lastOutput,
                                   SpecificationChangeSeverity specificationChange,
                                   SimpleReferenceTracker references,
                                   boolean sizeChanged)
    {
        // lastOutput must not be null, since execute reads its pool, root and persisted data
        // information without a check.
        this.input = input;
        this.lastOutput = lastOutput;
        this.specificationChange = specificationChange;
        this.references = references;
        this.sizeChanged = sizeChanged;
    }
    
    /**
     * Does the work.
     *
     * @return the output of the build
     * @throws VisualizationException on error
     */
    @Override
    public VisualizationOutput execute() throws VisualizationException
    {
        // Paired with Log.exiting before the single normal return.
        Log.entering();
        
        Progress progress = getProgress();
        progress.setValue(0);
        
        // The persisted data information is handed to SourceBuilder on a data pass and carried
        // unchanged into the new output, so the next build sees it again.
        Map persistedDataInformation = lastOutput.getPersistedDataInformation();
        // This build works on a new Pool constructed from the last output's pool, and it is that
        // new pool which goes into the returned output.
        Pool pool = new Pool(lastOutput.getPool());
        Graphic root = lastOutput.getRoot();
        
        VisualizationSpecification specification = input.getSpecification();
        // Failing here stops the build before the references are cleared or the pool is changed.
        if (specification == null)
        {
            throw new MissingSpecificationException();
        }
        
        // A change recorded while the last build ran can leave the pool holding another specification's sources.
        SpecificationChangeSeverity specificationChange = this.specificationChange;
        // Any non-user data specification whose id is missing from the GENERAL pool escalates the
        // change to allChanged. For example, if the specification lists data "d1" and the pool has
        // no "d1", the local severity becomes allChanged whatever the constructor was given.
        for (DataSpecification data : specification.getDataSpecifications())
        {
            if (!(data instanceof UserSourceSpecification) && pool.get(Pool.PoolType.GENERAL, data.getId()) == null)
            {
                specificationChange = SpecificationChangeSeverity.allChanged;
            }
        }
        // References are cleared before SourceBuilder repopulates the pool, so counts from the old
        // sources do not carry over.
        if (specificationChange != null && specificationChange.needsDataPass())
        {
            references.clear();
            SourceBuilder sourceBuilder = new SourceBuilder(pool);
            sourceBuilder.build(input, specificationChange, persistedDataInformation);
        }
        
        // Augmentations are looked up by source ID, and a source with no entry keeps whatever
        // value it already had.
        for (BrushingSource brushingSource : pool.classIterator(Pool.PoolType.GENERAL, BrushingSource.class))
        {
            double[] value = input.getAnimationAugmentation().get(brushingSource.getID());
            if (value != null)
            {
                Log.finest("Setting animation augmentation for " + brushingSource);
                brushingSource.setAnimationAugmentation(value);
            }
            else
            {
                Log.finest("No animation augmentation found for " + brushingSource);
            }
        }
        
        // Filters are matched by source ID in the same way, and a source with no entry keeps its
        // current filter.
        for (FilteredSource filteredSource : pool.classIterator(Pool.PoolType.GENERAL, FilteredSource.class))
        {
            FilteredSource.Filter filter = input.getFilters().get(filteredSource.getID());
            if (filter != null)
            {
                Log.finest("Setting filter for " + filteredSource);
                filteredSource.setFilter(filter);
            }
            else
            {
                Log.finest("No filter for " + filteredSource);
            }
        }
        
        progress.setValue(25);
        
        boolean sourceChange = false;
        // The |= form does not short-circuit, so every Refreshable is refreshed even after an
        // earlier one has reported a change.
        for (Refreshable refreshable : pool.classIterator(Pool.PoolType.GENERAL, Refreshable.class))
        {
            boolean changed = refreshable.refresh();
            Log.finest("refreshable source " + (changed ? "changed" : "didn't change"));
            sourceChange |= changed;
        }
        
        boolean needsRebuild = sourceChange;
        
        progress.setValue(50);
        
        if (specificationChange != null && specificationChange.needsDataPass())
        {
            needsRebuild = true;
        }
        
        // This is the fast path: nothing needs a rebuild, the size is unchanged, and an old root
        // exists. If no change is recorded, the old root is reused untouched.
        if (!needsRebuild && !sizeChanged && root != null)
        {
            if (specificationChange != null)
            {
                // On this path the only change severity expected is coordinates, because a
                // data-pass severity would have forced needsRebuild.
                assert specificationChange == SpecificationChangeSeverity.coordinates;
                try
                {
                    BuildCoordinatesTask coordinatesBuilder = new BuildCoordinatesTask(pool, root);
                    root = coordinatesBuilder.call();
                }
                catch (Exception e)
                {
                    // execute's checked exception cannot carry the generic Exception thrown by
                    // call, so it is wrapped in an unchecked one.
                    throw new VisualizationRuntimeException(e);
                }
            }
        }
        else
        {
            // A known change that does not need a full rebuild clears only data. A null change,
            // which is reached through a source refresh, a size change or a missing root, clears
            // everything except sources.
            if (specificationChange != null && !specificationChange.needsFullRebuild())
            {
                pool.clearData();
            }
            else
            {
                pool.clearAllButSources();
            }
            
            // The DataBuilder and the GraphicBuilder share this one FormatBuilder, so both use the
            // specification's locale and the same reference tracker.
            FormatBuilder formatBuilder = new FormatBuilder(specification.getLocale(), references);
            DataBuilder dataBuilder = new DataBuilder(pool);
            dataBuilder.build(formatBuilder, specification, progress);
            
            progress.setValue(75);
            
            // getProgress() returns the same Progress that has been updated above, so the graphic
            // builder continues from 75.
            GraphicBuilder graphicBuilder = new GraphicBuilder(pool, getProgress(), input, formatBuilder, references);
            root = graphicBuilder.call();
        }
        
        // This output becomes lastOutput for the next build task.
        VisualizationOutput output = new VisualizationOutput(pool, root, persistedDataInformation);
        
        progress.setValue(100);
        
        Log.exiting(output);
        return output;
    }
    
    /**
     * Returns a string representation of this object.
     *
     * @return a string representation of this object
     */
    @Override
    public String toString()
    {
        // Lists every constructor argument in the order the constructor takes them.
        StringBuilder sb = new StringBuilder();
        sb.append("[Builder : ");
        sb.append("input=");
        sb.append(this.input);
        sb.append(", lastOutput=");
        sb.append(this.lastOutput);
        sb.append(", specificationChange=");
        sb.append(this.specificationChange);
        sb.append(", references=");
        sb.append(this.references);
        sb.append(", sizeChanged=");
        sb.append(this.sizeChanged);
        sb.append("]");
        return sb.toString();
    }

    /** input */
    private final VisualizationInput input;
    /** last output */
    private final VisualizationOutput lastOutput;
    /** extent of recent specification change */
    private final SpecificationChangeSeverity specificationChange;
    /** references being used */
    private final SimpleReferenceTracker references;
    /** <code>true</code> iff size changed */
    private final boolean sizeChanged;
}
