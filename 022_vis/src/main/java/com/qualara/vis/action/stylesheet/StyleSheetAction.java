package com.qualara.vis.action.stylesheet;

import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.AbstractVisualSpecification;
import com.qualara.vis.specification.ContainerFrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.aesthetic.Cycles;
import com.qualara.vis.specification.aesthetic.DashAestheticSpecification;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.aesthetic.PatternAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ShapeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SizeAestheticSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.axis.GridlineSpecification;
import com.qualara.vis.specification.axis.MajorTicksSpecification;
import com.qualara.vis.specification.axis.MinorTicksSpecification;
import com.qualara.vis.specification.element.AreaSpecification;
import com.qualara.vis.specification.element.EdgeSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.ElementType;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PathSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.element.PolygonSpecification;
import com.qualara.vis.specification.element.SchemaSpecification;
import com.qualara.vis.specification.facet.TableLayoutSpecification;
import com.qualara.vis.specification.guide.FrameGuideSpecification;
import com.qualara.vis.specification.guide.FunctionGuideSpecification;
import com.qualara.vis.specification.guide.GuideSpecification;
import com.qualara.vis.specification.guide.LineGuideSpecification;
import com.qualara.vis.specification.guide.MapGuideSpecification;
import com.qualara.vis.specification.guide.PlaneGuideSpecification;
import com.qualara.vis.specification.guide.PointGuideSpecification;
import com.qualara.vis.specification.guide.RectangleGuideSpecification;
import com.qualara.vis.specification.interaction.PopupSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.style.CycleSpecification;
import com.qualara.vis.specification.style.StyleCycleSpecification;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.specification.style.SymbolType;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.NamedColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This {@link SpecificationAction} will accept a style sheet {@link String} and will style a whole
 * visualization according to the stylesheet. Note that the stylesheet entries will be added to the
 * visualization on top of any visualization-specific style settings that may exist.
 */
public class StyleSheetAction extends SpecificationAction {

    private static final ElementInfo point = new ElementInfo(PointSpecification.class, "point");
    private static final ElementInfo interval = new ElementInfo(IntervalSpecification.class,
            "interval");
    private static final ElementInfo line = new ElementInfo(LineSpecification.class, "line");
    private static final ElementInfo path = new ElementInfo(PathSpecification.class, "path");
    private static final ElementInfo area = new ElementInfo(AreaSpecification.class, "area");
    private static final ElementInfo polygon = new ElementInfo(PolygonSpecification.class,
            "polygon");
    private static final ElementInfo schema = new ElementInfo(SchemaSpecification.class, "schema");
    private static final ElementInfo link = new ElementInfo(EdgeSpecification.class, "edge");
    private static final ElementInfo element = new ElementInfo(ElementSpecification.class, "element");
    /**
     * The generic "element" entry is left out of this list on purpose; its statements are merged
     * into each concrete element type instead of being applied on their own.
     */
    private static final ElementInfo elements[] = new ElementInfo[] { point, interval, line, path,
            area, polygon, schema, link };
    
    private String styleSheet;

    /*
     * Map from StyleSpecification to the StyleSheetStyle constructed from it. Lookup of an existing
     * StyleSheetStyle saves ongoing creation.
     */
    private Map<StyleSpecification, StyleSheetStyle> styleSheetStyles;

    /*
     * Map from specification to Genealogy encoding the ancestry tree.
     */
    private Map<AbstractSpecification, Genealogy> specTree;

    /**
     * Builds the action with the CSS style sheet
     *
     * @param styleSheet the CSS style sheet
     */
    public StyleSheetAction(String styleSheet) {
        super(SpecificationAction.ACTS_ON_WHOLE);
        this.styleSheet = styleSheet;
        styleSheetStyles = new HashMap<>();
        specTree = new HashMap<>();
    }

    /**
     * Styles the whole visualization according to CSS that was passed into the constructor
     */
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Specification modifyWhole(VisualizationSpecification vizSpec) throws StyleSheetException {

        // Three separate parses of the same sheet. A null map just skips its stage; the stages run
        // in the order styles, then cycles, then aesthetic parameters.
        Map styleStatements = StyleParser.parseStatements(styleSheet);
        Map cycleStatements = StyleParser.parseCycleStatements(styleSheet);
        Map aestheticParameterStatements = StyleParser.parseAestheticParameterStatements(styleSheet);
        if (styleStatements != null) {
            applyStyleSheet(styleStatements, vizSpec);
        }

        if (cycleStatements != null) {
            applyCycles(cycleStatements, vizSpec);
        }

        if (aestheticParameterStatements != null) {
            applyAestheticParameters(aestheticParameterStatements, vizSpec);
        }
        // Checked after all changes, since new styles and cycles are given new ids in the tree.
        vizSpec.checkReferentialIntegrity();

        return vizSpec;
    }

    /**
     * Apply aesthetic parameters to the {@link AestheticSpecification} specifications in the {@link
     * VisualizationSpecification}.
     *
     * @param parameterStatements
     * @param vizSpec
     */
    private void applyAestheticParameters(Map<String, List<AestheticParametersStatement>> parameterStatements, VisualizationSpecification vizSpec) {
        if (parameterStatements == null) {
            return;
        }
        Collection<Class> allAesthetics = new HashSet<>();
        //find the aesthetics of interest
        for (List<AestheticParametersStatement> aestheticParameterList : parameterStatements.values()) {
            //this will determine which types of aesthetics will be styled
            for (AestheticParametersStatement apStatement : aestheticParameterList) {
                Class aesthetic = getAestheticClass(apStatement);
                if (aesthetic != null) {
                   allAesthetics.add(aesthetic);
                }
            }
        }
        //now apply parameters
        for (Class clazz : allAesthetics) {
            applyParametersToAesthetic(clazz, parameterStatements, vizSpec);
        }
    }

    /**
     * Apply a specific style statement parameter to all of the {@link AestheticSpecification} of the
     * given class
     *
     * @param clazz the class of the aesthetic specification
     * @param parameterStatements the list of parameter statements
     * @param vizSpec the whole visualization specification
     */
    private void applyParametersToAesthetic(Class clazz,
                                            Map<String, List<AestheticParametersStatement>> parameterStatements,
                                            VisualizationSpecification vizSpec) {
        //gather all of the aesthetics of the given type
        AestheticSpecification[] aestheticSpecs = (AestheticSpecification[]) vizSpec.findDescendantsOfType(clazz);
        for (int c = 0; c < aestheticSpecs.length; c++) {
            applyParametersToAesthetic(aestheticSpecs[c], parameterStatements, clazz);

        }

    }

    /**
     * Apply parameters to a specific aesthetic specification
     *
     * @param aestheticSpec the aesthetic specification
     * @param parameterStatements the list of parameter statements
     * @param clazz the class of the aesthetic specification
     */
    private void applyParametersToAesthetic(AestheticSpecification aestheticSpec, Map<String, List<AestheticParametersStatement>> parameterStatements, Class clazz) {
        /*
         * The target strings must be applied in a particular order so that their layering is
         * correct. To enable this, the target strings are sorted and then iterated over in
         * reverse order.
         */
        String[] targetStrings = parameterStatements.keySet().toArray(
                new String[parameterStatements.size()]);
        Arrays.sort(targetStrings, new TargetStringComparator());
        // Goes through the sorted targets from last to first. addParameters sets an attribute only
        // while it is unset, so the first statement to reach an attribute wins; going backwards
        // gives the later-sorted targets priority.
        for (int c = targetStrings.length - 1; c > -1; c--) {
            List<AestheticParametersStatement> parameterList = parameterStatements.get(targetStrings[c]);
            for (AestheticParametersStatement apStatement : parameterList) {
                //match the class
                if (clazz == getAestheticClass(apStatement)) {
                    if (apStatement.isGlobal()) {
                        addParameters(apStatement, aestheticSpec);
                    } else if (apStatement.isStatementApplicable(getGenealogy(aestheticSpec),
                            targetStrings[c])) {
                        addParameters(apStatement, aestheticSpec);
                    }
                }
            }
        }
    }

    /**
     * Add parameters to an {@link AestheticSpecification}
     *
     * @param apStatement the parameter statement
     * @param aestheticSpec the aesthetic specification to modify
     */
    private void addParameters(AestheticParametersStatement apStatement, AestheticSpecification aestheticSpec) {
        AestheticBaseType aestheticType = apStatement.getAestheticType();
        Map<String, String> parameters = apStatement.getParameters();
        // Only COLOR and SIZE statements carry parameters here. Other types are dropped, just as
        // getAestheticClass returns null for them and they never reach this method.
        if (aestheticType == AestheticBaseType.COLOR || aestheticType == AestheticBaseType.SIZE) {
            for (String key : parameters.keySet()) {
                //only if the attribute is not set already
                if (aestheticSpec.getAttribute(key) == null) {
                    SpecificationConverter.setAttribute(aestheticSpec, key, parameters.get(key));
                }
            }
        }
    }

    /**
     * Apply aesthetic cycles to the {@link AestheticSpecification}
     *
     * @param cycleStatements the {@link CycleStatement}
     * @param vizSpec the visualization specification to style
     */
    private void applyCycles(Map<String, CycleStatement> cycleStatements,
                             VisualizationSpecification vizSpec) {
        if (cycleStatements == null) {
            return;
        }
        Collection<Class> allAesthetics = new HashSet<>();
        //find the aesthetics of interest
        for (CycleStatement apStatement : cycleStatements.values()) {
            //this will determine which types of aesthetics will be styled
            Class aesthetic = getAestheticClass(apStatement);
            if (aesthetic != null) {
                allAesthetics.add(aesthetic);
            }
        }
        for (Class clazz : allAesthetics) {
            applyCyclesToAesthetic(clazz, cycleStatements, vizSpec);
        }
    }

    /**
     * Apply aesthetic cycles to the {@link AestheticSpecification}
     *
     * @param clazz Class of the {@link AestheticSpecification}
     * @param cycleStatements the cycle statements
     * @param vizSpec the whole specification
     */
    private void applyCyclesToAesthetic(Class clazz,
                                        Map<String, CycleStatement> cycleStatements,
                                        VisualizationSpecification vizSpec) {
        //gather all of the aesthetics of the given type
        AestheticSpecification[] aestheticSpecs = (AestheticSpecification[]) vizSpec.findDescendantsOfType(clazz);
        for (int c = 0; c < aestheticSpecs.length; c++) {
            // only apply to cycling aesthetics that have no cycle specified yet
            if (aestheticSpecs[c] instanceof Cycles && ((Cycles) aestheticSpecs[c]).getCycle() == null) {
                applyCyclesToAesthetic(aestheticSpecs[c], cycleStatements, clazz);
            }
        }
    }

    /**
     * Apply cycles to an instance of an {@link AestheticSpecification}
     *
     * @param aestheticSpec the specification to style
     * @param cycleStatements the cycles for the given aesthetic spec
     * @param clazz the Class of the {@link AestheticSpecification}
     */
    private void applyCyclesToAesthetic(AestheticSpecification aestheticSpec,
                                        Map<String, CycleStatement> cycleStatements, Class clazz) {
        /*
         * The target strings must be applied in a particular order so that their layering is correct.
         * To enable this, the target strings are sorted and then iterated over in order; later
         * applicable statements replace the cycle set by earlier ones.
         */
        String[] targetStrings = cycleStatements.keySet().toArray(
                new String[cycleStatements.size()]);
        Arrays.sort(targetStrings, new TargetStringComparator());
        // Goes forward here because addCycle replaces the whole cycle each time, so the last
        // applicable statement in sorted order wins. This is the opposite of the direction used
        // for parameters.
        for (int c = 0; c < targetStrings.length; c++) {
            CycleStatement cycleStatement = cycleStatements.get(targetStrings[c]);
            if (clazz == getAestheticClass(cycleStatement)) {
                if (cycleStatement.isGlobal()) {
                    // Over rule previous cycle statements.
                    addCycle(cycleStatement, aestheticSpec);
                } else if (cycleStatement.isStatementApplicable(getGenealogy(aestheticSpec),
                        targetStrings[c])) {
                    addCycle(cycleStatement, aestheticSpec);
                }
            }
        }
    }

    /**
     * Add an aesthetic cycle to an {@link AestheticSpecification}
     *
     * @param cycleStatement
     * @param aestheticSpec
     */
    void addCycle(CycleStatement cycleStatement, AestheticSpecification aestheticSpec) {
        AestheticBaseType aestheticType = cycleStatement.getAestheticType();
        String[] values = cycleStatement.getAesthetics();
        CycleSpecification cycle = new CycleSpecification();
        // A fresh cycle and StyleCycleSpecification are made on every applicable statement. The id
        // is chosen against the aesthetic's whole tree so that it does not clash with existing
        // ids.
        StyleCycleSpecification styleCycle = new StyleCycleSpecification(new CycleSpecification[]{cycle});
        SpecificationConverter.setId(styleCycle, ActionHelper.getGoodIDName(aestheticSpec.getTop(),
                styleCycle, new Specification[]{aestheticSpec}));
        if (aestheticType == AestheticBaseType.COLOR) {
            populateColorCycle(cycle, values);
            ((ColorAestheticSpecification) aestheticSpec).setCycle(styleCycle);

        } else if (aestheticType == AestheticBaseType.SHAPE) {
            populateShapeCycle(cycle, values);
            ((ShapeAestheticSpecification) aestheticSpec).setCycle(styleCycle);
        } else if (aestheticType == AestheticBaseType.STROKE) {
            String attribute = cycleStatement.getAestheticTarget();
            // For STROKE the target picks the kind: "stroke-width" becomes a size cycle and
            // "stroke-dasharray" a dash cycle. Any other target leaves the new cycle unattached.
            if (attribute.equals("stroke-width")) {
                populateStrokeWidthCycle(cycle, values);
                ((SizeAestheticSpecification) aestheticSpec).setCycle(styleCycle);
            } else if (attribute.equals("stroke-dasharray")) {
                populateStrokeDashArray(cycle, values);
                ((DashAestheticSpecification) aestheticSpec).setCycle(styleCycle);
            }

        } else if (aestheticType == AestheticBaseType.SIZE) {
            populateSizeCycle(cycle, values);
            ((SizeAestheticSpecification) aestheticSpec).setCycle(styleCycle);
        } else if (aestheticType == AestheticBaseType.PATTERN) {
            populatePatternCycle(cycle, values);
            ((PatternAestheticSpecification) aestheticSpec).setCycle(styleCycle);
        } else if (aestheticType == AestheticBaseType.OTHER) {
            //noop
        }
    }

    /**
     * Add a pattern cycle
     *
     * @param cycle the cycle to populate
     * @param values a set of values that were specified in the .css
     */
    private void populatePatternCycle(CycleSpecification cycle, String[] values) {
        for (int c = 0; c < values.length; c++) {
            StyleSpecification styleSpec = new StyleSpecification();
            // An empty or null entry still adds an empty style, so the positions of the other
            // cycle entries stay the same.
            if (values[c] != null && !"".equals(values[c])) {
                // Throws NumberFormatException when the value is not an integer.
                styleSpec.setPatternIndex(new Integer(values[c]));
            }
            cycle.addStyle(styleSpec);
        }
    }

    /**
     * Add a stroke-dasharray cycle
     *
     * @param cycle the cycle to populate
     * @param values a set of values that were specified in the .css
     */
    private void populateStrokeDashArray(CycleSpecification cycle, String[] values) {
        for (int c = 0; c < values.length; c++) {
            StyleSpecification styleSpec = new StyleSpecification();
            if (values[c] != null && !"".equals(values[c])) {
                styleSpec.setStrokeDashing(makeDashing(values[c]));
            }
            cycle.addStyle(styleSpec);
        }
    }

    /**
     * Make an array of lengths from a string passed via the .css
     *
     * @param values the comma separated list of values to add as lengths
     * @return an array of lengths
     */
    private Length[] makeDashing(String values) {
        if (values == null) {
            return null;
        }
        // Splits "4,2" into lengths 4 and 2. An empty part, as in "4,,2", becomes Length.ZERO so
        // the number of entries stays the same.
        String[] parts = values.split(",");
        Length[] lengths = new Length[parts.length];
        for (int c = 0; c < parts.length; c++) {
            if (parts[c] == null || "".equals(parts[c])) {
                lengths[c] = Length.ZERO;
            } else {
                lengths[c] = new Length(parts[c]);
            }
        }
        return lengths;
    }

    /**
     * Add a stroke-width cycle.
     *
     * @param cycle the cycle to populate
     * @param values a set of values that were specified in the .css
     */
    private void populateStrokeWidthCycle(CycleSpecification cycle, String[] values) {
        for (int c = 0; c < values.length; c++) {
            StyleSpecification styleSpec = new StyleSpecification();
            if (values[c] != null && !"".equals(values[c])) {
                styleSpec.setStrokeWidth(new Length(values[c]));
            }
            cycle.addStyle(styleSpec);
        }
    }

    /**
     * Add a size aesthetic cycle.
     *
     * @param cycle the cycle to populate
     * @param values a set of values that were specified in the .css
     */
    private void populateSizeCycle(CycleSpecification cycle, String[] values) {
        for (int c = 0; c < values.length; c++) {
            StyleSpecification styleSpec = new StyleSpecification();
            if (values[c] != null && !"".equals(values[c])) {
                styleSpec.setSize(new Length(values[c]));
            }
            cycle.addStyle(styleSpec);
        }
    }

    /**
     * Add a color aesthetic cycle.
     *
     * @param cycle the cycle to populate
     * @param values a set of values that were specified in the .css
     */
    private void populateColorCycle(CycleSpecification cycle, String[] values) {
        for (int c = 0; c < values.length; c++) {
            StyleSpecification styleSpec = new StyleSpecification();
            if (values[c] != null && !"".equals(values[c])) {
                styleSpec.setColor(NamedColor.getColor(values[c]));
            }
            cycle.addStyle(styleSpec);
        }
    }

    /**
     * Add a shape aesthetic cycle.
     *
     * @param cycle the cycle to populate
     * @param values a set of values that were specified in the .css
     */
    private void populateShapeCycle(CycleSpecification cycle, String[] values) {
        for (int c = 0; c < values.length; c++) {
            StyleSpecification styleSpec = new StyleSpecification();
            if (values[c] != null && !"".equals(values[c])) {
                styleSpec.setSymbol(SymbolType.get(values[c]));
            }
            cycle.addStyle(styleSpec);
        }
    }

    /**
     * Get the aesthetic {@link Class} from the statement
     *
     * @param apStatement the aesthetic parameter statement
     * @return the Class
     */
    private Class getAestheticClass(AestheticParametersStatement apStatement) {
        AestheticBaseType aestheticType = apStatement.getAestheticType();
        Class clazz = null;
        if (aestheticType == AestheticBaseType.COLOR) {
            clazz = getColorAestheticClass();
        } else if (aestheticType == AestheticBaseType.SIZE) {
            clazz = SizeAestheticSpecification.class;
        }
        return clazz;
    }

    /**
     * Get the aesthetic {@link Class} from the statement
     *
     * @param apStatement the cycle statement
     * @return the Class
     */
    private Class getAestheticClass(CycleStatement apStatement) {
        AestheticBaseType aestheticType = apStatement.getAestheticType();
        Class clazz = null;
        if (aestheticType == AestheticBaseType.COLOR) {
            clazz = getColorAestheticClass();
        } else if (aestheticType == AestheticBaseType.STROKE) {
            clazz = getStokeAestheticClass(apStatement.getAestheticTarget());
        } else if (aestheticType == AestheticBaseType.SHAPE) {
            clazz = getShapeClass();
        } else if (aestheticType == AestheticBaseType.SIZE) {
            clazz = SizeAestheticSpecification.class;
        } else if (aestheticType == AestheticBaseType.PATTERN) {
            clazz = PatternAestheticSpecification.class;
        }
        return clazz;
    }

    /**
     * Get the Class of the stroke aesthetic, if it can be determined by the target string.
     *
     * @param target the target string
     * @return the Class, or null
     */
    private Class getStokeAestheticClass(String target) {
        if (target.equals("stroke-width")) {
            return SizeAestheticSpecification.class;
        } else if (target.equals("stroke-dasharray")) {
            return DashAestheticSpecification.class;
        }
        return null;
    }

    /**
     * @return the Class of the shape aesthetic
     */
    private Class getShapeClass() {
        return ShapeAestheticSpecification.class;
    }

    /**
     * @return the Class of the color aesthetic
     */
    private Class getColorAestheticClass() {
        return ColorAestheticSpecification.class;
    }

    /**
     * Apply the style sheet statements to the visualization. Styles are targeted explicitly to part
     * specifications based on the classes they represent. They will be applied to all relevant
     * specifications that exist, based on the targeting restrictions of the styles (depends on the
     * CSS sytax).
     */
    private void applyStyleSheet(Map<String, List<StyleStatement>> styleStatements,
                                 VisualizationSpecification vizSpec) {
        // Global "*" styles are applied first and the more specific targets after them, so later
        // statements can override earlier ones through the shared StyleSheetStyle. Changing this
        // order changes which value wins.
        applyGlobalStyle(styleStatements, vizSpec);
        applyLabelStyle(styleStatements, vizSpec);
        applyMainStyle(styleStatements.get("container"), vizSpec, ContainerFrameSpecification.class,
                null);
        applyMainStyle(styleStatements.get("labelframe"), vizSpec, LabelFrameSpecification.class,
                null);
        applyMainStyle(styleStatements.get("visualization"), vizSpec,
                VisualizationSpecification.class, null);
        applyMainStyle(styleStatements.get("tableLayout"), vizSpec, TableLayoutSpecification.class,
                null);
        applyGraphStyle(styleStatements, vizSpec);
        applyLegendStyle(styleStatements, vizSpec);
        applyMainStyle(styleStatements.get("axis"), vizSpec, AxisSpecification.class, null);
        applyTicksStyle(styleStatements, vizSpec);
        applyGridlineStyles(styleStatements, vizSpec);
        applyLabelingStyle(styleStatements, vizSpec);
        applyElementStyles(styleStatements, vizSpec);
        applySchemaParts(styleStatements, vizSpec);
        applyGuideStyles(styleStatements, vizSpec);
        applyStyleToPopupSpecifications(styleStatements.get("popup"), vizSpec);
    }

    private void applyLabelingStyle(Map<String, List<StyleStatement>> styleStatements,
                                    VisualizationSpecification vizSpec) {
        LabelingSpecification labelingSpecs[] = vizSpec.findDescendantsOfType(LabelingSpecification.class);
        if (labelingSpecs.length < 1) {
            return;
        }
        applyStylePart(styleStatements, labelingSpecs, new StyleAccessor.Labeling(), "labeling", "labeling");
        applyStylePart(styleStatements, labelingSpecs, new StyleAccessor.Labeling(), "labeling", "textframe");
    }

    private void applyLabelStyle(Map<String, List<StyleStatement>> styleStatements,
                                 VisualizationSpecification vizSpec) {
        LabelSpecification labelSpecs[] = vizSpec.findDescendantsOfType(LabelSpecification.class);
        if (labelSpecs.length < 1) {
            return;
        }
        List<StyleStatement> list = styleStatements.get("label");
        applyToMainStyle(list, labelSpecs, "label");
        applyStylePart(styleStatements, labelSpecs, new StyleAccessor.Label(), "label", "textframe");
        String[] purposedLabelStatements = StyleParser.getPurposedLabelTargets();
        for (int c = 0; c < purposedLabelStatements.length; c++) {
            LabelSpecification purposedLabels[] = getPurposedLabels(labelSpecs,
                    purposedLabelStatements[c]);
            applyToMainStyle(styleStatements.get(purposedLabelStatements[c]), purposedLabels,
                    purposedLabelStatements[c]);
        }
        // Indexed "label" statements are applied again after the purposed-label statements so that
        // they win over those for the same labels.
        if (list != null && purposedLabelStatements.length > 0) {
            applyIndexedStatementsToMainStyle(list, labelSpecs);
        }
    }

    private void applyIndexedStatementsToMainStyle(List<StyleStatement> list,
                                                   LabelSpecification labelSpecs[]) {
        List<StyleStatement> indexedStatements = new ArrayList<StyleStatement>();
        for (StyleStatement statement : list) {
            if (statement.isIndexed()) {
                indexedStatements.add(statement);
            }
        }
        if (!indexedStatements.isEmpty()) {
            applyToMainStyle(indexedStatements, labelSpecs, "label");
        }
    }

    private LabelSpecification[] getPurposedLabels(LabelSpecification[] allLabels, String statementTarget) {
        LabelSpecification purposedLabels[] = new LabelSpecification[0];
        List<LabelSpecification> list = new ArrayList<LabelSpecification>();
        // Removes the purpose-label prefix and camel-cases the rest to match a LabelPurposeType
        // name. An unknown purpose gives an empty array, so nothing is styled.
        String purpose = statementTarget.substring(StyleParser.getPurposeLabelPrefix().length());
        purpose = camelCaseTarget(purpose);
        if (LabelPurposeType.contains(purpose)) {
            LabelPurposeType type = LabelPurposeType.get(purpose);
            for (int c = 0; c < allLabels.length; c++) {
                if (type == allLabels[c].getLabelPurpose()) {
                    list.add(allLabels[c]);
                }
            }
            purposedLabels = list.toArray(new LabelSpecification[list.size()]);
        }
        return purposedLabels;
    }

    private String camelCaseTarget(String statementTarget) {
        // Raises the letter after "subsub" or "sub", so "subsubtitle" becomes "subSubTitle". A
        // target that is exactly "sub" or "subsub" throws StringIndexOutOfBoundsException from
        // charAt.
        if (statementTarget.startsWith("subsub")) {
            String s = "" + statementTarget.charAt(6);
            statementTarget = statementTarget.replaceFirst("subsub" + s, "subSub" + s.toUpperCase());
        } else if (statementTarget.startsWith("sub")) {
            String s = "" + statementTarget.charAt(3);
            statementTarget = statementTarget.replaceFirst("sub" + s, "sub" + s.toUpperCase());
        }
        return statementTarget;
    }

    private void applyGuideStyles(Map<String, List<StyleStatement>> styleStatements,
                                  VisualizationSpecification vizSpec) {
        GuideSpecification guideSpecs[] = vizSpec.findDescendantsOfType(GuideSpecification.class);
        if (guideSpecs.length < 1) {
            return;
        }
        String[] guideParts = {
                "frameguide",
                "functionguide",
                "lineguide",
                "mapguide",
                "planeguide",
                "pointguide",
                "rectangleguide"
        };
        Class guideSpecClasses[] = {
                FrameGuideSpecification.class,
                FunctionGuideSpecification.class,
                LineGuideSpecification.class,
                MapGuideSpecification.class,
                PlaneGuideSpecification.class,
                PointGuideSpecification.class,
                RectangleGuideSpecification.class
        };
        for (int c = 0; c < guideParts.length; c++) {
            // Reuses guideSpecs for each concrete guide class, so every guide type gets only the
            // statements under its own key.
            guideSpecs = (GuideSpecification[]) vizSpec.findDescendantsOfType(guideSpecClasses[c]);
            if (guideSpecs.length >= 1) {
                applyToMainStyle(styleStatements.get(guideParts[c]), guideSpecs, guideParts[c]);
            }
        }
    }

    private void applyGraphStyle(Map<String, List<StyleStatement>> styleStatements,
                                 VisualizationSpecification vizSpec) {
        GraphSpecification graphSpecs[] = ActionHelper.findAllGraphs(vizSpec);
        if (graphSpecs.length < 1) {
            return;
        }
        applyToMainStyle(styleStatements.get("graph"), graphSpecs, "graph");
        applyStylePart(styleStatements, graphSpecs, new StyleAccessor.Graph(), "graph", "cell");
    }

    private void applyTicksStyle(Map<String, List<StyleStatement>> styleStatements,
                                 VisualizationSpecification vizSpec) {
        StyleAccessor.Ticks ticks = new StyleAccessor.Ticks();
        MajorTicksSpecification majorTickSpecs[] = vizSpec.findDescendantsOfType(MajorTicksSpecification.class);
        if (majorTickSpecs.length > 0) {
            applyToMainStyle(styleStatements.get("majorticks"), majorTickSpecs, "majorticks");
            applyStylePart(styleStatements, majorTickSpecs, ticks, "majorticks", "tickframe");
            applyStylePart(styleStatements, majorTickSpecs, ticks, "majorticks", "mark");
        }
        MinorTicksSpecification minorTickSpecs[] = vizSpec.findDescendantsOfType(MinorTicksSpecification.class);
        if (minorTickSpecs.length > 0) {
            applyToMainStyle(styleStatements.get("minorticks"), minorTickSpecs, "minorticks");
            applyStylePart(styleStatements, minorTickSpecs, ticks, "minorticks", "mark");
        }
    }

    private void applySchemaParts(Map<String, List<StyleStatement>> styleStatements,
                                  VisualizationSpecification vizSpec) {
        SchemaSpecification schemaSpecs[] = (SchemaSpecification[]) ActionHelper.findElement(
                vizSpec, ElementType.SCHEMA);
        if (schemaSpecs.length < 1) {
            return;
        }
        StyleAccessor.Schema schema = new StyleAccessor.Schema();
        applyStylePart(styleStatements, schemaSpecs, schema, "schema", "hinge");
        applyStylePart(styleStatements, schemaSpecs, schema, "schema", "median");
        applyStylePart(styleStatements, schemaSpecs, schema, "schema", "fence");
        applyStylePart(styleStatements, schemaSpecs, schema, "schema", "outlier");
        applyStylePart(styleStatements, schemaSpecs, schema, "schema", "extreme");
    }

    private void applyStylePart(Map<String, List<StyleStatement>> styleStatements,
                                AbstractSpecification[] specs, StyleAccessor accessor, String key, String partKey) {
        List<StyleStatement> list = styleStatements.get(partKey);
        if (list == null) {
            return;
        }
        StyleStatement[] statements = list.toArray(new StyleStatement[list.size()]);
        //schema.outlier or schema.extreme size:100% should overwrite
        if (partKey.equals("outlier") || partKey.equals("extreme")) {
            for(int i = 0; i < statements.length; i++) {
                String strStatement = statements[i].toString();
                if (strStatement.indexOf("size:100%") > 0) {
                    String str = "size: ";
                    try {
                        statements[i] = new StyleStatement(statements[i].getTarget(), str,
                                statements[i].getOrder());
                    } catch (StyleSheetException e) {
                        // give up styling this part
                        return;
                    }
                }
            }
        }
        for (int c = 0; c < specs.length; c++) {
            StyleSpecification style = accessor.getStyle(specs[c], partKey);
            // A new style is attached only if at least one statement actually set something, so
            // specs are not cluttered with empty styles. The same pattern is used in the other
            // apply methods.
            if (style == null) {
                style = makeNewStyle(specs[c]);
                if (applyStyle(specs[c], style, statements, key, partKey)) {
                    accessor.setStyle(style, specs[c], partKey);
                }
            } else {
                applyStyle(specs[c], style, statements, key, partKey);
            }
        }
    }

    private void applyLegendStyle(Map<String, List<StyleStatement>> styleStatements,
                                  VisualizationSpecification vizSpec) {
        LegendSpecification legendSpecs[] = vizSpec.findDescendantsOfType(LegendSpecification.class);
        if (legendSpecs.length < 1) {
            return;
        }
        // A null key is passed here, unlike the other main-style calls. Targeting is then left to
        // what isStatementApplicable does with a null key.
        applyToMainStyle(styleStatements.get("legend"), legendSpecs, null);
        StyleAccessor.Legend legend = new StyleAccessor.Legend();
        applyStylePart(styleStatements, legendSpecs, legend, "legend", "ticktext");
        applyStylePart(styleStatements, legendSpecs, legend, "legend", "tickframe");
    }

    private void applyToMainStyle(List<StyleStatement> list, AbstractVisualSpecification[] specs,
                                  String target) {
        if (list == null) {
            return;
        }
        StyleStatement[] labelStatements = list.toArray(new StyleStatement[list.size()]);
        applyApplicableStatementsToMainStyle(specs, labelStatements, target);
    }

    /**
     * Apply styles to element specifications. There may be a style targeted explicitly to an
     * element (interval ... , point..., etc.) There may also be styles applied to the whole list of
     * elements: element {...}.
     */
    private void applyElementStyles(Map<String, List<StyleStatement>> styleStatements,
                                    VisualizationSpecification vizSpec) {
        List<StyleStatement> list = styleStatements.get(element.getKey());
        StyleStatement[] globalElementStatements = list == null ? null : list
                .toArray(new StyleStatement[list.size()]);
        if (globalElementStatements != null) {
            Arrays.sort(globalElementStatements, new StyleStatement.StatementSorter());
        }
        for (int c = 0; c < elements.length; c++) {
            applyElementStyle(styleStatements, vizSpec, elements[c], globalElementStatements);
        }
    }

    /**
     * Applies styles on the array of {@link ElementSpecification} based on the specified {@link
     * ElementInfo}.
     *
     * @param styleStatements the set of {@link StyleStatement} to apply
     * @param vizSpec {@link VisualizationSpecification} this visualization specification holds the
     * actual visualization
     * @param elementInfo {@link ElementInfo} this is the type {@link ElementInfo} describing the
     * {@link ElementSpecification}
     * @param globalElementStatements the sorted statements targeted at all elements, or null
     */
    private void applyElementStyle(Map<String, List<StyleStatement>> styleStatements,
                                   VisualizationSpecification vizSpec, ElementInfo elementInfo,
                                   StyleStatement[] globalElementStatements) {
        ElementSpecification[] elementSpecs = (ElementSpecification[]) vizSpec.findDescendantsOfType(elementInfo.getElement());
        if (elementSpecs.length < 1) {
            return;
        }
        String key = elementInfo.getKey();
        List<StyleStatement> list = styleStatements.get(key);
        if (list == null && globalElementStatements == null) {
            return;
        }
        StyleStatement[] statements = null;
        if (list != null) {
            statements = list.toArray(new StyleStatement[list.size()]);
            Arrays.sort(statements, new StyleStatement.StatementSorter());
        }
        if (statements == null) {
            applyStyleStatementsToElement(elementSpecs, globalElementStatements, element.getKey(), false);
        } else if (globalElementStatements == null) {
            applyStyleStatementsToElement(elementSpecs, statements, key, false);
        } else {
            applyStylesToElementRuns(globalElementStatements, statements, elementSpecs, key);
        }
    }

    /**
     * Divide global element styles from specific element styles into "runs" of order, then
     * apply all of the run elements together.
     */
    void applyStylesToElementRuns(StyleStatement[] globalElementStats, StyleStatement[] statements, ElementSpecification[] elementSpecs, String key) {
        int globalStyleIndex = 0, specificStyleIndex = 0;
        String elementStr = element.getKey();
        // Both arrays must have at least one entry. The caller sends them here only when both
        // lists are non-null and non-empty.
        StyleStatement gStatement = globalElementStats[globalStyleIndex];
        StyleStatement statement = statements[specificStyleIndex];
        List<StyleStatement> run = new ArrayList<StyleStatement>();
        boolean collectGlobals = true;
        final int nGlobalElementStatements = globalElementStats.length;
        final int nElementStatements = statements.length;
        // Merges two lists, each already sorted by getOrder(), into alternating runs. A run of
        // "element" statements is applied under the element key, and a run of specific statements
        // under this element's own key. Statements with equal order values are not taken by either
        // inner loop, so they are only flushed by the end branches.
        while (globalStyleIndex < nGlobalElementStatements || specificStyleIndex < nElementStatements) {
            // collect a run of global element styles that come before the next specific style
            while (globalStyleIndex < nGlobalElementStatements
                    && specificStyleIndex < nElementStatements
                    && globalElementStats[globalStyleIndex].getOrder() < statements[specificStyleIndex].getOrder()) {
                // A switch from specific to global statements first applies the pending specific
                // run, so the original order of the stylesheet is kept in the result.
                if (!collectGlobals) {
                    collectGlobals = true;
                    applyStyleFromList(run, elementSpecs, key);
                }
                run.add(globalElementStats[globalStyleIndex++]);
            }
            // collect a run of specific element styles that come before the next global style
            while (globalStyleIndex < nGlobalElementStatements
                    && specificStyleIndex < nElementStatements
                    && globalElementStats[globalStyleIndex].getOrder() > statements[specificStyleIndex].getOrder()) {
                if (collectGlobals) {
                    collectGlobals = false;
                    applyStyleFromList(run, elementSpecs, elementStr);
                }
                run.add(statements[specificStyleIndex++]);
            }
            // now we could be at the end of the globals...
            if (collectGlobals && globalStyleIndex >= nGlobalElementStatements) {
                applyStyleFromList(run, elementSpecs, elementStr);
                while (specificStyleIndex < nElementStatements) {
                    run.add(statements[specificStyleIndex++]);
                }
                applyStyleFromList(run, elementSpecs, key);
                break;
            } else if (!collectGlobals && specificStyleIndex >= nElementStatements) {
                // we got to the end of the specific element styles
                applyStyleFromList(run, elementSpecs, key);
                while (globalStyleIndex < nGlobalElementStatements) {
                    run.add(globalElementStats[globalStyleIndex++]);
                }
                applyStyleFromList(run, elementSpecs, elementStr);
                break;
            }
        } // while there are global or element statements to consider ...
    }

    /**
     * Applies a collected run of statements and empties it. {@see #applyStylesToElementRuns}
     */
    private void applyStyleFromList(List<StyleStatement> run, ElementSpecification[] elementSpecs, String key) {
        if (!run.isEmpty()) {
            applyStyleStatementsToElement(elementSpecs, run
                    .toArray(new StyleStatement[run.size()]), key, false);
            run.clear();
        }
    }

    /**
     * Applies statements to {@link ElementSpecification} arrays.<br>
     * This can also cascade to the {@link LabelingSpecification} hanging off the {@link
     * ElementSpecification}
     *
     * @param elementSpecs this is the {@link ElementSpecification} array.
     * @param statements this is the array of statements that is used to
     * apply the element target on the specification.
     * @param key the key that is used to lookup applicable statements.
     * @param applyToLabels whether the statements are also applied to the labeling specifications
     */
    private void applyStyleStatementsToElement(ElementSpecification[] elementSpecs,
                                               StyleStatement[] statements, String key, boolean applyToLabels) {
        for (int c = 0; c < elementSpecs.length; c++) {
            StyleSpecification styleSpec = elementSpecs[c].getMainStyle();
            if (styleSpec == null) {

                styleSpec = makeNewStyle(elementSpecs[c]);
            }
            if (applyStyle(elementSpecs[c], styleSpec, statements, key, null)) {
                elementSpecs[c].setMainStyle(styleSpec);
            }
            if (applyToLabels) {
                applyGlobalToElementLabeling(elementSpecs[c], statements, key);
            }
        }
    }

    private StyleSpecification makeNewStyle(AbstractSpecification spec) {
        StyleSpecification styleSpec = new StyleSpecification();
        SpecificationConverter.setId(styleSpec, ActionHelper.getGoodIDName(spec.getTop(), styleSpec,
                new Specification[]{spec}));

        return styleSpec;
    }

    private void applyGlobalToElementLabeling(ElementSpecification elementSpec,
                                              StyleStatement[] statements, String key) {
        LabelingSpecification labelingSpecs[] = elementSpec.findDescendantsOfType(LabelingSpecification.class);
        for (int c = 0; c < labelingSpecs.length; c++) {
            StyleSpecification styleSpec = (StyleSpecification) labelingSpecs[c].getStyle();
            if (styleSpec == null) {
                styleSpec = makeNewStyle(labelingSpecs[c]);
                labelingSpecs[c].setStyle(styleSpec);
            }
            applyStyle(labelingSpecs[c], styleSpec, statements, key, null);
        }
    }

    /**
     * Apply main style to specs of the given clazz
     */
    private void applyMainStyle(List<StyleStatement> list, VisualizationSpecification vizSpec,
                                Class clazz, String key) {
        if (list == null) {
            return;
        }
        StyleStatement[] statements = list.toArray(new StyleStatement[list.size()]);
        AbstractSpecification[] specs = (AbstractSpecification[]) vizSpec.findDescendantsOfType(clazz);
        specs = trimInapplicable(specs, clazz);

        applyApplicableStatementsToMainStyle(specs, statements, key);
    }

    private void applyGridlineStyles(Map<String, List<StyleStatement>> styleStatements,
                                     VisualizationSpecification vizSpec) {
        List<StyleStatement> majorList = styleStatements.get("gridline");
        List<StyleStatement> minorList = styleStatements.get("minorgridline");
        if (majorList == null && minorList == null) {
            return;
        }

        GridlineSpecification gridlineSpecs[] = vizSpec
                .findDescendantsOfType(GridlineSpecification.class);
        if (gridlineSpecs.length < 1) {
            return;
        }
        List<GridlineSpecification> majorSpecs = new ArrayList<GridlineSpecification>();
        List<GridlineSpecification> minorSpecs = new ArrayList<GridlineSpecification>();
        for (GridlineSpecification spec : gridlineSpecs) {
            // Gridlines whose parent is a minor ticks spec take "minorgridline"; all others take
            // "gridline".
            if (spec.getParent() instanceof MinorTicksSpecification) {
                minorSpecs.add(spec);
            } else {
                majorSpecs.add(spec);
            }
        }
        applyGridlineStyles(majorList, majorSpecs);
        applyGridlineStyles(minorList, minorSpecs);
    }

    private void applyGridlineStyles(List<StyleStatement> list, List<GridlineSpecification> specs) {
        if (list == null || specs.size() < 1) {

            return;
        }
        StyleStatement[] gridlineStatements = list.toArray(new StyleStatement[list.size()]);
        applyApplicableStatementsToMainStyle(specs
                .toArray(new GridlineSpecification[specs.size()]), gridlineStatements, null);
    }

    /**
     * Apply popup style.
     */
    private void applyStyleToPopupSpecifications(List<StyleStatement> list,
                                                 VisualizationSpecification vizSpec) {
        if (list == null) {
            return;
        }
        StyleStatement[] statements = list.toArray(new StyleStatement[list.size()]);
        PopupSpecification[] specs = vizSpec.findDescendantsOfType(PopupSpecification.class);
        for (int c = 0; c < specs.length; c++) {
            applyApplicableStatements(specs, statements, null, c, specs[c].getStyle());
        }
    }

    // container frame spec should not apply to VisualizationSpecification
    private AbstractSpecification[] trimInapplicable(AbstractSpecification[] specs, Class clazz) {
        // Only for container frames: the visualization spec, found as a descendant of that class,
        // is removed so that "container" rules do not style the whole visualization.
        if (clazz == ContainerFrameSpecification.class) {
            LinkedList<AbstractSpecification> trimmed = new LinkedList<AbstractSpecification>();
            for (int c = 0; c < specs.length; c++) {
                AbstractSpecification spec = specs[c];
                if (!(spec instanceof VisualizationSpecification)) {
                    trimmed.add(spec);
                }
            }
            return trimmed.toArray(new AbstractSpecification[trimmed.size()]);
        }
        return specs;
    }

    private void applyApplicableStatementsToMainStyle(AbstractSpecification[] specs,
                                                      StyleStatement[] statements, String key) {
        for (int c = 0; c < specs.length; c++) {
            applyApplicableStatements(specs, statements, key, c, getMainStyle(specs[c]));
        }
    }

    private void applyApplicableStatements(AbstractSpecification[] specs,
                                           StyleStatement[] statements, String key, int c, StyleSpecification styleSpec) {
        if (styleSpec == null) {
            styleSpec = makeNewStyle(specs[c]);
            if (applyStyle(specs[c], styleSpec, statements, key, null)) {
                // depends on which type of spec you are
                setMainStyle(specs[c], styleSpec);
            }
        } else {
            applyStyle(specs[c], styleSpec, statements, key, null);
        }
    }

    private void setMainStyle(AbstractSpecification spec, StyleSpecification style) {
        if (spec instanceof AbstractVisualSpecification) {
            ((AbstractVisualSpecification) spec).setMainStyle(style);
        } else if (spec instanceof PopupSpecification) {
            ((PopupSpecification) spec).setStyle(style);
        } else {
            // this should never happen, but in case someone writes new code to call
            // setMainStyle(...)
            Log.warning("Cannot style spec: " + spec);
        }
    }

    private StyleSpecification getMainStyle(AbstractSpecification spec) {
        if (spec instanceof AbstractVisualSpecification) {

            return ((AbstractVisualSpecification) spec).getMainStyle();
        } else {

            // Such specs are logged and get null back, so the caller makes a new style.
            // setMainStyle then also logs and drops that style.
            Log.warning("Cannot style spec: " + spec);
            return null;
        }
    }

    private boolean applyStyle(AbstractSpecification spec, StyleSpecification styleSpec,
                               StyleStatement[] statements, String key, String partKey) {
        // Returns true only when some statement changed an attribute. Callers use this to decide
        // whether to attach a newly made style.
        if (statements == null || statements.length < 1) {
            return false;
        }
        StyleStatement[] applicableStatements = getApplicableStatements(spec, statements, key,
                partKey);
        if (applicableStatements == null) {
            return false;
        }
        // get the converter
        boolean applied = false;
        StyleSheetStyle converter = getStyleSheetStyle(styleSpec);
        for (int c = 0; c < applicableStatements.length; c++) {
            applied |= converter.applyAttributes(applicableStatements[c].getAttributes());
        }

        return applied;
    }

    private StyleStatement[] getApplicableStatements(AbstractSpecification spec,
                                                     StyleStatement[] statements, String key, String partKey) {
        if (statements == null) {
            return null;
        }
        List<StyleStatement> applicable = new ArrayList<StyleStatement>();
        Genealogy genealogy = null;
        for (int c = 0; c < statements.length; c++) {
            if (statements[c].isGlobal()) {
                applicable.add(statements[c]);
            } else {
                //lazy genealogy initialization
                if (genealogy == null) {
                    genealogy = getGenealogy(spec);
                }
                if (statements[c].isStatementApplicable(genealogy, key, partKey)) {
                    applicable.add(statements[c]);
                }
            }
        }
        if (applicable.isEmpty()) {
            return null;
        }
        StyleStatement[] applicableStatements = applicable.toArray(new StyleStatement[applicable
                .size()]);
        // The genealogy doubles as the comparator that sorts statements by how they apply to this
        // spec. Global-only results keep their input order.
        if (genealogy != null) {
            Arrays.sort(applicableStatements, genealogy);
        }
        return applicableStatements;
    }

    /*
     * return the Genealogy of this spec
     */
    private Genealogy getGenealogy(AbstractSpecification spec) {
        Genealogy genealogy = specTree.get(spec);
        if (genealogy == null) {
            // The new Genealogy is given specTree. The lookup above only avoids rebuilding it if
            // the constructor records itself there.
            genealogy = new Genealogy(spec, specTree);
        }
        return genealogy;
    }

    /*
     * Returns the StyleSheetStyle object associated with this spec.
     */
    private StyleSheetStyle getStyleSheetStyle(StyleSpecification styleSpec) {
        // One StyleSheetStyle is kept for each style spec for the life of this action, so
        // attributes applied in later passes go to the same converter.
        StyleSheetStyle converter = styleSheetStyles.get(styleSpec);
        if (converter == null) {
            converter = new StyleSheetStyle(styleSpec);
            styleSheetStyles.put(styleSpec, converter);
        }
        return converter;
    }

    /**
     * Apply the "*" global style specifications to appropriate specs.
     */
    private void applyGlobalStyle(Map<String, List<StyleStatement>> styleStatements,
                                  VisualizationSpecification vizSpec) {
        List<StyleStatement> list = styleStatements.get("*");
        if (list == null) {
            return;
        }
        StyleStatement[] globalStatements = list.toArray(new StyleStatement[list.size()]);
        // apply global styles to visual elements
        applyGlobalStylesToElements(vizSpec, globalStatements);
        applyMainStyle(list, vizSpec, LabelSpecification.class, "label");

        applyMainStyle(list, vizSpec, GraphSpecification.class, "graph");
        applyMainStyle(list, vizSpec, MajorTicksSpecification.class, "majorticks");
        applyGlobalStyleToLegend(globalStatements, vizSpec);
    }

    private void applyGlobalStyleToLegend(StyleStatement[] globalStatements,
                                          VisualizationSpecification vizSpec) {

        LegendSpecification legendSpec[] = vizSpec
                .findDescendantsOfType(LegendSpecification.class);
        for (int c = 0; c < legendSpec.length; c++) {

            // the global style only applies to legends without their own tick text style
            if ((StyleSpecification) legendSpec[c].getTickTextStyle() == null) {
                StyleSpecification styleSpec = makeNewStyle(legendSpec[c]);
                legendSpec[c].setTickTextStyle(styleSpec);
                applyStyle(legendSpec[c], styleSpec, globalStatements, "ticktext", null);
            }
        }
    }

    private void applyGlobalStylesToElements(VisualizationSpecification vizSpec,
                                             StyleStatement[] globalStatements) {
        for (int c = 0; c < elements.length; c++) {
            // Passes true so that global statements also reach the labeling specs under each
            // element.
            applyStyleStatementsToElement((ElementSpecification[]) vizSpec
                    .findDescendantsOfType(elements[c].getElement()), globalStatements, elements[c]
                    .getKey(), true);
        }
    }

    /*
     * Comparator for sorting target strings: cycle targets first, then aesthetic targets, then
     * indexed targets of the same prefix by their index, otherwise alphabetically.
     */
    private static class TargetStringComparator implements Comparator<String> {

        @Override
        public int compare(String s0, String s1) throws ClassCastException {
            if (s0.equals(s1)) {
                return 0;
            }
            String[] s = {s0, s1};
            // Only s[0] is checked first, so when both strings start with "cycle" the first one
            // always wins with -4. The same holds for two "aesthetic" strings below. The
            // comparator is then not symmetric for such pairs.
            if (s[0].startsWith("cycle")) {
                return -4;
            } else if (s[1].startsWith("cycle")) {
                return 4;
            }
            else if (s[0].startsWith("aesthetic")) {
                return -8;
            } else if (s[1].startsWith("aesthetic")) {
                return 8;
            }

            // Strings with a '#' are indexed targets. Two of them are compared by their number
            // only when the '#' sits at the same position and the text before it is the same;
            // otherwise they fall back to plain alphabetical order.
            int iSharp0 = s[0].lastIndexOf('#');
            int iSharp1 = s[1].lastIndexOf('#');
            if ((iSharp0 < 0) && (iSharp1 < 0)) {
                Arrays.sort(s);
                // Reached only when neither string holds '#'. Comparing the sorted array slot with
                // == against s0 tells which input sorted first; equal strings already returned 0
                // above, so the result is never 0 here.
                return s[0] == s0 ? -1 : 1;
            } else if (iSharp0 != iSharp1 || !s[0].startsWith(s[1].substring(0, iSharp0))) {
                // a simple string comparison will do
                Arrays.sort(s);
                return s[0] == s0 ? -1 : 1;
            } else {
                // Here both strings share the prefix up to '#' at the same index. A target with the
                // cycle marker sorts before one without; otherwise they are compared by index.
                int iCycle0 = s[0].indexOf("cycle");
                int iCycle1 = s[1].indexOf("cycle");
                if (iCycle0 < 0 && iCycle1 < 0) {
                    return compareValues(s, iSharp0, s[0].indexOf("aesthetic"), s[1].indexOf("aesthetic"));
                } else if (iCycle0 >= 0 && iCycle1 >= 0) {
                    return compareValues(s, iSharp0, iCycle0, iCycle1);
                } else {
                    return iCycle0 < 0 ? 4 : -4;
                }
            }
        }

        private int compareValues(String[] s, int iSharp0, int iCycle0, int iCycle1)
                throws NumberFormatException {
            // Takes the text between '#' and the cycle (or aesthetic) marker as an integer index.
            // For example, "label#2cycle" against "label#10cycle" compares 2 with 10 and gives -8.
            // If the marker is missing the index is -1 and substring throws; a part that is not a
            // number throws NumberFormatException.
            String part0 = s[0].substring(iSharp0 + 1, iCycle0).trim();
            String part1 = s[1].substring(iSharp0 + 1, iCycle1).trim();
            // Subtracting the two values can overflow for indices far apart in sign and size.
            // Within normal index ranges the sign of the difference gives the order.
            return Integer.parseInt(part0) - Integer.parseInt(part1);
        }

    }

    private static class ElementInfo {

        private Class element;
        private String key;

        private ElementInfo(Class element, String key) {
            this.element = element;
            this.key = key;
        }

        private Class getElement() {
            return element;
        }

        private String getKey() {
            return key;
        }
    }

}
