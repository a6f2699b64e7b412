/*
 * Creates an aesthetic of a chosen type, binds it to a variable and attaches it to each targeted
 * element, replacing the first existing aesthetic with the same id type and carrying over that
 * aesthetic's summary. After attaching, it may run AddNecessaryStatisticToAestheticAction over the
 * whole visualization and then AddLegendForAestheticAction for the same type, passing on its
 * target spec. Value mappings registered with addMapping and the color-affect setting are applied
 * to each new aesthetic. The static makeAesthetic also serves AddLegendForAestheticAction, which
 * uses it to turn a type into a class filter.
 */
package com.qualara.vis.action.aesthetic;

import com.qualara.vis.action.AbstractVariableSpecificationAction;
import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.action.statistic.AddNecessaryStatisticToAestheticAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.BoundedLength;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.AestheticType;
import com.qualara.vis.specification.aesthetic.AffectableAestheticSpecification;
import com.qualara.vis.specification.aesthetic.BooleanMappingSpecification;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAffectType;
import com.qualara.vis.specification.aesthetic.ColorComponentAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorComponentType;
import com.qualara.vis.specification.aesthetic.ColorMappingSpecification;
import com.qualara.vis.specification.aesthetic.DashAestheticSpecification;
import com.qualara.vis.specification.aesthetic.DashMappingSpecification;
import com.qualara.vis.specification.aesthetic.DoubleMappingSpecification;
import com.qualara.vis.specification.aesthetic.ImageAestheticSpecification;
import com.qualara.vis.specification.aesthetic.IntegerMappingSpecification;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.aesthetic.LengthMappingSpecification;
import com.qualara.vis.specification.aesthetic.PatternAestheticSpecification;
import com.qualara.vis.specification.aesthetic.RotationAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ShapeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SizeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SizeType;
import com.qualara.vis.specification.aesthetic.SplitAestheticSpecification;
import com.qualara.vis.specification.aesthetic.StringMappingSpecification;
import com.qualara.vis.specification.aesthetic.StyleAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SymbolMappingSpecification;
import com.qualara.vis.specification.aesthetic.TransparencyAestheticSpecification;
import com.qualara.vis.specification.aesthetic.VisibilityAestheticSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PolygonSpecification;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.specification.style.SymbolType;

import java.awt.Color;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * This action is used to set an aesthetic on elements based on a variable.
 */
public class SetAestheticAction extends AbstractVariableSpecificationAction {

    /**
     * Passed to makeAesthetic for each element and to the legend action; a type makeAesthetic does
     * not handle, including null, throws IllegalArgumentException in setAesthetic.
     */
    protected final AestheticType type;

    /**
     * When true, modifyElement runs AddNecessaryStatisticToAestheticAction on the whole
     * visualization after each element; the SummaryType constructors always set it true.
     */
    protected final boolean autoAddSummary;

    /**
     * Summary method preset on each new aesthetic; null in the boolean constructors. It also
     * decides needsVariable.
     */
    protected final SummaryType autoAddSummaryType;

    /**
     * Defaults to MAIN and can be changed by setAffects; applied only to aesthetics that implement
     * AffectableAestheticSpecification.
     */
    protected ColorAffectType affects = ColorAffectType.MAIN;

    /**
     * When false, modifyElement never runs the legend action.
     */
    private final boolean showInLegend;

    /**
     * TreeMap, so mappings are applied in sorted key order; each key becomes a DataValue and each
     * value must fit the aesthetic's type, as applyMapping casts it.
     */
    private final Map<String, Object> mapping = new TreeMap<String, Object>();

    /**
     * Moved under each new LabelingSpecification and ignored for other types. Because each one is
     * detached and re-added, running over several elements leaves them under the labeling
     * aesthetic created last.
     */
    private AestheticSpecification[] labelingAesthetics;

    @SuppressWarnings("deprecation")
    static AestheticSpecification makeAesthetic(AestheticType type) {
        if (type == AestheticType.COLOR) {
            ColorAestheticSpecification aesthetic = new ColorAestheticSpecification();
            aesthetic.setMissing(Color.lightGray);
            return aesthetic;
        } else if (type == AestheticType.LABEL) {
            return new LabelingSpecification();
        } else if (type == AestheticType.TRANSPARENCY) {
            @SuppressWarnings("deprecation")
            TransparencyAestheticSpecification aesthetic = new TransparencyAestheticSpecification();
            aesthetic.setLow(0.1);
            return aesthetic;
        } else if (type == AestheticType.SIZE) {
            return new SizeAestheticSpecification();
        } else if (type == AestheticType.TEXTURE_PATTERN) {
            return new PatternAestheticSpecification();
        } else if (type == AestheticType.SHAPE) {
            return new ShapeAestheticSpecification();
        } else if (type == AestheticType.WIDTH) {
            return new SizeAestheticSpecification(SizeType.WIDTH);
        } else if (type == AestheticType.HEIGHT) {
            return new SizeAestheticSpecification(SizeType.HEIGHT);
        } else if (type == AestheticType.DEPTH) {
            return new SizeAestheticSpecification(SizeType.DEPTH);
        } else if (type == AestheticType.ASPECT) {
            return new SizeAestheticSpecification(SizeType.ASPECT);
        } else if (type == AestheticType.ROTATION) {
            return new RotationAestheticSpecification();
        } else if (type == AestheticType.DASH) {
            return new DashAestheticSpecification();
        } else if (type == AestheticType.COLOR_HUE) {
            return makeComponentSpec(ColorComponentType.HUE);
        } else if (type == AestheticType.COLOR_SATURATION) {
            return makeComponentSpec(ColorComponentType.SATURATION);
        } else if (type == AestheticType.COLOR_BRIGHTNESS) {
            return makeComponentSpec(ColorComponentType.BRIGHTNESS);
        } else if (type == AestheticType.SPLIT) {
            return new SplitAestheticSpecification();
        } else if (type == AestheticType.STYLEBY) {
            return new StyleAestheticSpecification();
        } else if (type == AestheticType.TEXTURE_IMAGE) {
            return new ImageAestheticSpecification();
        } else {
            throw new IllegalArgumentException("Unknown aesthetic " + type);
        }
    }

    /**
     * Hue, saturation and brightness share one class and differ only in the component type set
     * here.
     */
    private static AestheticSpecification makeComponentSpec(ColorComponentType type) {
        ColorComponentAestheticSpecification aesthetic = new ColorComponentAestheticSpecification();
        aesthetic.setType(type);
        return aesthetic;
    }

    public SetAestheticAction(AestheticType type) {
        this(type, null, false, true, null);
    }

    public SetAestheticAction(AestheticType type, boolean addToLegend) {
        this(type, null, false, addToLegend, null);
    }

    public SetAestheticAction(AestheticType type, String variableId) {
        this(type, variableId, false, true, null);
    }

    public SetAestheticAction(AestheticType type, String variableId, boolean addToLegend) {
        this(type, variableId, false, addToLegend, null);
    }

    /**
     * Boolean-summary form: autoAddSummaryType stays null, so no summary child is preset.
     */
    public SetAestheticAction(AestheticType type, String variableId, boolean autoAddSummary, boolean addToLegend,
            AestheticSpecification[] labelingAesthetics) {

        super(ACTS_ON_MULTIPLE_ELEMENTS, false);

        setVariableID(variableId);
        this.type = type;
        this.autoAddSummary = autoAddSummary;
        autoAddSummaryType = null;
        showInLegend = addToLegend;
        this.labelingAesthetics = labelingAesthetics;
    }

    public SetAestheticAction(AestheticType type, String variableId, boolean autoAddSummary, boolean addToLegend) {
        this(type, variableId, autoAddSummary, addToLegend, null);
    }

    /**
     * Summary-type form: autoAddSummary is forced to true, so the statistic action always runs.
     */
    public SetAestheticAction(AestheticType type, String variableId, SummaryType autoAddSummaryType,
            boolean addToLegend, AestheticSpecification[] labelingAesthetics) {

        super(ACTS_ON_MULTIPLE_ELEMENTS, false);

        setVariableID(variableId);
        this.type = type;
        this.autoAddSummary = true;
        this.autoAddSummaryType = autoAddSummaryType;
        showInLegend = addToLegend;
        this.labelingAesthetics = labelingAesthetics;
    }

    public SetAestheticAction(AestheticType type, String variableId, SummaryType summaryType, boolean addToLegend) {
        this(type, variableId, summaryType, addToLegend, null);
    }

    public void setAffects(ColorAffectType affects) {
        this.affects = affects;
    }

    public void addMapping(String key, Object value) {
        mapping.put(key, value);
    }

    @Override
    public Specification modifyElement(ElementSpecification element, GraphSpecification graph,
                                    VisualizationSpecification visualization) throws VisualizationException {

        // The variable is looked up in the visualization by the configured id. It may be null when
        // needsVariable is false, and is then set as null on the aesthetic.
        final VariableSpecification variable = getVariable(visualization);
        if (variable == null && needsVariable()) {
            throw new IllegalStateException("No defined variable " + getVariableID());
        }
        // The early return also skips the statistic and legend steps for this element.
        if (isReferenceMap(element)) {
            return null; // not applicable to reference maps
        }
        AestheticSpecification aesthetic = setAesthetic(element, variable);
        // Runs on the whole visualization, not just this element, and after the aesthetic is
        // attached, so the new aesthetic is included.
        if (autoAddSummary) {
            new AddNecessaryStatisticToAestheticAction().modify(visualization);
        }
        if (aesthetic != null && showInLegend) {
            // A fresh legend action filtered to this type's class; this action's target spec is
            // passed on only when one is set.
            AddLegendForAestheticAction action = new AddLegendForAestheticAction(type);
            if (getTargetSpec() != null) {
                action.setTargetSpec(getTargetSpec());
            }
            action.modify(visualization);
        }

        return aesthetic;
    }

    /**
     * A polygon counts as a reference map when its first map statistic has no key variable;
     * polygons without map statistics and all other elements do not.
     */
    private boolean isReferenceMap(ElementSpecification element) {
        if (!(element instanceof PolygonSpecification)) {
            return false;
        }
        MapStatisticSpecification[] mapStatistics = element.findDescendantsOfType(MapStatisticSpecification.class);
        if (mapStatistics.length == 0) {
            return false;
        }
        return mapStatistics[0].getKeyVariable() == null;
    }

    protected AestheticSpecification setAesthetic(ElementSpecification element, VariableSpecification variable) {
        AestheticSpecification aesthetic = makeAesthetic(type);
        // This preset summary is replaced below if the element already had an aesthetic of the
        // same id type that had a summary.
        if (autoAddSummaryType != null) {
            aesthetic.setSummaryChild(new SummaryStatisticSpecification(autoAddSummaryType));
        }
        if (aesthetic instanceof AffectableAestheticSpecification) {
            ((AffectableAestheticSpecification)aesthetic).setAffect(affects);
        }
        if (labelingAesthetics != null && aesthetic instanceof LabelingSpecification) {
            // Each labeling aesthetic is detached from its current parent before being added, so
            // it ends up with a single parent.
            for (AestheticSpecification labelingAesthetic : labelingAesthetics) {
                if (labelingAesthetic.getParent() != null) {
                    labelingAesthetic.getParent().remove(labelingAesthetic);
                }
                ((LabelingSpecification)aesthetic).addAesthetic(labelingAesthetic);
            }
        }

        // Must run before addAesthetic, or the new aesthetic could be found and removed. Example:
        // an element with a color aesthetic that has a mean summary gets COLOR set again; the old
        // one is removed and the new one inherits the mean summary.
        SummaryStatisticSpecification oldSummary = removeOldVersionIfAny(element, aesthetic.getIdType());
        if (oldSummary != null) {
            aesthetic.setSummaryChild(oldSummary);
        }
        aesthetic.setVariable(variable);
        element.addAesthetic(aesthetic);
        // Runs after the variable is set and the aesthetic is attached, so the statistic check
        // sees both.
        ActionHelper.ensureStatisticMatchesVariableInAesthetic(aesthetic);
        // Mappings come last, so an aesthetic that cannot take a mapping throws only after it is
        // already attached to the element.
        applyMapping(aesthetic);

        return aesthetic;
    }

    /**
     * Each value is cast to what the aesthetic needs (Color, Number, Length[], String or Boolean),
     * so a wrong value type raises ClassCastException. Example: addMapping("A", Color.red) on a
     * COLOR aesthetic adds a ColorMappingSpecification for the data value "A".
     */
    protected void applyMapping(AestheticSpecification aesthetic) {
        for (Map.Entry<String, Object> entry : mapping.entrySet()) {
            DataValue value = new DataValue(entry.getKey());
            if (aesthetic instanceof ColorAestheticSpecification) {
                ((ColorAestheticSpecification)aesthetic).addAestheticMapping(new ColorMappingSpecification(value, (Color)entry.getValue()));
            } else if (aesthetic instanceof ColorComponentAestheticSpecification) {
                ((ColorComponentAestheticSpecification)aesthetic).addAestheticMapping(new DoubleMappingSpecification(value, ((Number)entry.getValue()).doubleValue()));
            } else if (aesthetic instanceof DashAestheticSpecification) {
                ((DashAestheticSpecification)aesthetic).addAestheticMapping(new DashMappingSpecification(value, (Length[])entry.getValue()));
            } else if (aesthetic instanceof ImageAestheticSpecification) {
                ((ImageAestheticSpecification)aesthetic).addAestheticMapping(new StringMappingSpecification(value, (String)entry.getValue()));
            } else if (aesthetic instanceof PatternAestheticSpecification) {
                ((PatternAestheticSpecification)aesthetic).addAestheticMapping(new IntegerMappingSpecification(value, ((Number)entry.getValue()).intValue()));
            } else if (aesthetic instanceof ShapeAestheticSpecification) {
                SymbolType symbol;
                // Accepts either a SymbolType or a String name resolved by SymbolType.get.
                if (entry.getValue() instanceof SymbolType) {
                    symbol = (SymbolType)entry.getValue();
                } else {
                    symbol = SymbolType.get((String)entry.getValue());
                }
                ((ShapeAestheticSpecification)aesthetic).addAestheticMapping(new SymbolMappingSpecification(value, symbol));
            } else if (aesthetic instanceof SizeAestheticSpecification) {
                Length length;
                // Accepts either a Length or a string parsed by BoundedLength.makeLength.
                if (entry.getValue() instanceof Length) {
                    length = (Length)entry.getValue();
                } else {
                    length = BoundedLength.makeLength((String)entry.getValue());
                }
                ((SizeAestheticSpecification)aesthetic).addAestheticMapping(new LengthMappingSpecification(value, length));
            } else if (aesthetic instanceof TransparencyAestheticSpecification) {
                ((TransparencyAestheticSpecification)aesthetic).addAestheticMapping(new DoubleMappingSpecification(value, ((Number)entry.getValue()).doubleValue()));
            } else if (aesthetic instanceof VisibilityAestheticSpecification) {
                ((VisibilityAestheticSpecification)aesthetic).addAestheticMapping(new BooleanMappingSpecification(value, (Boolean)entry.getValue()));
            } else {
                // Reached only for an aesthetic matching none of the classes above while the
                // mapping is non-empty; with no mappings the loop body never runs.
                throw new IllegalArgumentException("Cannot add a mapping for an aesthetic of type: " + type);
            }
        }
    }

    /**
     * Removes the first aesthetic of the given id type from the element.
     * @param element the element to search
     * @param idType the id type of the aesthetic to remove
     * @return the summary of the removed aesthetic, or null if none was removed
     */
    private SummaryStatisticSpecification removeOldVersionIfAny(ElementSpecification element, String idType) {
        for (AestheticSpecification aesthetic : element.getAestheticSpecifications()) {
            if (aesthetic.getIdType().equals(idType)) {
                SummaryStatisticSpecification summaryChild = aesthetic.getSummaryChild();
                // The summary is detached before its aesthetic is removed so it can be reattached
                // to the replacement; it may be null.
                aesthetic.remove(summaryChild);
                element.remove(aesthetic);
                return summaryChild;
            }
        }

        return null;
    }

    @Override
    public boolean needsVariable() {
        return !SummaryType.isCount(autoAddSummaryType);
    }
}
