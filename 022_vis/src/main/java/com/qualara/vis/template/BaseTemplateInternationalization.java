/*
 * Maps the English display names of built-in chart templates to keys in a UI resource bundle, and
 * looks those keys up as localized text. A caller lowercases a template name, finds its key in the
 * templates map, then passes that key to getLocalizedMessage. Both steps must succeed before a
 * localized name exists.
 */
package com.qualara.vis.template;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class BaseTemplateInternationalization {
    /**
     * Keys are all lowercase, so a lookup must lowercase the name first. Values are bundle keys,
     * not display text: "3-d pie" yields "pie3D", which is then read from the bundle. The static
     * block below fills the map once, when the class loads.
     */
    public static Map<String, String> templates = new HashMap<String, String>();
    /**
     * ResourceBundle resolves this base name on the classpath. When no file exists for a specific
     * locale, it falls back to the base bundle.
     */
    private static final String LOCAL_UI_BUNDLE = "com.qualara.vis.template.resource.BaseTemplateUiBundle";

    static {
        templates.put("scatterplot", "scatterPlot");
        templates.put("binned scatterplot", "binnedScatter");
        templates.put("hex binned scatterplot", "hexBinnedScatter");
        templates.put("3-d scatterplot", "scatterPlot3D");
        templates.put("bubble plot", "bubblePlot");
        templates.put("pie", "pie");
        templates.put("3-d pie", "pie3D");
        templates.put("pie of counts", "pieOfCounts");
        templates.put("histogram", "histogram");
        templates.put("histogram with normal distribution", "histogramWithNormalDistribution");
        templates.put("3-d histogram", "histogram3D");
        templates.put("line", "line");
        templates.put("3-d density", "density3D");
        templates.put("path", "path");
        templates.put("ribbon", "ribbonChart");
        templates.put("area", "area");
        templates.put("3-d area", "area3D");
        templates.put("bar", "bar");
        templates.put("high low chart", "highLowChart");
        templates.put("high low close chart", "highLowCloseChart");
        templates.put("3-d bar", "bar3D");
        templates.put("bar of counts", "barOfCounts");
        templates.put("us map", "usMap");
        templates.put("world map", "worldMap");
        templates.put("heat map", "heatMap");
        templates.put("boxplot", "boxPlot");
        templates.put("clustered boxplot", "clusteredBoxPlot");
        templates.put("scatterplot matrix (splom)", "splom");
        templates.put("dot plot", "dotPlot");
        templates.put("2-d dot plot", "dotPlot2D");
        templates.put("parallel", "parallelCoordinates");
        templates.put("table", "table");
        templates.put("table of counts", "tableOfCounts");
        templates.put("surface", "surface");
        templates.put("arrows on a map", "arrowsOnReferenceMap");
        templates.put("choropleth of counts", "choroplethOfCounts");
        templates.put("polygon overlay map", "polygonOverlayMap");
        templates.put("line overlay map", "lineOverlayMap");
        templates.put("points overlay map", "pointOverlayMap");
        templates.put("coordinates on a map", "coordinatesOnReferenceMap");
        templates.put("coordinates on a choropleth of counts", "coordinatesOnChoroplethOfCounts");
        templates.put("bars on a map", "barsOnMap");
        templates.put("bar of counts on a map", "barsOfCountsOnMap");
        templates.put("choropleth of means", "choroplethOfMeans");
        templates.put("choropleth of values", "choroplethOfValues");
        templates.put("choropleth of medians", "choroplethOfMedians");
        templates.put("coordinates on a choropleth of values", "coordinatesOnChoroplethOfValues");
        templates.put("coordinates on a choropleth of means", "coordinatesOnChoroplethOfMeans");
        templates.put("coordinates on a choropleth of medians", "coordinatesOnChoroplethOfMedians");
        templates.put("pies of counts on a map", "pieOfCountsOnMap");
        templates.put("pies on a map", "pieOnMap");
        templates.put("line chart on a map", "lineChartOnMap");
        templates.put("choropleth of sums", "choroplethOfSums");
        templates.put("coordinates on a choropleth of sums", "coordinatesOnChoroplethOfSums");
    }

    
    /**
     * Reads the key from the bundle for the JVM default locale, not from any locale the caller
     * holds. A null key returns null without reaching getString. A key absent from the bundle
     * throws MissingResourceException.
     */
    public static String getLocalizedMessage(String key) {
        if (key == null) {
            return null;
        }
        return getLocalizedBundle().getString(key);
    }


    /**
     * Performs the same lookup as the one-argument form, but the bundle is chosen for the given
     * locale, so one key can give different text in each locale.
     */
    public static String getLocalizedMessage(String key, Locale locale) {
        if (key == null) {
            return null;
        }
        return ResourceBundle.getBundle(LOCAL_UI_BUNDLE, locale).getString(key);
    }

    private static ResourceBundle getLocalizedBundle() {
        return ResourceBundle.getBundle(LOCAL_UI_BUNDLE);
    }
}
