/*
 * Wraps a MapStatistic from a template and lets the user override its data key, map file, map key,
 * layer and show-all flag. Each getter returns the override when one is set and otherwise the
 * wrapped statistic's own value; reset clears every override together with the status image and
 * text. The layer uses a marker string so that a layer cleared on purpose can be told apart from a
 * layer that was never set.
 */
package com.qualara.vis.graphboard.template;

import com.qualara.vis.graphboard.zone.model.ZoneVariable;
import com.qualara.vis.template.MapStatistic;
import com.qualara.vis.template.TemplateVariable;

import java.awt.Image;
import java.io.File;

/*
 * MapStatisticInfo is just an augmented structure for the MapStatistic class 
 */
public final class MapStatisticInfo {

	/**
	 * A null in any of these override fields means the value is read from the wrapped MapStatistic
	 * instead.
	 */
	private ZoneVariable dataKey;
	private String mapFilePath;
	private String mapKey;
	private String layer;
	private Boolean showAll;

	private MapStatistic mapStatistic;

	private Image statusImage;
	private String statusText;

	public MapStatisticInfo(MapStatistic statistic) {
		mapStatistic = statistic;
	}

	public void setDataKey(ZoneVariable dataKey) {
		this.dataKey = dataKey;
	}

	public void setMapFilePath(String mapFilePath) {
		this.mapFilePath = mapFilePath;
	}

	public void setMapKey(String mapKey) {
		this.mapKey = mapKey;
	}

	// Marks a layer that was explicitly cleared, as opposed to one taken from the template
	private static final String NONE = "#none##";

	/**
	 * Passing null stores the marker rather than null, so getLayer returns null instead of falling
	 * back to the template's layer.
	 */
	public void setMapLayer(String layer) {
		if (layer == null)
			this.layer = NONE;
		else
			this.layer = layer;
	}

	/**
	 * Reads the data key of the wrapped statistic, not the override, so a reference map is decided
	 * only by the template.
	 */
	public boolean isReferenceMap() {
		final String dataKey = mapStatistic.getDataKey();
		return dataKey == null || dataKey.length() == 0;
	}

	public void reset() {
		dataKey = null;
		mapKey = null;
		layer = null;
		mapFilePath = null;
		showAll = null;

		statusImage = null;
		statusText = null;
	}

	// Delegates to the original MapStatistic object
	public TemplateVariable getTemplateVariable() {
		return mapStatistic.getTemplateVariable();
	}

	public String getLayer() {
		// Three cases: no override gives the template's layer, the marker gives null, and any
		// other value is returned as it stands.
		if (layer == null)
			return mapStatistic.getLayer();
		return layer.equals(NONE) ? null : layer;
	}

	public boolean isMapKeyFromTemplate() {
		return mapKey == null;
	}

	public String getMapKey() {
		return mapKey == null ? mapStatistic.getMapKey() : mapKey;
	}

	public String getMapName() {
		String name = getMapFilePath();
		// For example, "/maps/World.smz" gives File.getName() "World.smz", and cutting the last 4
		// characters leaves "World"; paths not ending in .smz are returned whole.
		if (name.trim().toLowerCase().endsWith(".smz")) {
			File file = new File(name);
			String fullname = file.getName();
			name = fullname.substring(0, fullname.length() - 4);
		} else
			name = getMapFilePath();
		return name;
	}

	public String getMapFilePath() {
		return mapFilePath == null ? mapStatistic.getMapFilePath() : mapFilePath;
	}

	public Object getDataKey() {
		return dataKey == null ? mapStatistic.getDataKey() : dataKey;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	public boolean isShowAll() {
		// showAll is a Boolean rather than a boolean so that null can mean no override was set.
		return showAll == null ? mapStatistic.showAll() : showAll
				.booleanValue();
	}

	public Image getStatusImage() {
		return statusImage;
	}

	public void setStatusImage(Image statusImage) {
		this.statusImage = statusImage;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
}
