/*
 * Builds map chart specifications from a loaded map model and a data source, and exports a map
 * layer's attribute table as a delimited text file. Both builders follow the same pipeline. They
 * create a graph frame with two-dimensional coordinates and a map projection. They add one element
 * whose kind follows the layer geometry, with a statistic chain of an aggregate followed by a map
 * statistic that joins data to map features by a key variable. Styles, color cycles, labels,
 * tooltips and drag interaction are then added to that element depending on the flags. The lookup
 * methods walk a finished specification back to that map statistic to report its key variable or
 * owning element.
 */
package com.qualara.vis.map;

import com.qualara.vis.action.aesthetic.SetAestheticAction;
import com.qualara.vis.action.interactivity.AddToolTipsAction;
import com.qualara.vis.action.variable.DefineSourceVariableAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.map.source.SourceInfo;
import com.qualara.vis.maptool.MapFileExplorer;
import com.qualara.vis.maptool.MapLayerType;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticType;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.aesthetic.SplitAestheticSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.coordinate.MapProjectionSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.ElementType;
import com.qualara.vis.specification.element.PathSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.element.PolygonSpecification;
import com.qualara.vis.specification.interaction.DragElementSpecification;
import com.qualara.vis.specification.statistic.AggregateStatisticSpecification;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.specification.style.CycleSpecification;
import com.qualara.vis.specification.style.StyleCycleSpecification;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.specification.style.SymbolType;
import com.qualara.vis.util.NamedColor;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class MapVisHelper {

	/**
	 * The frame is always built with showAggregatedShape true, so its coordinates get false as
	 * their second argument. makeElement also receives true, so labels appear only when
	 * isTestPurpose is set. The showAggregatedShape parameter then chooses between a fixed preview
	 * style and a data-driven aesthetic.
	 */
	public static VisualizationSpecification makeSimpleVisualizationSpecification(MapModel mapModel,
			DataSpecification dataSpecification, String mapKey,
			boolean isColorField, boolean showAggregatedShape, boolean isTestPurpose) {
		VisualizationSpecification visSpec = new VisualizationSpecification();

		addVisStyle(visSpec);

		SmzModel smzModel = mapModel.getSmzModel();

		GraphSpecification graphSpec = makeGraphSpecification(true, smzModel);
		visSpec.addFrame(graphSpec);

		VariableSpecification variableSpecification = new SourceVariableSpecification(
				mapKey, dataSpecification, true);

		// If reading the layer type throws, layerType stays null. getElementType then yields
		// POLYGON, and both style methods fall into their area branches.
		MapLayerType layerType = null;
		try {
			layerType = smzModel.getLayerType();
		} catch (IOException e) {
			// do nothing
		}

		ElementSpecification elementSpec = makeElement(mapModel,
				variableSpecification,
				getElementType(layerType),
				true, isTestPurpose);
		graphSpec.addElement(elementSpec);

		if (showAggregatedShape) {
			setStyleForPreview(elementSpec, layerType);
		} else {
			populateElement(dataSpecification, mapKey, isColorField, visSpec,
					variableSpecification, elementSpec, layerType);

		}

		return visSpec;
	}

	private static void addVisStyle(VisualizationSpecification visSpec) {
		StyleSpecification style = new StyleSpecification();
		style.setColor(Color.white);
		visSpec.setStyle(style);
	}

	/**
	 * Preview styling for aggregated shapes, where no aesthetic is attached. POINT gets a small
	 * circle and LINE a thin black stroke. Every other value, including AREA, MULTI_POINT and
	 * null, gets the pale fill with a black outline.
	 */
	private static void setStyleForPreview(ElementSpecification elementSpec,
			MapLayerType layerType) {
		StyleSpecification style = new StyleSpecification();
		if (layerType == MapLayerType.POINT) {
			style.setSymbol(SymbolType.CIRCLE);
			style.setSize(new Length("4px"));
			style.setColor(NamedColor.getColor("#81ca9d"));
			style.setSecondaryColor(Color.black);
		} else if (layerType == MapLayerType.LINE) {
			style.setColor(Color.black);
			style.setStrokeWidth(new Length("1px"));
		} else {
			style.setColor(NamedColor.getColor("#ccffcc"), false);
			style.setStrokeWidth(new Length("1px"));
			style.setSecondaryColor(Color.black);
		}
		elementSpec.setStyle(style);
	}

	/**
	 * Adds a base style, then either a color aesthetic or a split aesthetic on the key variable.
	 * Either one uses a MODE summary, so when several rows fall on one feature, the most frequent
	 * value is used.
	 */
	private static void populateElement(DataSpecification dataSpecification,
			String mapKey, boolean isColorField,
			VisualizationSpecification visSpec,
			VariableSpecification variableSpecification,
			ElementSpecification elementSpec, MapLayerType layerType) {
		elementSpec.setStyle(getStyle(layerType));
		if (isColorField) {
			ColorAestheticSpecification colorAestheticSpec = new ColorAestheticSpecification(
					variableSpecification);
			colorAestheticSpec.setSummaryChild(new SummaryStatisticSpecification(
					SummaryType.MODE));
			// The color cycle depends on the layer type: AREA layers get the paler palette.
			colorAestheticSpec.setCycle(getMapColorCycle(layerType));
			elementSpec.addAesthetic(colorAestheticSpec);
		} else {
			SplitAestheticSpecification splitAestheticSpec = new SplitAestheticSpecification(
					variableSpecification);
			splitAestheticSpec.setSummaryChild(new SummaryStatisticSpecification(
					SummaryType.MODE));
			elementSpec.addAesthetic(splitAestheticSpec);
		}
	}

	/**
	 * Null is handled together with AREA. This matches getElementType, which maps null to a
	 * polygon element.
	 */
	private static StyleSpecification getStyle(MapLayerType layerType) {
		StyleSpecification style = new StyleSpecification();
		if (layerType == MapLayerType.AREA || layerType == null) {
			style.setColor(NamedColor.getColor("#81ca9d"));
			style.setSecondaryColor(Color.black);
		} else if (layerType == MapLayerType.LINE) {
			style.setColor(NamedColor.getColor("#606060"));
			style.setStrokeWidth(new Length("2px"));
		} else { // i.e. points
			// Point size is a percentage, unlike the pixel widths used for strokes.
			style.setSize(new Length("4%"));
			style.setColor(NamedColor.getColor("#4981b3"));
			style.setSecondaryColor(Color.black);
			style.setStrokeWidth(new Length("1px"));
			style.setSymbol(SymbolType.TRIANGLE);
		}
		return style;
	}

	/**
	 * Each palette has 27 entries, and each entry becomes one style in the cycle. Entries may be
	 * hex codes or names such as "cyan", both resolved through NamedColor.
	 */
	private static StyleCycleSpecification getMapColorCycle(MapLayerType layerType) {
		String[] mapColor = null;
		if (layerType == MapLayerType.AREA) {
			mapColor = new String[] { "#fedf96", "#93d0b2", "#d5b1ce",
					"#7fffff", "#e2efcd", "#ffbf7f", "#f9cde0", "#fff87f",
					"#f5f5f5", "#eb83c0", "#7fd6f7", "#fee2c5", "#d5d5d5",
					"#d3bda7", "#7fadbe", "#fbcbbc", "#ff7f7f", "#c1aed3",
					"#c4c4c4", "#bc7f7f", "#7fd4ce", "#e3d8cb", "#bdd2eb",
					"#ffd27f", "#7fa9d2", "#b8b1ab", "#9a9795" };
		} else {
			mapColor = new String[] { "#febf2d", "#27a166", "#ab639d", "cyan",
					"#c6df9c", "#ff7f00", "#f49bc1", "#fff100", "#ebebeb",
					"#d70882", "#00aeef", "#00aeef", "#fdc68c", "#acacac",
					"#a77c50", "#005b7e", "#f7977a", "red", "#835ea8",
					"#790000", "#00a99e", "#c7b198", "#7ca6d8", "orange",
					"#0054a5", "#726357", "#362f2c" };
		}

		return buildStyleCycle(mapColor);
	}

	/**
	 * All styles go into one CycleSpecification, which becomes the only subcycle. The cycle order
	 * is therefore the array order.
	 */
	private static StyleCycleSpecification buildStyleCycle(String[] mapColor) {
		CycleSpecification cycle = new CycleSpecification();
		for (String color : mapColor) {
			cycle.addStyle(getStyleForMapColorCycle(color));
		}
		CycleSpecification[] subcycles = new CycleSpecification[] { cycle };
		return new StyleCycleSpecification(subcycles);
	}

	private static StyleSpecification getStyleForMapColorCycle(String color) {
		StyleSpecification style = new StyleSpecification();
		style.setColor(NamedColor.getColor(color));
		style.setSecondaryColor(Color.black);

		return style;
	}

	/**
	 * POINT and MULTI_POINT both become point elements and LINE becomes a path. Anything else,
	 * including null, stays POLYGON.
	 */
	private static ElementType getElementType(MapLayerType layerType) {
		ElementType interestedType = ElementType.POLYGON;
		if (layerType == MapLayerType.POINT || layerType == MapLayerType.MULTI_POINT) {
			interestedType = ElementType.POINT;
		} else if (layerType == MapLayerType.LINE) {
			interestedType = ElementType.PATH;
		}
		return interestedType;
	}

	/**
	 * The element's key variable comes from sourceInfo.getDataKey(), not mapKey. mapKey is used
	 * only in the non-external branch, where it drives color.
	 */
	static VisualizationSpecification makeVisualizationSpecification(
			String mapKey, boolean isColorField, ElementType interestedType,
			SourceInfo sourceInfo, boolean showAggregatedShape) {
		SmzModel smzModel = sourceInfo.getMapModel().getSmzModel();
		MapFileExplorer.LayerInfo layerInfo = smzModel.getLayerInfo();
		DataSpecification dataSpecification = sourceInfo.getDataSpecification();
		VariableSpecification variableSpecification = new SourceVariableSpecification(
				sourceInfo.getDataKey(), dataSpecification, true);

		VisualizationSpecification visSpec = new VisualizationSpecification();
		GraphSpecification graphSpec = makeGraphSpecification(
				showAggregatedShape, smzModel);
		ElementSpecification elementSpec = makeElement(sourceInfo.getMapModel(),
				variableSpecification, interestedType, showAggregatedShape, false);
		graphSpec.addElement(elementSpec);
		visSpec.addFrame(graphSpec);

		try {
			// For an external data source, only the data key gets a tooltip, and the statistic
			// chain is checked for an aggregate. Otherwise, when shapes are not aggregated, a
			// separate variable on mapKey is registered and may drive color, and all layer
			// attributes become tooltips.
			if (sourceInfo.isUseDataExternalSource()) {
				if (!smzModel.isSplitFeatureLayer() && !showAggregatedShape && (ElementType.POLYGON == interestedType
								|| ElementType.POINT == interestedType)) {
					addPopup(visSpec, dataSpecification,
							new String[] { sourceInfo.getDataKey() });
				}
				addAggregationIfNeeded(elementSpec);
			} else if (!showAggregatedShape) {
				VariableSpecification newVariableSpecification = new SourceVariableSpecification(
								mapKey, dataSpecification, isColorField);
				visSpec.addVariable(newVariableSpecification);
				SetAestheticAction action = new SetAestheticAction(
						AestheticType.COLOR, newVariableSpecification.getId(),
						false);
				// The color action is built for every element type but applied only to polygons.
				if (ElementType.POLYGON == interestedType) {
					action.modify(visSpec);
				}

				if (!smzModel.isSplitFeatureLayer() && (ElementType.POLYGON == interestedType
								|| ElementType.POINT == interestedType)) {
					addPopup(visSpec, dataSpecification,
							layerInfo.getAttributes());
				}
			}
		} catch (VisualizationException e) {
			e.printStackTrace();
		}

		// Split feature layers get no drag interaction. The same check turns off tooltips and
		// polygon labels.
		if (!smzModel.isSplitFeatureLayer())
			new DragElementSpecification().setTarget(elementSpec);

		return visSpec;
	}

	private static GraphSpecification makeGraphSpecification(
			boolean showAggregatedShape, SmzModel smzModel) {
		GraphSpecification graphSpec = new GraphSpecification();

		// The second coordinates argument is true only when the layer is not split and shapes are
		// not aggregated.
		CoordinatesSpecification coords = new CoordinatesSpecification(2, !smzModel.isSplitFeatureLayer() ? !showAggregatedShape : false);
		// Each dimension gets a 3% margin at both ends, and nice mapping is switched off at both
		// ends. The map projection is then added as a coordinate transform.
		for (DimensionSpecification dim : coords.getDimensionSpecifications()) {
			dim.setLowerMargin(new Length("3%"));
			dim.setUpperMargin(new Length("3%"));
			dim.setNiceLowerMapping(false);
			dim.setNiceUpperMapping(false);
		}
		coords.addCoordinateTransform(new MapProjectionSpecification());
		graphSpec.addCoordinates(coords);
		return graphSpec;
	}

	/**
	 * Returns unchanged as soon as any aggregate statistic is present. Otherwise it moves the map
	 * statistic behind a new aggregate, so the chain reads aggregate then map, the same order
	 * makeElement builds.
	 */
	private static void addAggregationIfNeeded(ElementSpecification elementSpec) {
		StatisticSpecification mapStatisticSpec = null;
		for (StatisticSpecification statSpec : elementSpec.getStatistics()) {
			if (statSpec instanceof AggregateStatisticSpecification) {
				return;
			}
			if (statSpec instanceof MapStatisticSpecification) {
				mapStatisticSpec = statSpec;
			}
		}
		elementSpec.remove(mapStatisticSpec);
		elementSpec.addStatistic(new AggregateStatisticSpecification());
		elementSpec.addStatistic(mapStatisticSpec);
	}

	/**
	 * A null variable adds nothing. The label's text frame has a transparent fill and outline.
	 */
	private static void addLabeling(VariableSpecification spec,
			ElementSpecification elementSpec) {
		if (spec != null) {
			StyleSpecification style = new StyleSpecification();
			style.setColor(NamedColor.getColor("transparent"));
			style.setSecondaryColor(NamedColor.getColor("transparent"));

			LabelingSpecification labeling = new LabelingSpecification(spec);
			labeling.setTextFrameStyle(style);
			elementSpec.addAesthetic(labeling);
		}
	}

	/**
	 * Labels depend on the element kind. Polygons get them when the layer is unsplit and not
	 * aggregated, paths only for tests, and points whenever shapes are not aggregated.
	 * isTestPurpose forces labels in every case.
	 */
	private static ElementSpecification makeElement(MapModel mapModel,
			VariableSpecification variableSpecification,
			ElementType interestedType, boolean showAggregatedShape, boolean isTestPurpose) {
		SmzModel smzModel = mapModel.getSmzModel();
		String smzFile = mapModel.getSmzFile();
		ElementSpecification elementSpec = null;
		if (ElementType.POLYGON == interestedType) {
			elementSpec = new PolygonSpecification();
			if((!smzModel.isSplitFeatureLayer() && !showAggregatedShape) || isTestPurpose) {
				addLabeling(variableSpecification, elementSpec);
			}
		} else if (ElementType.PATH == interestedType) {
			elementSpec = new PathSpecification();
			if (isTestPurpose) {
				addLabeling(variableSpecification, elementSpec);
			}
		} else {
			elementSpec = new PointSpecification();
			if(!showAggregatedShape || isTestPurpose) {
				addLabeling(variableSpecification, elementSpec);
			}
		}

		// The aggregate statistic is added before the map statistic. addAggregationIfNeeded and
		// the lookup methods rely on finding the map statistic in this chain.
		elementSpec.addStatistic(new AggregateStatisticSpecification());
		MapStatisticSpecification mapStatisticSpec = new MapStatisticSpecification();
		// The map file path is turned into a file URI. A relative path such as "maps/a.smz" is
		// first resolved against the working directory.
		mapStatisticSpec.setSource(new File(smzFile).toURI().toString());
		mapStatisticSpec.setKeyVariable(variableSpecification);
		// The layer and the key field inside the map file both come from the SmzModel. The key
		// variable supplies the matching data values.
		mapStatisticSpec.setLayer(smzModel.getLayerName());
		mapStatisticSpec.setMapKey(smzModel.getMapKeyName());
		elementSpec.addStatistic(mapStatisticSpec);
		return elementSpec;
	}

	/**
	 * One source-variable action is created per name, each bound to the data specification's id.
	 * All of them are then applied to the specification as a single tooltip action.
	 */
	private static void addPopup(VisualizationSpecification visSpec,
			DataSpecification dataSpecification, String[] variables)
			throws VisualizationException {
		String dataId = dataSpecification.getId();

		DefineSourceVariableAction[] variableActions = new DefineSourceVariableAction[variables.length];
		for (int i = 0; i < variables.length; i++) {
			variableActions[i] = new DefineSourceVariableAction(variables[i],
					true, dataId);
		}
		AddToolTipsAction toolTipsAction = new AddToolTipsAction(
				variableActions);
		toolTipsAction.modify(visSpec);
	}

	/**
	 * Only element specifications are searched. The key of the first map statistic found is
	 * returned. Any other specification, or an element without a map statistic, yields null.
	 */
	public static String getDataKey(Specification specificationSpec) {
		if (specificationSpec instanceof ElementSpecification) {
			ElementSpecification elementSpec = (ElementSpecification) specificationSpec;
			for (StatisticSpecification statSpec : elementSpec.getStatistics()) {
				if (statSpec instanceof MapStatisticSpecification) {
					MapStatisticSpecification specification = (MapStatisticSpecification) statSpec;
					return specification.getKeyVariable().getId();
				}
			}
		}
		return null;
	}

	/**
	 * Searches every descendant and returns the key of the first map statistic that has one. Null
	 * means the specification holds no keyed map statistic.
	 */
	public static String getDataKeyForMap(VisualizationSpecification omSpec) {
		MapStatisticSpecification[] mapSpecs = omSpec.findDescendantsOfType(MapStatisticSpecification.class);
		for (MapStatisticSpecification mapSpec : mapSpecs) {
			VariableSpecification keySpec = mapSpec.getKeyVariable();
			if (keySpec != null) {
				return keySpec.getId();
			}
		}
		return null;
	}

	/**
	 * Uses the same search as getDataKeyForMap but returns the statistic's parent. For
	 * specifications built here, that parent is the map element.
	 */
	public static Specification getTargetSpecificationForMap(VisualizationSpecification omSpec) {
		for (MapStatisticSpecification mapSpec : omSpec.findDescendantsOfType(MapStatisticSpecification.class)) {
			if (mapSpec.getKeyVariable() != null) {
				return mapSpec.getParent();
			}
		}
		return null;
	}

	/**
	 * Same lookup as getTargetSpecificationForMap, returning the parent's id instead of the parent
	 * itself.
	 */
	public static String getTargetForMap(VisualizationSpecification omSpec) {
		for (MapStatisticSpecification mapSpec : omSpec.findDescendantsOfType(MapStatisticSpecification.class)) {
			if (mapSpec.getKeyVariable() != null) {
				return mapSpec.getParent().getId();
			}
		}
		return null;
	}

	public static void writeDataFileFromMap(String fileName,
			SmzModel smzModel) throws IOException {

		// A null model returns before any file is created or truncated.
		if (smzModel == null)
			return;

		// The extension check ignores case. "out.TXT" gives tab-separated output, while "out.csv"
		// or any other name gives commas.
		char delimiter = fileName.toLowerCase().endsWith(".txt") ? '\t' : ',';
		String delimiterString = Character.toString(delimiter);
		FileOutputStream fos = new FileOutputStream(fileName);
		// UTF-8 byte order mark
		fos.write(239);
		fos.write(187);
		fos.write(191);

		try {
			final String charsetName = "utf-8";
			Writer writer = new OutputStreamWriter(fos, charsetName);
			try {
				String[][] mainAttrs = smzModel.getAttributes(smzModel
						.getLayerName());
				// The header row comes from the layer info and the data rows from the layer's
				// attribute table. Both the header and each row must have at least one entry,
				// because the last entry of each is written separately with a newline.
				String[] topAttrs = smzModel.getLayerInfo().getAttributes();
				for (int i = 0; i < topAttrs.length - 1; i++) {
					addValue(delimiterString, writer, topAttrs[i], delimiter);
				}
				addValue(delimiterString, writer, topAttrs[topAttrs.length - 1],
						'\n');

				// Each row is written in full, so rows of different lengths produce lines with
				// different field counts.
				for (int row = 0; row < mainAttrs.length; row++) {
					for (int i = 0; i < mainAttrs[row].length - 1; i++) {
						addValue(delimiterString, writer, mainAttrs[row][i],
								delimiter);
					}
					addValue(delimiterString, writer,
							mainAttrs[row][mainAttrs[row].length - 1], '\n');
				}
			} finally{
				// Closing the writer flushes the buffered text. The outer finally closes the file
				// stream even if the writer could not be created.
				writer.close();
			}
		} finally {
			fos.close();
		}
	}

	/**
	 * A value that contains the delimiter is wrapped in double quotes. For example, with commas,
	 * a,b is written as "a,b". A null value goes through Writer.append, which writes the text
	 * null.
	 */
	private static void addValue(String delimiterString, Writer writer,
			String value, char lineBreak) throws IOException {
		if (value != null && value.contains(delimiterString)) {
			writer.append('"').append(value).append('"').append(lineBreak);
		} else {
			writer.append(value).append(lineBreak);
		}
	}

}
