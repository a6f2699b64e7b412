package com.qualara.vis.action.stylesheet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the style sheets.
 */
public class StyleParser
{
    /**
     * Ends each statement in a style sheet.
     */
    private static final String STATEMENT_DELIMITER = "}";

    /**
     * Separates a label from its purpose, e.g. label.title.
     */
    private static final String PURPOSE_DELIMITER = ".";

    /**
     * Matches every target.
     */
    public static final String GLOBAL = "*";
    /**
     * Target names matched against the target of each statement. Their order of use in
     * parseStatements decides the map order, not the order here.
     */
    public static final String GRAPH = "graph";
    public static final String VISUALIZATION = "visualization";
    public static final String CONTAINER = "container";
    public static final String LEGEND = "legend";
    public static final String LABEL_FRAME = "labelframe";
    public static final String AXIS = "axis";
    private static final String DIMENSION = "dimension";
    public static final String MAJOR_TICKS = "majorticks";
    public static final String MINOR_TICKS = "minorticks";
    public static final String GRIDLINE = "gridline";
    public static final String MINOR_GRIDLINE = "minorgridline";
    public static final String LABELING = "labeling";
    public static final String LABEL = "label";
    public static final String FRAME_GUIDE = "frameguide";
    public static final String FUNCTION_GUIDE = "functionguide";
    public static final String LINE_GUIDE = "lineguide";
    public static final String MAP_GUIDE = "mapguide";
    public static final String PLANE_GUIDE = "planeguide";
    public static final String POINT_GUIDE = "pointguide";
    public static final String RECTANGLE_GUIDE = "rectangleguide";
    public static final String TABLE_LAYOUT = "tableLayout";

    /**
     * Part names: sub-targets that StyleAccessor resolves to a style slot.
     */
    public static final String CELL = "cell";
    public static final String MARK = "mark";
    public static final String TICK_FRAME = "tickframe";
    public static final String TICK_TEXT = "ticktext";
    public static final String TEXT_FRAME = "textframe";
    public static final String TITLE = "title";
    public static final String SUB_TITLE = "subtitle";
    public static final String SUB_SUB_TITLE = "subsubtitle";
    public static final String FOOTNOTE = "footnote";
    public static final String SUB_FOOTNOTE = "subfootnote";
    public static final String SUB_SUB_FOOTNOTE = "subsubfootnote";

    public static final String LAYER = "layer";

    public static final String HINGE = "hinge";
    public static final String FENCE = "fence";
    public static final String OUTLIER = "outlier";
    public static final String EXTREME = "extreme";
    public static final String MEDIAN = "median";

    public static final String AREA = "area";
    public static final String INTERVAL = "interval";
    public static final String LINE = "line";
    /**
     * The constant is named LINK, but the text matched in the style sheet is "edge".
     */
    public static final String LINK = "edge";
    public static final String PATH = "path";
    public static final String POINT = "point";
    public static final String POLYGON = "polygon";
    public static final String SCHEMA = "schema"; // box & whisker
    public static final String ELEMENT = "element";
    public static final String POPUP = "popup";

    /**
     * Parses the stylesheet String into a List of StyleStatements per target.
     *
     * @param stylesheet can be null.
     *
     * @return null if no statements can be found. Each entry is keyed by its target. The List
     * holds all StyleStatements related to it, in the order they were added.
     */
    @SuppressWarnings( "unchecked" )
    public static Map<String, List<StyleStatement>> parseStatements( final String stylesheet ) throws StyleSheetException
    {
        // Null means a null sheet or one holding no style statements; cycle-only sheets also give
        // null.
        final StyleStatement[] stmts = buildStatements(stylesheet);

        if ( stmts == null ) return null;

        // insertion order is kept.
        final Map<String, List<StyleStatement>> stmtsPerTarget = new LinkedHashMap();

        // Global statements are the only ones marked global here. Elsewhere a statement is marked
        // only if one of its comma-separated targets equals the type being scanned.
        addGlobalStylesToMap(stmtsPerTarget, stmts);
        addStylesToMap(stmtsPerTarget, stmts, VISUALIZATION);
        addStylesToMap(stmtsPerTarget, stmts, CONTAINER);
        addStylesToMap(stmtsPerTarget, stmts, GRAPH);
        addStylesToMap(stmtsPerTarget, stmts, LEGEND);
        addStylesToMap(stmtsPerTarget, stmts, LABEL_FRAME);
        addStylesToMap(stmtsPerTarget, stmts, AXIS);
        addStylesToMap(stmtsPerTarget, stmts, DIMENSION);
        addStylesToMap(stmtsPerTarget, stmts, MAJOR_TICKS);
        addStylesToMap(stmtsPerTarget, stmts, MINOR_TICKS);
        addStylesToMap(stmtsPerTarget, stmts, GRIDLINE);
        addStylesToMap(stmtsPerTarget, stmts, MINOR_GRIDLINE);
        addStylesToMap(stmtsPerTarget, stmts, FRAME_GUIDE);
        addStylesToMap(stmtsPerTarget, stmts, FUNCTION_GUIDE);
        addStylesToMap(stmtsPerTarget, stmts, LINE_GUIDE);
        addStylesToMap(stmtsPerTarget, stmts, MAP_GUIDE);
        addStylesToMap(stmtsPerTarget, stmts, PLANE_GUIDE);
        addStylesToMap(stmtsPerTarget, stmts, POINT_GUIDE);
        addStylesToMap(stmtsPerTarget, stmts, RECTANGLE_GUIDE);
        addStylesToMap(stmtsPerTarget, stmts, TABLE_LAYOUT);
        addStylesToMap(stmtsPerTarget, stmts, POPUP);

        // Part types come after all component types, so their keys follow the component keys in
        // the map.
        addPartStylesToMap(stmtsPerTarget, stmts, CELL);
        addPartStylesToMap(stmtsPerTarget, stmts, MARK);
        addPartStylesToMap(stmtsPerTarget, stmts, TEXT_FRAME);
        addPartStylesToMap(stmtsPerTarget, stmts, TICK_FRAME);
        addPartStylesToMap(stmtsPerTarget, stmts, TICK_TEXT);

        addPartStylesToMap(stmtsPerTarget, stmts, HINGE);
        addPartStylesToMap(stmtsPerTarget, stmts, FENCE);
        addPartStylesToMap(stmtsPerTarget, stmts, OUTLIER);
        addPartStylesToMap(stmtsPerTarget, stmts, EXTREME);
        addPartStylesToMap(stmtsPerTarget, stmts, MEDIAN);

        // The plain label comes before the purposed labels such as label.title, and the labeling
        // part follows them.
        addLabelAndPurposes(stmtsPerTarget, stmts);
        addPartStylesToMap(stmtsPerTarget, stmts, LABELING);

        // Element styles are added last. Each statement is checked against every element type in
        // turn, so per statement the order of the map keys is only fixed on first insertion.
        addElementStylesToMap(stmtsPerTarget, stmts);

        return stmtsPerTarget;
    }

    /**
     * Builds a new array on each call, so callers may change it. Example: the first entry is
     * "label." + "title" = "label.title".
     */
    public static String[] getPurposedLabelTargets()
    {
        final String[] targets = { getPurposeLabelPrefix() + TITLE, getPurposeLabelPrefix() + SUB_TITLE, getPurposeLabelPrefix() + SUB_SUB_TITLE,
                getPurposeLabelPrefix() + FOOTNOTE, getPurposeLabelPrefix() + SUB_FOOTNOTE, getPurposeLabelPrefix() + SUB_SUB_FOOTNOTE,
                getPurposeLabelPrefix() + LAYER };
        return targets;
    }

    public static String getPurposeLabelPrefix()
    {
        return LABEL + PURPOSE_DELIMITER;
    }

    /*
     * Adds the plain label statements followed by those of each purposed label.
     */
    private static void addLabelAndPurposes( Map stmtsPerTarget, StyleStatement[] stmts )
    {
        addPartStylesToMap(stmtsPerTarget, stmts, LABEL);

        String[] labels = getPurposedLabelTargets();

        for ( int i = 0; i < labels.length; i++ )
        {
            addPartStylesToMap(stmtsPerTarget, stmts, labels[i]);
        }
    }

    /**
     * Parses the aesthetic parameter statements.
     *
     * @param template can be blank / null.
     *
     * @return null if no statements can be found - otherwise maps from the statement targets to the instances.
     */
    @SuppressWarnings( "unchecked" )
    public static Map<String, List<AestheticParametersStatement>> parseAestheticParameterStatements( final String template ) throws StyleSheetException
    {
        // An empty string is not null. It is split and scanned like any other text and gives null
        // only because no statement is found.
        if ( template == null ) return null;

        final String[] tmpArr = template.split(STATEMENT_DELIMITER);
        final Map map = new LinkedHashMap();

        // walks the statements from last to first
        for ( int i = tmpArr.length - 1; i > -1; i-- )
        {
            final String tmp = tmpArr[i].trim();

            if ( AestheticParametersStatement.isAestethicStatement(tmp) )
            {
                final AestheticParametersStatement stmt = new AestheticParametersStatement(tmp);

                addAestheticParametersStatementToMap(map, stmt);
            }
        }

        if ( map.isEmpty() ) return null;

        return map;
    }

    /**
     * One statement with several target keys is added to each key's list, as the same instance.
     */
    private static void addAestheticParametersStatementToMap( final Map<String, List<AestheticParametersStatement>> map, final AestheticParametersStatement instance )
    {
        final String[] targets = instance.getTargetKeys();
        for ( int i = 0; i < targets.length; i++ )
        {
            List<AestheticParametersStatement> stmts = map.get(targets[i]);
            if ( stmts == null )
            {
                stmts = new ArrayList();
                map.put(targets[i], stmts);
            }
            stmts.add(instance);
        }
    }

    /**
     * Parses the cycle statements.
     *
     * @param stylesheet can be blank / null.
     *
     * @return null if no statements can be found - otherwise maps from the statement targets to the CycleStatement instance
     */
    @SuppressWarnings( "unchecked" )
    public static Map<String, CycleStatement> parseCycleStatements( final String stylesheet ) throws StyleSheetException
    {
        // Unlike the aesthetic parse, this scans forward. A later cycle statement for the same
        // target replaces the earlier one in the map.
        if ( stylesheet == null ) return null;

        final String[] tmpArr = stylesheet.split(STATEMENT_DELIMITER);
        final Map map = new LinkedHashMap();

        for ( int i = 0; i < tmpArr.length; i++ )
        {
            final String tmp = tmpArr[i].trim();

            if ( CycleStatement.isCycleStatement(tmp) )
            {
                final CycleStatement stmt = new CycleStatement(tmp);

                addCycleStatementToMap(map, stmt);
            }
        }

        if ( map.isEmpty() ) return null;

        return map;
    }

    private static void addCycleStatementToMap( final Map<String, CycleStatement> map, final CycleStatement instance )
    {
        final String[] targets = instance.getTargetKeys();
        for ( int i = 0; i < targets.length; i++ )
        {
            // The last put wins; the key keeps its first insertion position in the LinkedHashMap.
            map.put(targets[i], instance);
        }
    }

    /**
     * Adds all statements that are specific to Elements e.g.
     * ( line, interval etc. )
     *
     * @param stmtsPerTarget single instance that can be traversed.
     * @param stylings can be empty
     */
    private static void addElementStylesToMap( final Map<String, List<StyleStatement>> stmtsPerTarget, final StyleStatement[] stylings )
    {
        for ( int i = 0; i < stylings.length; i++ )
        {
            addToMapIfTarget(stmtsPerTarget, AREA, stylings[i]);
            addToMapIfTarget(stmtsPerTarget, INTERVAL, stylings[i]);
            addToMapIfTarget(stmtsPerTarget, LINE, stylings[i]);
            addToMapIfTarget(stmtsPerTarget, PATH, stylings[i]);
            addToMapIfTarget(stmtsPerTarget, POINT, stylings[i]);
            addToMapIfTarget(stmtsPerTarget, POLYGON, stylings[i]);
            addToMapIfTarget(stmtsPerTarget, SCHEMA, stylings[i]);
            addToMapIfTarget(stmtsPerTarget, LINK, stylings[i]);
            // "element" is matched on its own, so a statement aimed at "element" is listed under
            // that key and not under each element type.
            addToMapIfTarget(stmtsPerTarget, ELEMENT, stylings[i]); // global element styling.
        }
    }

    /**
     * Adds all statements that are specific to a component
     * ( graph, legend, axis etc. )
     *
     * @param stmtsPerTarget single instance that can be traversed. The list order is important.
     *
     * @param stylings can be empty
     * @param type e.g. graph, legend.
     */
    private static void addStylesToMap( final Map stmtsPerTarget, final StyleStatement[] stylings, final String type )
    {
        for ( int i = 0; i < stylings.length; i++ )
        {
            addToMapIfTarget(stmtsPerTarget, type, stylings[i]);
        }
    }

    /**
     * Adds all statements that are specific to a component part ( cell, mark etc.)
     *
     *
     * @param stmtsPerTarget single instance that can be traversed.
     * @param stylings can be empty
     * @param type e.g. cell, mark.
     */
    private static void addPartStylesToMap( final Map stmtsPerTarget, final StyleStatement[] stylings, final String type )
    {
        for ( int i = 0; i < stylings.length; i++ )
        {
            addToMapIfTarget(stmtsPerTarget, type, stylings[i]);
        }
    }

    /**
     * Adds statements to a {@code Map} based on the <i>target</i> and <i>type</i>
     * @param stmtsPerTarget collection that collects the matching {@code StyleStatement}s
     * @param type the <i>type</i> looked for
     * @param styling the {@code StyleStatement}
     * @param global the globally applicable type. If one of the statement's targets equals it the {@code StyleStatement} is noted as global.
     */
    private static void addToMapIfTarget( Map<String, List<StyleStatement>> stmtsPerTarget, String type, StyleStatement styling,
            String global )
    {
        // The target is read before the type check, so a statement with a null target fails here
        // even when it would not match.
        final String target = styling.getTarget();

        if ( styling.matchesType(type) )
        {
            // Global is only ever set to true, never reset. A statement once marked stays global
            // for all later scans.
            setGlobal(styling, target, global);

            getListForKey(stmtsPerTarget, type).add(styling);
        }
    }

    /**
     * Marks a {@code StyleStatement} as global if any of its targets match a given otherType
     * @param styling the {@code StyleStatement}
     * @param stylingTarget the current target for the styling statement
     * @param otherType the global styling type match
     */
    private static void setGlobal( StyleStatement styling, String stylingTarget, String otherType )
    {
        // The target string is split on bare commas with no trimming. "graph, *" gives " *", which
        // does not equal "*".
        final String[] targets = stylingTarget.split(",");

        for ( int j = 0; j < targets.length; j++ )
        {
            final String target = targets[j];
            if ( target.equals(otherType) )
            {
                styling.setGlobal(true);
            }
        }
    }

    private static void addToMapIfTarget( Map stmtsPerTarget, String type, StyleStatement styling )
    {
        addToMapIfTarget(stmtsPerTarget, type, styling, type);
    }

    private static void addGlobalStylesToMap( final Map stmtsPerTarget, final StyleStatement[] stylings )
    {
        for ( int i = 0; i < stylings.length; i++ )
        {
            addToMapIfTarget(stmtsPerTarget, GLOBAL, stylings[i], GLOBAL);
        }
    }

    /**
     * Creates the list on first use, so a key appears in the map only if at least one statement
     * matched it.
     */
    private static List<StyleStatement> getListForKey( Map<String, List<StyleStatement>> map, String key )
    {
        List<StyleStatement> list = map.get(key);
        if ( list == null )
        {
            list = new ArrayList();
            map.put(key, list);
        }
        return list;
    }

    /**
     * Splits the stylesheet into style statements, skipping empty parts and cycle statements.
     * Each statement gets its position as order.
     *
     * @param stylesheet can be null
     *
     * @return null if no match can be made.
     * @throws StyleSheetException
     */
    static StyleStatement[] buildStatements( final String stylesheet ) throws StyleSheetException
    {
        if ( stylesheet == null ) return null;
        // String.split drops trailing empty strings. A sheet ending in "}" yields no empty last
        // part, while blank middle parts are skipped below.
        final String[] tmpArr = stylesheet.split(STATEMENT_DELIMITER);

        final List<StyleStatement> tempForOrder = new ArrayList();

        for ( int i = 0; i < tmpArr.length; i++ )
        {
            // skip empty parts.
            final String tmp = tmpArr[i].trim();

            // trim never returns null, so only the length check has any effect.
            if ( tmp == null || tmp.length() < 1 )
            {
                continue;
            }
            else if ( CycleStatement.isCycleStatement(tmp) )
            {
                // not handled here
                continue;
            }

            // the split removed the closing }, so it is added back in.
            final StyleStatement[] instances = StyleStatement.getInstances((tmpArr[i] + STATEMENT_DELIMITER).trim());

            for ( int j = 0; j < instances.length; j++ )
            {
                // The order is the running count across all statements, so one part yielding three
                // instances after two earlier ones numbers them 2, 3 and 4.
                instances[j].setOrder(tempForOrder.size());
                tempForOrder.add(instances[j]);
            }
        }

        if ( tempForOrder.isEmpty() ) return null;

        return tempForOrder.toArray(new StyleStatement[tempForOrder.size()]);
    }

    /**
     * Builds a regular expression that matches the target at the start of the string or after a
     * comma or space, followed by the end of the string or by '#', a comma or a space.
     *
     * @param target
     * @return the RegEx as string.
     */
    private static String buildRegex( String target )
    {
        final String[] startReg =
        { "^", "[, ]" };
        final String[] endReg =
        { "$", "[#, ]" };
        final StringBuilder sb = new StringBuilder(30);
        boolean first = true;

        for ( int i = 0; i < startReg.length; i++ )
        {
            final String start = startReg[i];

            for ( int j = 0; j < endReg.length; j++ )
            {
                final String end = endReg[j];

                if ( first )
                {
                    first = false;
                }
                else
                {
                    sb.append("|");
                }

                sb.append(start + target + end);
            }
        }
        return sb.toString();
    }

    /**
     * Gives access to {@link StyleParser#buildRegex(String)} for debugging.
     */
    final static class StaticDebugger
    {
        static String buildRegex( String target )
        {
            return StyleParser.buildRegex(target);
        }
    }

}
