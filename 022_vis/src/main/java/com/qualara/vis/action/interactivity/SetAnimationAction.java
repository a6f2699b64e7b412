/*
 * Adds or updates an animation interaction for one variable across a whole visualization
 * specification. modifyWhole finds the data source through getDataSpec. It then either refreshes
 * an existing AnimationSpecification bound to that same source object, or builds a new one, points
 * it at a frame from getFrame, registers it, and adds split aesthetics to the schema elements
 * drawn from that source. setStart and setEnd must be called before modifyWhole for their values
 * to be copied. Each run copies every field again, overwriting earlier settings.
 */
package com.qualara.vis.action.interactivity;

import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.action.guide.SetPageTitleAction;
import com.qualara.vis.action.variable.DefineSourceVariableAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.SplitAestheticSpecification;
import com.qualara.vis.specification.coordinate.PolarTransformSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.SchemaSpecification;
import com.qualara.vis.specification.interaction.AnimationModeType;
import com.qualara.vis.specification.interaction.AnimationSpecification;
import com.qualara.vis.specification.interaction.InteractionSpecification;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.util.Log;

/**
 * This Action is used to set animation on a Visualization.
 *
 * It creates an {@link AnimationSpecification} on the given Visualization.
 *
 */
public class SetAnimationAction extends SpecificationAction {

    private final String variableName;
    private final String sourceID;
    private final AnimationModeType mode;
    private final String dateFormat;
    /**
     * Null lets getIsFilter decide from the specification.
     */
    private final Boolean isFilter;
    private final Boolean isPaged;

    private DataValue start;
    private DataValue end;

    /**
     * Chains to the full constructor with no source id, no date pattern, a null isFilter and
     * isPaged set to FALSE.
     */
    public SetAnimationAction(String variableName, AnimationModeType mode) {
        this(variableName, mode, null, null);
    }

    public SetAnimationAction(String variableName, AnimationModeType mode, String sourceID, String dateFormat) {
        this(variableName, mode, sourceID, dateFormat, null, Boolean.FALSE);
    }

    public SetAnimationAction(String variableName, AnimationModeType mode, String sourceID, String dateFormat, Boolean isFilter, Boolean isPaged) {
        super(SpecificationAction.ACTS_ON_WHOLE);
        this.variableName = variableName;
        this.sourceID = sourceID;
        this.mode = mode;
        this.dateFormat = dateFormat;
        this.isFilter = isFilter;
        this.isPaged = isPaged;
    }

    public void setEnd(DataValue end) {
        this.end = end;
    }

    public void setStart(DataValue start) {
        this.start = start;
    }

    /**
     * Returns null without changing anything when no data source is found.
     */
    public Specification modifyWhole(VisualizationSpecification vis) throws VisualizationException {
        Log.fine("Starting modification");
        DataSpecification dataSpec = getDataSpec(vis);
        if (dataSpec == null) {
            Log.finer("Could not find source");
        } else {
            Log.finer("Found source: "+dataSpec.getId());
        }
        if (dataSpec == null) {
            return null;
        }
        InteractionSpecification[] interactions = vis.getInteractionSpecifications();
        for (int i = 0; i < interactions.length; i++) {
            InteractionSpecification spec = interactions[i];
            if (spec instanceof AnimationSpecification) {
                AnimationSpecification candidate = (AnimationSpecification) spec;
                // Sources are matched by object identity against the one that was found. An
                // existing animation is only refreshed: this path creates no frame and adds no
                // splitters.
                if (candidate.getSource() == dataSpec) {
                    Log.finer("Found existing animation spec");
                    setValues(candidate, vis);
                    return candidate;
                }
            }
        }

        // no match found
        FrameSpecification frameSpec = getFrame(vis);
        Log.finer("Placing in frame: "+frameSpec);
        AnimationSpecification spec = new AnimationSpecification();
        spec.setSource(dataSpec);
        // getFrame returns null for modes other than full animation and manipulation, and the null
        // is stored as is.
        spec.setTargetFrame(frameSpec);
        setValues(spec, vis);
        Log.finer("Adding to spec");
        // A new animation is only created when no existing animation was found for this source.
        // Splitters are then ensured on the elements drawn from this source.
        vis.addInteraction(spec);
        Log.finer("Adding splitter to anything with statistics");
        ensureSplittersWhereNeeded(vis, variableName, dataSpec);
        Log.finer("done");
        return spec;
    }

    /**
     * Only SchemaSpecification elements whose source is dataSpec are examined. An element counts
     * as covered when any of its aesthetics uses a source variable named variableName, whatever
     * the aesthetic kind. Otherwise a source variable is defined on dataSpec through
     * DefineSourceVariableAction, and a split aesthetic on that variable is added.
     */
    private void ensureSplittersWhereNeeded(VisualizationSpecification vis, String variableName, DataSpecification dataSpec) throws VisualizationException {
        // Ensure that we have splitters on this variable wherever needed.
        // This logic is quite simple: find all elements whose source is dataSpec.
        // Determine whether there is a splitter on the animation variable (that's all
        // we're set up to handle for now. If not, create one.
        for (ElementSpecification element : ActionHelper.findElement(vis)) {
            if (!(element instanceof SchemaSpecification)) {
                continue;
            }
            if (dataSpec != ActionHelper.getSourceForElement(element)) {
                continue;
            }

            boolean found = false;
            for (AestheticSpecification aes:element.getAestheticSpecifications()) {
                if (!(aes.getVariable() instanceof SourceVariableSpecification)) {
                    continue;
                }
                SourceVariableSpecification v = (SourceVariableSpecification) aes.getVariable();
                if (!variableName.equals(v.getSourceName())) {
                    continue;
                }
                found = true;
                break;
            }

            if (!found) {
                // The define action runs against the same specification, and its primary
                // specification becomes the variable to split on.
                VariableSpecification variableSpec = (VariableSpecification) new DefineSourceVariableAction(variableName,
                        true, dataSpec.getId()).modify(vis).getPrimarySpecification();
                element.addAesthetic(new SplitAestheticSpecification(variableSpec));
            }
        }
    }

    /**
     * Delta is always cleared, and start and end are copied even when null, which also clears
     * values left on a reused animation.
     */
    private void setValues(AnimationSpecification spec, VisualizationSpecification vis) {
        Log.finer("Setting values on "+spec);
        spec.setMode(mode);
        spec.setInputDateFormatPattern(dateFormat);
        spec.setSourceColumnName(variableName);
        spec.setIsFilter(getIsFilter(vis));
        spec.setStart(start);
        spec.setEnd(end);
        spec.setDelta(null);
    }

    /**
     * An explicit isFilter takes precedence; otherwise filtering is on exactly when the
     * specification contains a polar transform.
     */
    private Boolean getIsFilter(VisualizationSpecification vis) {
        if (isFilter != null) {
            return isFilter;
        }
        PolarTransformSpecification[] coords = vis.findDescendantsOfType(PolarTransformSpecification.class);
        return coords.length > 0;
    }

    /**
     * Frames apply only to full animation and manipulation; other modes get null. A target spec
     * that is a frame is reused; otherwise SetPageTitleAction creates a new footnote frame with an
     * empty title.
     */
    private FrameSpecification getFrame(VisualizationSpecification vis) throws VisualizationException {
        if ((mode != AnimationModeType.FULL_ANIMATION) && (mode != AnimationModeType.MANIPULATION)) {
            return null;
        }

        if (getTargetSpec() instanceof FrameSpecification) {
            return (FrameSpecification) getTargetSpec();
        }
        FrameSpecification spec = (FrameSpecification) new SetPageTitleAction("", 
        		LabelPurposeType.SUB_SUB_FOOTNOTE).modify(vis).getPrimarySpecification();
        // remove the old height
        spec.remove(spec.getLocation(LocationPartType.HEIGHT));
        // A full animation gets a frame 90px tall, a manipulation one 60px tall.
        if (mode == AnimationModeType.FULL_ANIMATION) {
            spec.addLocation(new LocationSpecification(LocationPartType.HEIGHT, new Length("90px")));
        } else {
            spec.addLocation(new LocationSpecification(LocationPartType.HEIGHT, new Length("60px")));
        }
        return spec;
    }

    /**
     * With a sourceID, only a matching id counts and there is no fallback. Without one, it tries
     * the target spec if it is a data source, then the only data source when exactly one exists,
     * then the source of a target element. If none of these applies, it returns null.
     */
    private DataSpecification getDataSpec(VisualizationSpecification vis) {
        DataSpecification[] dataSpecifications = vis.getDataSpecifications();
        if (sourceID != null) {
            Log.finest("Searching for source with id "+sourceID);
            for (int i = 0; i < dataSpecifications.length; i++) {
                DataSpecification dataSpecification = dataSpecifications[i];
                if (dataSpecification.getId().equals(sourceID)) {
                    return dataSpecification;
                }
            }
        } else {
            if (getTargetSpec() instanceof DataSpecification) {
                Log.finest("TargetSpec was a source");
                return (DataSpecification) getTargetSpec();
            }
            if (dataSpecifications.length == 1) {
                Log.finest("Exactly one source -- returning it");
                return dataSpecifications[0];
            }
            AbstractSpecification targetSpec = getTargetSpec();
            if (targetSpec instanceof ElementSpecification) {
                return ActionHelper.getSourceForElement((ElementSpecification) targetSpec);
            }
        }
        return null;
    }

}
