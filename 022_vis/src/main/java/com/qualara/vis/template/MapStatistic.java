/*
 * Describes one map statistic of a template: its map file, layer, map key and data key, and
 * whether all labels are shown. Instances come from mapStatistic elements of a parsed template
 * document, where the data key is also linked to the matching template variable. The public
 * constructor creates instances that link no variable.
 */
package com.qualara.vis.template;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class MapStatistic {
    private final int index;
    private final String mapKey;
    private final String mapFilePath;
    private final String layer;
    private final String dataKey;
    private final boolean showAll;
    private final TemplateVariable templateVar;

    static MapStatistic[] extractMapStatistics(Document dom, TemplateVariableImpl[] vars) {
        NodeList elements = dom.getElementsByTagName("mapStatistic");
        // A document with no mapStatistic elements gives null, not an empty array, so callers must
        // check for null.
        if (elements.getLength() < 1) {
            return null;
        }
        MapStatistic[] mapStatistics = new MapStatistic[elements.getLength()];
        for (int i = 0; i < mapStatistics.length; i++) {
            // Position in document order becomes the index, so the first mapStatistic element gets
            // index 0.
            mapStatistics[i] = new MapStatistic((Element) elements.item(i), i, vars);
        }
        return mapStatistics;
    }

    private MapStatistic(Element element, int i, TemplateVariableImpl[] vars) {
        this.index = i;
        NamedNodeMap attrs = element.getAttributes();
        mapKey = getAttribute(attrs, "mapKey");
        mapFilePath = getAttribute(attrs, "mapFile");
        layer = getAttribute(attrs, "layer");
        dataKey = getAttribute(attrs, "dataKey");
        String allowLabels = getAttribute(attrs, "showAll");
        // A missing attribute gives false. Otherwise only a case-insensitive "true" gives true;
        // other text such as "yes" gives false.
        showAll = allowLabels == null ? false : Boolean.parseBoolean(allowLabels);
        // dataKey must be assigned before this call, because getTemplateVar compares against the
        // field. vars is read only when a dataKey exists.
        this.templateVar = dataKey == null ? null : getTemplateVar(vars);
    }

    private String getAttribute(NamedNodeMap attrs, String s) {
        return attrs.getNamedItem(s) == null ? null : attrs.getNamedItem(s).getNodeValue();
    }

    private TemplateVariableImpl getTemplateVar(TemplateVariableImpl[] vars) {
        // Returns the first variable whose name equals dataKey exactly, or null when none matches.
        for (TemplateVariableImpl var : vars) {
            if (var.getName().equals(dataKey)) {
                return var;
            }
        }
        return null;
    }

    public MapStatistic(int i, String mapKey, String mapLayerKey, String dataKey, String mapFilePath, boolean showAll) {
        this.index = i;
        this.layer = mapLayerKey;
        this.dataKey = dataKey;
        this.mapFilePath = mapFilePath;
        this.mapKey = mapKey;
        this.showAll = showAll;
        this.templateVar = null;
    }

    public final String getDataKey() {
        return dataKey;
    }

    public final String getLayer() {
        return layer;
    }

    public final String getMapFilePath() {
        return mapFilePath;
    }

    public final String getMapKey() {
        return mapKey;
    }

    public final boolean showAll() {
        return this.showAll;
    }

    public final int getIndex() {
        return index;
    }

    public final TemplateVariable getTemplateVariable() {
        return this.templateVar;
    }

}
