/*
 * Translates statistic nodes of a parsed ChartItem tree into StatisticSpecification objects added
 * to an ElementSpecification. convert checks a "position" child first; a statistic found there is
 * dispatched on its method attribute by convertPositionItem to one of the make*Specification
 * builders. Without a position child, a statistic on x/theta or y/r becomes a summary statistic,
 * and one on z/phi is rejected. Each builder walks the parameter map from
 * Converter.extractParametersAsMap, matching keys without regard to case, and logs and skips any
 * value that fails to convert. Map and tree layouts also resolve statisticVariable children
 * against the element's top-level visualization specification.
 */
package com.qualara.vis.engine.converter;

import com.qualara.vis.engine.converter.parser.ChartItem;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.DroppedFeatureException;
import com.qualara.vis.exception.StatisticVariablesException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PositionModifierType;
import com.qualara.vis.specification.statistic.BinLocationType;
import com.qualara.vis.specification.statistic.BinMethodType;
import com.qualara.vis.specification.statistic.BinStatisticSpecification;
import com.qualara.vis.specification.statistic.CollectRowsStatisticSpecification;
import com.qualara.vis.specification.statistic.DistributionStatisticSpecification;
import com.qualara.vis.specification.statistic.DistributionType;
import com.qualara.vis.specification.statistic.GridType;
import com.qualara.vis.specification.statistic.KernelType;
import com.qualara.vis.specification.statistic.LinkStatisticSpecification;
import com.qualara.vis.specification.statistic.LinkToType;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;
import com.qualara.vis.specification.statistic.RegionLocationType;
import com.qualara.vis.specification.statistic.RegionModelType;
import com.qualara.vis.specification.statistic.RegionStatisticSpecification;
import com.qualara.vis.specification.statistic.RobustType;
import com.qualara.vis.specification.statistic.SmoothMethodType;
import com.qualara.vis.specification.statistic.SmoothStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryBaseType;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.specification.statistic.TreeLayoutMethodType;
import com.qualara.vis.specification.statistic.TreeLayoutStatisticSpecification;
import com.qualara.vis.specification.statistic.TukeyStatisticSpecification;
import com.qualara.vis.specification.statistic.WindowType;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.StringUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Convert Statistic from the old grammar to the new grammar.
 */
public class StatisticConverter {

    /**
     * Convert an old-format Statement  to a new format one.
     * A stat can be in several places in different conditions (position
     * statistic, collect rows, etc.).
     */
    public static void convert(ChartItem chartItem, ElementSpecification elSpec)
            throws VisualizationException {
        // A position child takes the whole conversion; the per-axis branch is used only when it is
        // absent.
        ChartItem pos = chartItem.getChild("position");
        if (pos != null) {
            ChartItem stat = pos.getChild("statistic");
            // stat may be null here if position has no statistic child, and then nothing is
            // converted.
            StatisticSpecification[] converted = stat == null ? null : convertPositionItem(stat, elSpec);
            // convertPositionItem returns null for a missing or "identity" method, and then
            // nothing is added.
            if (converted != null) {
                // Specifications are added in array order, so a histogram adds its bin statistic
                // before its count summary.
                for (int i = 0; i < converted.length; i++) {
                    elSpec.addStatistic(converted[i]);
                }
            }
        } else {
            // Each axis is looked up by its cartesian name first and its polar name second.
            final ChartItem x = getChild(chartItem, "x", "theta");
            final ChartItem y = getChild(chartItem, "y", "r");
            final ChartItem z = getChild(chartItem, "z", "phi");
            ChartItem stat = null;
            if (z != null && z.getChild("statistic") != null) {
                throw new DroppedFeatureException("Summary Statistics not on the Response dimension");
            }
            // An x statistic is accepted only when no y child exists at all, even one without a
            // statistic.
            if (x != null && x.getChild("statistic") != null) {
                if (y != null) {
                    throw new DroppedFeatureException("Summary Statistics not on the Response dimension");
                }
                stat = x.getChild("statistic");
            }
            // Any x statistic that reaches this point comes with a null y, so at most one of the
            // two branches sets stat.
            if (y != null && y.getChild("statistic") != null) {
                stat = y.getChild("statistic");
            }
            // When neither axis carries a statistic, nothing is added.
            if (stat != null) {
                SummaryStatisticSpecification summary = convertSummary(stat);
                elSpec.addStatistic(summary);
            }
        }
    }

    /**
     * The second name is tried only when no child has the first; if both exist, the first wins.
     */
    private static ChartItem getChild(ChartItem chartItem, String child1, String child2) {
        ChartItem result = chartItem.getChild(child1);
        if (result == null) {
            result = chartItem.getChild(child2);
        }
        return result;
    }

    /**
     * Convert a summary statistic from an element or an axis.  Returns null
     * for tukey methods.
     */
    public static SummaryStatisticSpecification convertSummary(ChartItem item) {
        SummaryStatisticSpecification result = new SummaryStatisticSpecification();
        String method = item.getAttribute("method");
        String rangeOption = item.getAttribute("rangeOption");
        Map params = Converter.extractParametersAsMap(item);

        // Any method starting with "tukey" returns before a setter runs.
        if (method.startsWith("tukey")) {
            return null;
        }
        result.setMethod(SummaryType.get(method));
        result.setBase(SummaryBaseType.COORDINATE);
        if (rangeOption != null) {
            // Any rangeOption other than "spread" asks for a single value; with no rangeOption the
            // setting stays at its default.
            result.setConvertIntervalToSingleValue(!rangeOption.equals("spread"));
        }
        if (params.containsKey("percent")) {
            String value = (String) params.get("percent");
            // Percent is stored on a 0–100 scale, so "0.95" becomes 95.0.
            result.setPercent(new Double(StringUtilities.parseDouble(value) * 100));
        }
        if (params.containsKey("multiple")) {
            String value = (String) params.get("multiple");
            result.setMultiple(new Double(StringUtilities.parseDouble(value)));
        }
        return result;
    }

    /**
     * Matches method exactly and with case, except treeLayout, which is compared in lower case; an
     * unrecognised method raises BadParameterException.
     */
    private static StatisticSpecification[] convertPositionItem(ChartItem item, ElementSpecification elSpec)
            throws VisualizationException {
        String method = item.getAttribute("method");
        Map params = Converter.extractParametersAsMap(item);
        if (method == null || method.equals("identity")) {
            return null;
        }
        if (method.equals("smooth")) {
            return new StatisticSpecification[]{makeSmoothSpecification(params)};
        }
        if (method.equals("density")) {
            StatisticSpecification[] result = new StatisticSpecification[1];
            result[0] = makeDotDensitySpecification(params, elSpec);
            return result;
        }
        if (method.equals("graphLayout")) {
            throw new DroppedFeatureException("graphLayout pre-2.0");
        }
        if (method.equals("region")) {
            return new StatisticSpecification[]{makeRegionSpecification(params)};
        }
        if (method.equals("histogram")) {
            // Histogram returns two specifications, not one.
            return makeHistogramSpecification(params);
        }
        if (method.equals("cumulativeSum")) {
            return new StatisticSpecification[]{new SummaryStatisticSpecification(SummaryType.CUMULATIVE_SUM)};
        }
        if (method.equals("fraction")) {
            SummaryStatisticSpecification result = new SummaryStatisticSpecification(SummaryType.FRACTION);
            result.setBase(SummaryBaseType.COORDINATE);
            return new StatisticSpecification[]{result};
        }
        if (method.equals("collectRows")) {
            return new StatisticSpecification[]{new CollectRowsStatisticSpecification()};
        }
        if (method.equals("distribution")) {
            return new StatisticSpecification[]{new DistributionStatisticSpecification()};
        }
        if (method.equals("link")) {
            return new StatisticSpecification[]{makeLinkSpecification(params)};
        }
        if (method.equals("tukey")) {
            return new StatisticSpecification[]{new TukeyStatisticSpecification()};
        }
        if (method.equals("bin")) {
            BinStatisticSpecification result = makeBinSpecification(params);
            // Old "bin" always becomes an aggregate bin, whatever the parameters say.
            result.setMethod(BinMethodType.AGGREGATE);
            return new StatisticSpecification[]{result};
        }
        if (method.equals("map")) {
            // Map and tree layouts need variables resolved against the top-level specification,
            // not only the parameter map.
            List statVariables = getStatVariables(elSpec.getTop(), item);
            return new StatisticSpecification[]{makeMapSpecification(params, statVariables)};
        }
        // Lower-casing with Locale.US makes "treeLayout" and "TREELAYOUT" match no matter what the
        // default locale is.
        if (method.toLowerCase(Locale.US).equals("treelayout")) {
            List statVariables = getStatVariables(elSpec.getTop(), item);
            return new StatisticSpecification[]{makeTreeSpecification(params, statVariables)};
        }

        throw new BadParameterException("method", method);
    }

    private static StatisticSpecification makeTreeSpecification(Map params, List statVariables) throws VisualizationException {
        // The variable count is checked before parameters are read: two gives item and parent,
        // three adds size, and any other count throws.
        if (statVariables.size() < 2 || statVariables.size() > 3) {
            throw new StatisticVariablesException("treeMap");
        }
        TreeLayoutStatisticSpecification result = new TreeLayoutStatisticSpecification();
        Iterator i = params.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            String value = (String) params.get(key);
            // The key checks are separate ifs, not else-ifs, so each key is tested against every
            // name; a failing value is logged and the loop goes on to the next key.
            try {
                if (key.equalsIgnoreCase("spacing")) {
                    result.setSpacing(new Length(value));
                }
                // All four padding keys go to the same setter, so whichever of them is iterated
                // last sets the padding.
                if (key.equalsIgnoreCase("padding-left") ||
                        key.equalsIgnoreCase("padding-right") ||
                        key.equalsIgnoreCase("padding-top") ||
                        key.equalsIgnoreCase("padding-bottom")) {
                    result.setPadding(new Length(value));
                }
                if (key.equalsIgnoreCase("method")) {
                    result.setMethod(TreeLayoutMethodType.get(value));
                }
                if (key.equalsIgnoreCase("addChildSizes")) {
                    result.setAddChildSizes(new Boolean(value));
                }
            } catch (Exception e) {
                Log.warning("Ignoring bad parameter " + key + " = " + value + ", error= " + e.getMessage());
            }
        }
        /* get the item, parent and optional size variables */
        result.setItemVariable((VariableSpecification) statVariables.get(0));
        result.setParentVariable((VariableSpecification) statVariables.get(1));
        if (statVariables.size() > 2) {
            result.setSizeVariable((VariableSpecification) statVariables.get(2));
        }
        return result;
    }

    private static StatisticSpecification makeMapSpecification(Map params, List statVariables) {
        MapStatisticSpecification result = new MapStatisticSpecification();
        Iterator i = params.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            String value = (String) params.get(key);
            try {
                if (key.equalsIgnoreCase("source")) {
                    result.setSource(value);
                }
                if (key.equalsIgnoreCase("showAll")) {
                    result.setShowAll(new Boolean(value));
                }
            } catch (Exception e) {
                Log.warning("Ignoring bad parameter " + key + " = " + value + ", error= " + e.getMessage());
            }
        }
        // Only the first variable is used, as the key; any more are ignored, and none leaves the
        // key unset.
        if (statVariables.size() > 0) {
            result.setKeyVariable((VariableSpecification) statVariables.get(0));
        }
        return result;
    }

    private static BinStatisticSpecification makeBinSpecification(Map params) {
        BinStatisticSpecification result = new BinStatisticSpecification();
        // Index 0 is the x count and index 1 the y count; for example, bins-x = 10 alone gives
        // {10, -1}.
        int[] binCount = new int[]{-1, -1}; // -1 when not given
        Iterator i = params.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            String value = (String) params.get(key);
            try {
                if (key.equalsIgnoreCase("bins-x")) {
                    binCount[0] = Integer.parseInt(value);
                }
                if (key.equalsIgnoreCase("bins-y")) {
                    binCount[1] = Integer.parseInt(value);
                }
                if (key.equalsIgnoreCase("location")) {
                    result.setLocation(BinLocationType.get(value));
                }
                if (key.equalsIgnoreCase("grid")) {
                    result.setGridType(GridType.get(value));
                }
            } catch (Exception e) {
                Log.warning("Ignoring bad parameter " + key + " = " + value + ", error= " + e.getMessage());
            }
        }
        // The counts are set even when neither key appeared, leaving {-1, -1}.
        result.setBinCount(binCount);
        return result;
    }

    private static StatisticSpecification[] makeHistogramSpecification(Map params) {
        BinStatisticSpecification result = new BinStatisticSpecification();
        Iterator i = params.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            String value = (String) params.get(key);
            try {
                if (key.equalsIgnoreCase("bin-width")) {
                    // Histogram bin width is a single-element array, for one binned dimension.
                    result.setBinWidth(new DataValue[]{new DataValue(StringUtilities.parseDouble(value))});
                }
                if (key.equalsIgnoreCase("facetsShareSpecification")) {
                    if (value.equals("false")) {
                        throw new DroppedFeatureException("All binning and histograms now are required to share " +
                                "their specs across faceting");
                    }
                }
                if (key.equalsIgnoreCase("bin-count")) {
                    // bin-count fills a one-element array, unlike the two-element x/y array in
                    // makeBinSpecification.
                    result.setBinCount(new int[]{Integer.parseInt(value)});
                }
                if (key.equalsIgnoreCase("start")) {
                    // Start is passed to DataValue as the raw string, not parsed to a double like
                    // bin-width.
                    result.setBinStart(new DataValue[]{new DataValue(value)});
                }
            } catch (Exception e) {
                Log.warning("Ignoring bad parameter " + key + " = " + value + ", error= " + e.getMessage());
            }
        }
        // A COUNT summary always follows the bin statistic, so binned rows are counted.
        StatisticSpecification[] results = new StatisticSpecification[2];
        results[0] = result;
        results[1] = new SummaryStatisticSpecification(SummaryType.COUNT);
        return results;
    }

    private static StatisticSpecification makeLinkSpecification(Map params) {
        LinkStatisticSpecification result = new LinkStatisticSpecification();
        Iterator i = params.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            String value = (String) params.get(key);
            try {
                if (key.equalsIgnoreCase("x")) {
                    result.setX(LinkToType.get(value));
                }
                if (key.equalsIgnoreCase("y")) {
                    result.setY(LinkToType.get(value));
                }
                if (key.equalsIgnoreCase("z")) {
                    result.setZ(LinkToType.get(value));
                }
            } catch (Exception e) {
                Log.warning("Ignoring bad parameter " + key + " = " + value + ", error= " + e.getMessage());
            }
        }
        return result;
    }

    private static StatisticSpecification makeDotDensitySpecification(Map params, ElementSpecification elSpec) {
        // Dot density is a bin statistic on a DOT grid.
        BinStatisticSpecification result = new BinStatisticSpecification(GridType.DOT);
        Iterator i = params.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            String value = (String) params.get(key);
            try {
                if (key.equalsIgnoreCase("stack")) {
                    // The stack key changes the element's position modifier, not the returned
                    // statistic. Only the exact value "asymmetric" gives PILE; any other value
                    // gives DODGE.
                    if ("asymmetric".equals(value)) {
                        elSpec.setPositionModifier(PositionModifierType.PILE);
                    } else {
                        elSpec.setPositionModifier(PositionModifierType.DODGE);
                    }
                }
                if (key.equalsIgnoreCase("facetsShareScale")) {
                    if ("false".equals(value)) {
                        throw new DroppedFeatureException("facetsShareScale not true");
                    }
                }
                if (key.equalsIgnoreCase("size")) {
                    // The old size parameter becomes the bin width.
                    result.setBinWidth(new DataValue[]{new DataValue(StringUtilities.parseDouble(value))});
                }
            } catch (Exception e) {
                Log.warning("Ignoring bad parameter " + key + " = " + value + ", error= " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Make a smooth specification from an old statistic.
     */
    private static StatisticSpecification makeSmoothSpecification(Map params) {
        SmoothStatisticSpecification result = new SmoothStatisticSpecification();
        // model is checked first and takes precedence over method; the loop below ignores both
        // keys.
        String model = (String) params.get("model"); // old grammar - LOESS, etc. compatibility
        if (model == null) {
            String method = (String) params.get("method"); // new grammar - LOESS, etc.
            if (method != null) {
                result.setMethod(SmoothMethodType.get(method));
            }
        } else {
            result.setMethod(SmoothMethodType.get(model));
        }
        Iterator i = params.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            String value = (String) params.get(key);
            try {
                if (key.equalsIgnoreCase("spikes")) {
                    result.setSpikes(new Boolean(value));
                }
                if (key.equalsIgnoreCase("degree")) {
                    result.setDegree(new Integer(value));
                }
                if (key.equalsIgnoreCase("neighbors")) {
                    result.setNeighbors(new Integer(value));
                }
                if (key.equalsIgnoreCase("robust")) {
                    result.setRobust(RobustType.get(value));
                }
                if (key.equalsIgnoreCase("segments")) {
                    result.setSegments(new Integer(value));
                }
                if (key.equalsIgnoreCase("proportion")) {
                    result.setProportion(new Double(value));
                }
                // Both spellings feed the same setter; if both are present, the last one iterated
                // wins.
                if (key.equalsIgnoreCase("bandwith")) {  // old gramar
                    result.setBandwidth(new Double(value));
                }
                if (key.equalsIgnoreCase("bandwidth")) {  // new grammar
                    result.setBandwidth(new Double(value));
                }
                if (key.equalsIgnoreCase("bounded")) {
                    result.setBounded(new Boolean(value));
                }
                if (key.equalsIgnoreCase("marron")) {
                    result.setMarron(new Boolean(value));
                }
                if (key.equalsIgnoreCase("gridded")) {
                    result.setGridded(new Boolean(value));
                }
                if (key.equalsIgnoreCase("cutpoints")) {
                    // Cutpoints arrive as one string and are split into doubles by
                    // Converter.stringToDoubleArray.
                    result.setCutpoints(Converter.stringToDoubleArray(value));
                }
                if (key.equalsIgnoreCase("kernel")) {
                    result.setKernel(KernelType.get(value));
                }
                if (key.equalsIgnoreCase("window")) {
                    result.setWindowType(WindowType.get(value));
                }
                if (key.equalsIgnoreCase("firstStep")) {
                    result.setFirstStep(new Boolean(value));
                }
            } catch (Exception e) {
                Log.warning("Ignoring bad parameter " + key + " = " + value + ", error= " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Create a region statistic specification from an old parameter map.
     */
    private static StatisticSpecification makeRegionSpecification(Map params) {
        RegionStatisticSpecification result = new RegionStatisticSpecification();
        Iterator i = params.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            String value = (String) params.get(key);
            try {
                if (key.equalsIgnoreCase("alpha")) {
                    result.setAlpha(new Double(value));
                }
                if (key.equalsIgnoreCase("conditionals")) {
                    result.setNumberConditionals(new Integer(value));
                }
                if (key.equalsIgnoreCase("cutpoints")) {
                    result.setCutpoints(Converter.stringToDoubleArray(value));
                }
                if (key.equalsIgnoreCase("degree")) {
                    result.setDegree(new Integer(value));
                }
                if (key.equalsIgnoreCase("df1")) {
                    result.setDf1(new Double(value));
                }
                if (key.equalsIgnoreCase("df2")) {
                    result.setDf2(new Double(value));
                }
                if (key.equalsIgnoreCase("distribution")) {
                    result.setDistribution(DistributionType.get(value));
                }
                if (key.equalsIgnoreCase("location")) {
                    result.setLocation(RegionLocationType.get(value));
                }
                if (key.equalsIgnoreCase("model")) {
                    // The region kind comes from the "model" key, through RegionModelType.
                    result.setRegionType(RegionModelType.get(value));
                }
                if (key.equalsIgnoreCase("predictIndividuals")) {
                    result.setPredictIndividuals(new Boolean(value));
                }
                if (key.equalsIgnoreCase("bounded")) {
                    result.setBounded(new Boolean(value));
                }
            } catch (Exception e) {
                Log.warning("Ignoring bad parameter " + key + " = " + value + ", error= " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Returns one entry per statisticVariable child, in document order, each name resolved through
     * vizSpec.getSpecification. A name that resolves to something other than a
     * VariableSpecification fails the cast with ClassCastException.
     */
    private static List getStatVariables(VisualizationSpecification vizSpec, ChartItem statItem) {
        List vars = statItem.getChildren("statisticVariable");
        List result = new ArrayList(vars.size());
        Iterator i = vars.iterator();
        while (i.hasNext()) {
            ChartItem var = (ChartItem) i.next();
            String varName = var.getAttribute("variable");
            VariableSpecification varSpec = (VariableSpecification) vizSpec.getSpecification(varName);
            result.add(varSpec);
        }
        return result;
    }
}
