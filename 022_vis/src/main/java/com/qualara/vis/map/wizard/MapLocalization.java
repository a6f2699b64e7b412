/*
 * Turns string keys into text for the map wizard's user interface by reading them from one
 * resource bundle, and derives keyboard mnemonics from the same bundle. Callers pass one of the
 * public String constants, whose values are the property names in the bundle, to a lookup method.
 * The two message methods return the raw text or run it through MessageFormat with arguments,
 * while getMnemonic builds on the plain lookup and falls back to a given char when the key is
 * absent. setMnemonicOnLabelForComponent sits on top of getMnemonic to tie a JLabel to its
 * component. All fields are static final Strings, and every call asks ResourceBundle for the
 * bundle again, so the current default locale decides which translation is read.
 */
package com.qualara.vis.map.wizard;

import com.qualara.vis.util.Log;
import com.qualara.vis.util.ThreadSafe;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JLabel;

/**
 * This class handles retrieving localized Strings and looked up mnemonics from
 * the localization resource bundle for the map wizard
 * 
 */

@ThreadSafe
public final class MapLocalization {
	/**
	 * The path to the localized strings and mnemonics file for this package.
	 */
	private static final String LOCAL_UI_BUNDLE = 
			"com.qualara.vis.map.wizard.resource.MapUiBundle";
	
	/**
	 * Each constant's value, not its Java name, is the property name looked up in the bundle, and
	 * ResourceBundle keys are case-sensitive, so a value here must match the properties entry
	 * character for character or the lookup throws MissingResourceException.
	 */
	public static final String MAP_EDITOR                           = "mapEditor";
	public static final String MAP_PROJECTION                       = "mapProjection";
	/**
	 * Projection choices come in pairs: a label key and a matching key ending in "Tooltip", so
	 * adding a new projection needs both entries in the bundle.
	 */
	public static final String LAMBERT                              = "lambert";
	public static final String LAMBERT_TOOLTIP                      = "lambertTooltip";
	public static final String MERCATOR                             = "mercator";
	public static final String MERCATOR_TOOLTIP                     = "mercatorTooltip";
	public static final String TRANSVERSE_MERCATOR                  = "transverseMercator";
	public static final String TRANSVERSE_MERCATOR_TOOLTIP          = "transverseMercatorTooltip";
	/**
	 * The value is the short form "winkel" rather than the full constant name, so search the
	 * bundle for "winkel" and "winkelTooltip" when editing this text.
	 */
	public static final String WINKEL_TRIPEL                        = "winkel";
	public static final String WINKEL_TRIPEL_TOOLTIP                = "winkelTooltip";
	/**
	 * Refer to these constants by their names as spelled; the bundle properties are "orthographic"
	 * and "orthographicTooltip".
	 */
	public static final String ORTHOGRAHIC                          = "orthographic";
	public static final String ORTHOGRAHIC_TOOLTIP                  = "orthographicTooltip";
	public static final String SAME_RATIO                           = "sameRatio";
	public static final String SAME_RATIO_TOOLTIP                   = "sameRatioTooltip";
	public static final String NO_PROJECTION                        = "noProjection";
	/**
	 * A separate key from NO_PROJECTION, giving a second text for the same choice; both must exist
	 * in the bundle if either is requested.
	 */
	public static final String NO_PROJECTION_NOT_RECOMMENDED        = "noProjectionNotRecommended";
	public static final String NO_PROJECTION_TOOLTIP                = "noProjectionTooltip";
	
	/**
	 * Keys for the thinning and export actions of the editor.
	 */
	public static final String THIN                                 = "thin";
	public static final String EXPORT_AS_CSV                        = "exportAsCsv";

	
    //// matchDialog
	public static final String DATA_MATCH                           = "dataMatch";
	/**
	 * Keys used by the match dialog, which compares keys in a map with keys in a data set.
	 */
	public static final String DATA_MATCH_TITLE						= "dataMatchTitle";
	public static final String OPEN_MAP_FILE                        = "openMapFile";
	public static final String IMPORT_SHP_FILE                      = "importShpFile";
	public static final String SAVE_AS                              = "saveAs";
	public static final String MATCH_DIALOG                         = "matchDialog";
	public static final String MATCH_MESSAGE                        = "matchMessage";
	/**
	 * "mismatches" here and "mismatch" further down are two distinct properties; changing one text
	 * leaves the other as it was.
	 */
	public static final String MISMATCHES		                    = "mismatches";
	
	
	/**
	 * Column and key captions shared by the matching views.
	 */
	public static final String DATA_COLUMN                          = "dataColumn";
	public static final String MAP_KEY                              = "mapKey";
	public static final String DATA_KEY                             = "dataKey";
	
	/**
	 * Generic button captions; they are looked up in this map bundle like every other key here.
	 */
	public static final String CANCEL                               = "cancel";
	public static final String OK                                   = "ok";
	public static final String APPLY                                = "apply";
	
	/**
	 * Separate captions for thinning polygons and thinning lines.
	 */
	public static final String POLYGON_THINNING                     = "polygonThinning";
	public static final String LINE_THINNING                        = "lineThinning";
	
	/**
	 * Size, vertex, distance and area keys for the thinning controls.
	 */
	public static final String SIZE_COMBO_TOOLTIP                   = "sizeComboTooltip";
	public static final String SIZE_LABEL                           = "sizeLabel";
	public static final String SIZE_LABEL_TOOLTIP                   = "sizeLabelTooltip";
	/**
	 * This value ends in "ToolTip" with a capital T, unlike the other tooltip keys, and the bundle
	 * entry must use the same spelling.
	 */
	public static final String SELECT_PROJECTION_TOOLTIP            = "selectProjectionToolTip";
	public static final String MINIMUM_VERTICES                     = "minimumVertices";
	public static final String MINIMUM_VERTICES_TOOLTIP             = "minimumVerticesTooltip";
	/**
	 * The value is abbreviated to "distLonLatTooltip"; the bundle entry uses the short form.
	 */
	public static final String DISTANCE_LON_LAT_TOOLTIP             = "distLonLatTooltip";
	public static final String DISTANCE_LOCAL_TOOLTIP               = "distLocalTooltip";	
	public static final String THIN_DISTANCE                        = "thinDistance";
	public static final String AREA_PERCENT                         = "areaPercent";
	
	/**
	 * Angle and area label keys, each with a label text and a tooltip text.
	 */
	public static final String ANGLE_TOOLTIP                        = "angleTooltip";
	public static final String ANGLE_LABEL                          = "angleLabel";
	public static final String ANGLE_LABEL_TOOLTIP                  = "angleLabelTooltip";
	
	public static final String AREA_LABEL                           = "areaLabel";	
	public static final String AREA_LABEL_TOOLTIP                   = "areaLabelTooltip";
	
	/**
	 * Keys for resizing features on the map.
	 */
	public static final String RESIZE                               = "resize";
	public static final String FEATURE_SIZE_TOOLTIP                 = "featureSizeTooltip";
	public static final String FEATURE_SIZE_LABEL                   = "featureSizeLabel";
	public static final String FEATURE_SIZE_LABEL_TOOLTIP           = "featureSizeLabelTooltip";
	
	/**
	 * Feature editing keys; SPLIT and REJOIN each have their own tooltip key.
	 */
	public static final String DELETE_FEATURE                       = "deleteFeature";
	public static final String CHANGE_MAPKEY                        = "changeMapKey";
	public static final String RENAME								= "rename";
	public static final String MAP_FEATURE							= "mapFeature";
	public static final String SPLIT                                = "split";
	public static final String REJOIN                               = "rejoin";
	public static final String SPLIT_TOOLTIP                        = "splitTooltip";
	public static final String REJOIN_TOOLTIP                       = "rejoinTooltip";
	
	/**
	 * Keys for the data source, aggregation and layer controls.
	 */
	public static final String USE_MAP_SOURCE                       = "useMapSource";
	public static final String AGGREGATE                            = "aggregate";
	public static final String AGGREGATE_TOOLTIP                    = "aggregateTooltip";
	public static final String REMOVE_LAYER                         = "removeLayer";
	public static final String REMOVE_LAYER_TOOLTIP                 = "removeLayerTooltip";
	public static final String AGGREGATE_BORDER                     = "aggregateBorder";
	public static final String AGGREGATE_BORDER_TOOLTIP             = "aggregateBorderTooltip";
	/**
	 * Map type keys: a general label plus point, line and polygon options, each with a tooltip.
	 */
	public static final String MAP_TYPE                             = "mapType";
	public static final String MAP_TYPE_TOOLTIP                     = "mapTypeTooltip";
	public static final String MAP_TYPE_POINT                       = "mapTypePoint";
	public static final String MAP_TYPE_POINT_TOOLTIP               = "mapTypePointTooltip";
	public static final String MAP_TYPE_LINE                        = "mapTypeLine";
	public static final String MAP_TYPE_LINE_TOOLTIP                = "mapTypeLineTooltip";
	public static final String MAP_TYPE_POLYGON                     = "mapTypePolygon";
	public static final String MAP_TYPE_POLYGON_TOOLTIP             = "mapTypePolygonTooltip";
	public static final String MAP_LAYER                            = "mapLayer";
	public static final String MAP_LAYER_TOOLTIP                    = "mapLayerTooltip";
	
	/**
	 * The constant name mentions feature coordinates, but the bundle property is "mergeLayer",
	 * with a matching "mergeLayerTooltip".
	 */
	public static final String MERGE_FEATURE_COORDINATES             = "mergeLayer";
	public static final String MERGE_FEATURE_COORDINATES_TOOLTIP    = "mergeLayerTooltip";

	/**
	 * Attribute editing keys with their tooltips.
	 */
	public static final String REMOVE_ATTRIBUTE                     = "removeAttribute";
	public static final String ADD_ATTRIBUTE                        = "addAttribute";
	public static final String REMOVE_ATTRIBUTE_TOOLTIP             = "removeAttributeTooltip";
	public static final String ADD_ATTRIBUTE_TOOLTIP                = "addAttributeTooltip";
	
	
	//// workshop
	public static final String MAP_WORKSHOP_TITLE                     = "mapWorkshopTitle";
	/**
	 * The opening message is split across two properties, so both must be present for the full
	 * text.
	 */
	public static final String OPEN_FILE_MSG_1                       = "openFileMsg1";
	public static final String OPEN_FILE_MSG_2                       = "openFileMsg2";
	public static final String MISMATCH                               = "mismatch";
	public static final String MISMATCH_TITLE                         = "mismatchTitle";
	public static final String NO_MATCH                               = "noMatch";
	public static final String MAP_VALUE                              = "mapValue";
	public static final String DATA_VALUE                             = "dataValue";
	public static final String REPLACE_DATA_SOURCE                    = "replaceDataSource";
	public static final String CONVERT_TITLE                          = "convertTitle";

	/**
	 * Layer naming keys.
	 */
	public static final String LAYER_NAME                             = "layerName";
	public static final String LAYER_TOOLTIP                          = "layerTooltip";
	public static final String LAYER_FIELD_TEXT                       = "layerFieldText";

	/**
	 * Keys for choosing a coordinate system and converting coordinates.
	 */
	public static final String COORDINATES_LABEL                      = "coordinatesLabel";
	public static final String LON_LAT_BUTTON_LABEL                   = "lonLatButtonLabel";
	public static final String LON_LAT_BUTTON_TOOLTIP                 = "lonLatButtonTooltip";
	public static final String OTHER_BUTTON_LABEL                     = "otherButtonLabel";
	public static final String OTHER_BUTTON_TOOLTIP                   = "otherButtonTooltip";
	public static final String SHIFT_180_LABEL                        = "shift180Label";
	public static final String CONVERT_LABEL                          = "convertLabel";
	public static final String CONVERT_TOOLTIP                        = "convertTooltip";

	/**
	 * The value spells out "shapefile" even though the constant uses the SHP abbreviation.
	 */
	public static final String SHP_PROPERTIES_LABEL                   = "shapefilePropertiesLabel";
	public static final String SHP_PROPERTIES_TOOLTIP                 = "shapefilePropertiesTooltip";

	public static final String IMPORT_TITLE                           = "importTitle";

	/**
	 * The word used to join items in a generated sentence, stored in the bundle so each
	 * translation can supply its own.
	 */
	public static final String AND_STRING                             = "and";
	public static final String MAP_KEY_TOOLTIP                        = "mapKeyTooltip";
	
	/**
	 * Count captions for vertices and features.
	 */
	public static final String VERTEX_COUNT                           = "vertexCount";
	public static final String FEATURE_COUNT                          = "featureCount";
	
	/**
	 * Compass direction words, kept in the bundle so each locale can translate them.
	 */
	public static final String NORTH                                  = "north";
	public static final String SOUTH                                  = "south";
	public static final String EAST                                   = "east";
	public static final String WEST                                   = "west";
	
	public static final String RANDOM                                 = "random";
	public static final String ELEMENT                                = "element";

	/**
	 * Key for the name of the default map style sheet.
	 */
	public static final String DEFAULT_MAP_STYLE_SHEET                = "defaultMapStylesheet";

	/**
	 * Keys for renaming layers, with separate warnings for the root and for other layers.
	 */
	public static final String RENAME_LAYER_TITLE                     = "renameLayerTitle";
	public static final String RENAME_LAYER                           = "renameLayer";

	public static final String RENAME_ROOT_WARNING                    = "renameRootWarning";
	public static final String RENAME_LAYER_WARNING                   = "renameLayerWarning";
	public static final String RENAME_LAYER_MSG                       = "renameLayerMsg";

	/**
	 * Keys for the tab that adds a constant-valued column.
	 */
	public static final String CONSTANT_TAB_TITLE                     = "constantTabTitle";
	public static final String COLUMN_NAME                            = "columnName";
	public static final String VALUE                                  = "value";
	public static final String CONSTANT                               = "constant";
	public static final String CONSTANT_DEFAULT_VALUE                 = "constantDefaultValue";

	public static final String RENAME_TAB_TITLE                       = "renameTabTitle";
	public static final String RENAME_ATTRIBUTES_MSG                  = "renameAttributesMsg";
	public static final String CONSTANT_PANEL_MSG                     = "constantPanelMsg";

	/**
	 * Keys for shifting the whole map by an x and y amount.
	 */
	public static final String SHIFT_MAP                              = "shiftMap";
	public static final String SHIFT_MAP_TITLE                        = "shiftMapTitle";
	public static final String X_SHIFT                                = "xShift";
	public static final String Y_SHIFT                                = "yShift";

	public static final String IMPORT_ATTRIBUTES_TAB_TITLE            = "importAttributesTabTitle";
	public static final String IMPORT_ATTRIBUTES_WARNING              = "importAttributesWarning";

	/**
	 * The ellipsis is a bundle entry too, so a locale can choose its own character or dots.
	 */
	public static final String ELLIPSIS                               = "ellipsis";

	public static final String NAME_COLLISION_MSG                     = "nameCollisionMsg";

	/**
	 * The property name ends in "Label", unlike the constant name.
	 */
	public static final String SHIFT_WEST                             = "shiftWestLabel";

	/**
	 * Keys for cleaning maps and merging several map files.
	 */
	public static final String CLEAN_MAP_TOOLTIP                      = "cleanMapTooltip";
	public static final String CLEAN_AND_SAVE                         = "cleanAndSave";
	public static final String MERGE_MAPS                             = "mergeMaps";
	public static final String MAP_MERGE_DIALOG_TITLE                 = "mapMergeDialogTitle";
	public static final String MAP_MERGE_DIALOG_LABEL                 = "mapMergeDialogLabel";
	public static final String NO_FILES_TO_MERGE                      = "noFilesToMerge";
	public static final String ADD                                    = "add";
	public static final String MERGE_CONFLICT_MSG                     = "mergeConflictMsg";
	public static final String MERGE_CONFLICT_TITLE                   = "mergeConflictTitle";

	/**
	 * Wizard title and step keys; each step has a title key and a message key.
	 */
	public static final String WIZARD_TITLE                           = "wizardTitle";
	
	public static final String STEP_1                                 = "step1";
	public static final String STEP_1_MSG                             = "step1msg";
	public static final String STEP_2                                 = "step2";
	public static final String STEP_2_MSG                             = "step2msg";
	public static final String STEP_3                                 = "step3";
	public static final String STEP_3_MSG                             = "step3msg";
	public static final String STEP_4                                 = "step4";
	public static final String STEP_4_MSG                             = "step4msg";
	/**
	 * An extra step kept apart from the numbered sequence, with its own title and message.
	 */
	public static final String STEP_3x                                = "step3x";
	public static final String STEP_3x_MSG                            = "step3xmsg";

	/**
	 * File field and navigation button captions; the matching mnemonics are listed under their own
	 * keys further down.
	 */
	public static final String SHP_FILE_LABEL                         = "shpFileLabel";
	public static final String SMZ_SAVE_LABEL                         = "smzSaveLabel";
	public static final String FILE                                   = "file";
	public static final String NEXT                                   = "next";
	public static final String BACK = "back";
	public static final String FINISH                                 = "finish";
	
	public static final String UNDO                                   = "undo";
	public static final String HELP                                   = "help";
	public static final String COLOR_MAP                              = "colorMap";
	public static final String ADVANCED                               = "advanced";
	public static final String NONE                                   = "none";
	public static final String BROWSE = "browse";

	/**
	 * Keys for choosing aggregation and included attributes and for the thinning amounts.
	 */
	public static final String CHOOSE_AGGREGATE_ATTRIBUTE             = "chooseAggregateAttribute";
	public static final String CHOOSE_ATTRIBUTES_TO_INCLUDE           = "chooseAttributesToInclude";
	public static final String ATTRIBUTES                             = "attributes";
	public static final String KEEP                                   = "keep";
	public static final String PERCENT_LABEL                          = "percentLabel";
	public static final String MAX_ANGLE_LABEL                        = "maxAngleLabel";

	public static final String CREATED = "created";

	public static final String CREATE_DATA_SET_LABEL                  = "createDataSetLabel";
	
	/**
	 * Choices for shifting coordinates between hemispheres.
	 */
	public static final String SHIFT_COORDINATES_LABEL                = "shiftCoordinatesLabel";
	public static final String NO_SHIFT                               = "noShift";
	public static final String SHIFT_TO_WESTERN_HEMISPHERE            = "shiftToWesternHemisphere";
	public static final String SHIFT_TO_EASTERN_HEMISPHERE            = "shiftToEasternHemisphere"; 

	/**
	 * Every key ending in "Mnemonic" holds a single letter meant for getMnemonic, which reads only
	 * the first non-space character of the value.
	 */
	public static final String INPUT_FILE_MNEMONIC                    = "inputFileMnemonic";
	public static final String OUTPUT_FILE_MNEMONIC                   = "outputFileMnemonic";
	public static final String INPUT_BROWSE_MNEMONIC                  = "inputBrowseMnemonic";
	public static final String OUTPUT_BROWSE_MNEMONIC                 = "outputBrowseMnemonic";
	public static final String BACK_MNEMONIC                          = "backMnemonic";
	public static final String NEXT_MNEMONIC                          = "nextMnemonic";
	public static final String FINISH_MNEMONIC                        = "finishMnemonic";
	public static final String UNDO_MNEMONIC                          = "undoMnemonic";
	public static final String REDO_MNEMONIC                          = "redoMnemonic";
	public static final String MAX_ANGLE_MNEMONIC                     = "maxAngleMnemonic"; 
	public static final String PERCENT_TO_KEEP_MNEMONIC               = "percentToKeepMnemonic";
	public static final String APPLY_MNEMONIC                         = "applyMnemonic";
	public static final String AGGREGATION_MNEMONIC                   = "aggregationMnemonic"; 
	public static final String ATTRIBUTES_TO_INCLUDE_MNEMONIC         = "attributesToIncludeMnemonic";
	/**
	 * This key's value ends in "Checbox"; the bundle entry must be spelled the same way.
	 */
	public static final String THIN_MAP_CHECBOX                       = "thinMapChecbox";
	public static final String THIN_MAP_MNEMONIC                      = "thinMapMnemonic";
	
	/**
	 * Validation and warning message keys for input and output files.
	 */
	public static final String INVALID_INPUT_FILE_MSG                 = "invalidInputFileMsg";
	public static final String MISSING_DBF_FILE_MSG                   = "missingDbfFileMsg";
	public static final String INVALID_OUTPUT_PATH                    = "invalidOutputPath";
	public static final String FILE_EXISTS_MSG                        = "fileExistsMsg";
	/**
	 * The bundle property is "looseChangesWarning", spelled exactly as the constant's value.
	 */
	public static final String LOOSE_CHANGES_WARNING                  = "looseChangesWarning";
	public static final String REMOVE_INTERNAL_BOUNDARIES             = "removeInternalBoundaries";
	public static final String REMOVE_INTERNAL_BOUNDARIES_MNEMONIC    = "removeInternalBoundariesMnemonic";
	public static final String UNSUPPORTED_MAP_TYPE_WARNING           = "unsupportedMapTypeWarning";
	
	/**
	 * Prefix and comment keys shown around summary figures.
	 */
	public static final String NUMBER_OF_FEATURES_PREFIX              = "numberOfFeaturesPrefix";
	public static final String SAMPLES_PREFIX                         = "samplesPrefix";
	public static final String COMMENT_LABEL                          = "commentLabel";
	public static final String COMMENT_MNEMONIC                       = "commentMnemonic";
	public static final String CREATE_DATA_SET_MNEMONIC               = "createDataSetMnemonic";
	
	public static final String ATTRIBUTES_LABEL                       = "attributesLabel";
	public static final String ATTRIBUTES_MNEMONIC                    = "attributesMnemonic";

	/**
	 * Task names for the editing list; each has a matching description key below.
	 */
	public static final String TASKS                                  = "tasks";
	public static final String SMOOTH_MAP                             = "smoothMap";
	public static final String EDIT_FEATURE_LABELS                    = "editFeatureLabel";
	public static final String MERGE_FEATURES                         = "mergeFeatures";
	public static final String MOVE_FEATURES                          = "moveFeatures";
	public static final String DELETE_FEATURES                        = "deleteFeatures";
	public static final String DELETE_INDIVIDUAL_ELEMENTS             = "deleteIndividualElements";
	public static final String SET_PROJECTION                         = "setProjection";

    /**
     * Description keys end in the short suffix "Des" rather than "Description".
     */
    public static final String SMOOTH_MAP_DESCRIPTION                 = "smoothMapDes";
	public static final String EDIT_FEATURE_LABELS_DESCRIPTION        = "editFeatureLabelDes";
	public static final String MERGE_FEATURES_DESCRIPTION             = "mergeFeaturesDes";
	public static final String MOVE_FEATURES_DESCRIPTION              = "moveFeaturesDes";
	public static final String DELETE_FEATURES_DESCRIPTION            = "deleteFeaturesDes";
	public static final String DELETE_INDIVIDUAL_ELEMENTS_DESCRIPTION = "deleteIndividualElementsDes";
	public static final String SET_PROJECTION_DESCRIPTION             = "setProjectionDes";
	
	/**
	 * Captions for the key and feature lists.
	 */
	public static final String KEYS                                   = "keys";
	public static final String FEATURES                               = "features";
	
	public static final String NEW_NAME                               = "newName";
	public static final String INPUT_NEW_NAME                         = "inputNewName";
	/**
	 * The value keeps a lowercase "b" in "labelsCannotbeBlank", and the bundle entry must match
	 * it.
	 */
	public static final String LABELS_CANNOT_BE_BLANK                 = "labelsCannotbeBlank";
	public static final String NEW_NAME_ERROR                         = "newNameError";
	public static final String FEATURE_LABEL_EXISTS                   = "featureLabelExists";
	public static final String SMOOTH_BORDER_LABEL                    = "smoothBorderLabel";
	public static final String DELETE_KEYS                            = "deleteKeys";
	
	/**
	 * Mnemonic letters for the lists, task choice, coordinates, delete and projection controls.
	 */
	public static final String KEYS_MNEMONIC                          = "keysMnemonic";
	public static final String FEATURES_MNEMONIC                      = "featuresMnemonic";	
 
	public static final String TASK_MNEMONIC                          = "taskMnemonic";
    public static final String X_LABEL                                = "xLabel";
    public static final String Y_LABEL                                = "yLabel";
	public static final String X_MNEMONIC                             = "xMnemonic";
	public static final String Y_MNEMONIC                             = "yMnemonic";
	public static final String DELETE_MNEMONIC                        = "deleteMnemonic";
	public static final String PROJECTION_MNEMONIC                    = "projectionMnemonic";
	public static final String LOCAL_PROJECTION                       = "localProjection";
	
	/**
	 * Keys for the feature merge dialog.
	 */
	public static final String MERGE_MNEMONIC                         = "mergeMnemonic";
	public static final String MERGE_LABEL                            = "mergeLabel";
	public static final String FEATURE_MERGE_DIALOG_TITLE             = "featureMergeDialogTitle";
	public static final String FEATURE_MERGE_DIALOG_MSG               = "featureMergeDialogMsg";	
	public static final String FEATURE_MERGE_DIALOG_LABEL             = "featureMergeDialogLabel";
	public static final String FEATURE_MERGE_DIALOG_LABEL_MNEMONIC    = "featureMergeDialogLabelMnemonic";
	public static final String OLD_LABEL                              = "oldLabel";
	public static final String NEW_LABEL                              = "newLabel";
	public static final String REMOVE_INTERNAL_BOUNDARIES_IN_FEATURE  = "removeInternalBoundariesInFeature";
	/**
	 * The short constant name KEY maps to the longer property "featureMergeDialogKey", so it
	 * belongs to the merge dialog only.
	 */
	public static final String KEY                                    = "featureMergeDialogKey";
	public static final String INPUT_NUMBER                           = "inputNumber";
	public static final String WRONG_INPUT                            = "wrongInput";
	
	/**
	 * The property is "showLabels", without "Map", while its mnemonic key is "showLabelsMnemonic".
	 */
	public static final String SHOW_MAP_LABELS                        = "showLabels";
	public static final String SHOW_LABEL_MNEMONIC                    = "showLabelsMnemonic";
	public static final String SHIFT_COMBO_MNEMONIC                   = "shiftComboMnemonic";
	public static final String ELEMENTS                               = "elements";
	public static final String ELEMENTS_MNEMONIC                      = "elementsMnemonic";
	
	/**
	 * Message about the attribute file that travels with a shapefile.
	 */
	public static final String DBF_MSG                                = "dbfMsg";

    /**
     * Keys for the dialog that compares map labels with values read from a data file.
     */
    public static final String COMPARE                                = "compare";
    /**
     * A second, separate compare text; changing "compare" does not change this one.
     */
    public static final String COMPARE2                               = "compare2";
    public static final String COMPARE_MNEMONIC                       = "compareMnemonic";
    public static final String COMPARE_DIALOG_TITLE                   = "compareDialogTitle";
    public static final String OPEN_DATAFILE                          = "openDataFile";
    public static final String FIELDS_IN_DATAFILE                     = "fieldsInDataFile";
    public static final String KEY_TO_COMPARE                         = "keyToCompare";
    public static final String USE_ROW_AS_LABELS                      = "useRowAsLabels";
    public static final String COMPARISON_RESULTS                     = "comparisonResults";
    public static final String DISPLAY_UNMATCHED_CASES                = "displayUnmatchedCases";
    public static final String COMPARISON_EMBEDDED_HELP               = "comparisonEmbeddedHelp";
    public static final String DATA_FILE_VALUE                        = "dataFileValue";
    public static final String MAP_LABEL                              = "mapLabel";
    public static final String FIELDS_IN_DATAFILE_MNEMONIC            = "fieldsInDataFileMnemonic";
    public static final String KEY_TO_COMPARE_MNEMONIC                = "keyToCompareMnemonic";
    public static final String USE_ROW_AS_LABELS_MNEMONIC             = "useRowAsLabelsMnemonic";
    public static final String COMPARISON_RESULTS_MNEMONIC            = "comparisonResultsMnemonic";
    public static final String DISPLAY_UNMATCHED_CASES_MNEMONIC       = "displayUnmatchedCasesMnemonic";
    public static final String CANNOT_READ_FILE                       = "cannotReadFile";
    public static final String LEAVE_UNMATCHED                        = "leaveUnmatched";
    public static final String NO_MISMATCH                            = "noMismatch";
    
    public static final String COLUMN                                 = "column";
    
    /**
     * Warning text tied to the Winkel Tripel projection.
     */
    public static final String WINKEL_TRIPEL_MOVE_WARNING             = "winkelTripelMoveWarning";
    

	
	/**
	 * Constructor is private because this should never be instantiated
	 */
	private MapLocalization() {
		// Do nothing.
	}

	/**
	 * Get a resource bundle message and process it using a MessageFormat.
	 * 
	 * @param textKey
	 *            the string key to look up in the resource bundle
	 * @param args
	 *            the variables to use in the string.
	 * @return the formatted string. If the string is not in the bundle, it will
	 *         raise a missing resource exception.
	 */
	public static String getLocalizedMessage(final String textKey,
			final Object[] args) {
		// ResourceBundle.getBundle uses the default locale and throws MissingResourceException
		// when no bundle of this name can be found; the caller receives that exception because
		// this method does not catch it.
		ResourceBundle bundle = ResourceBundle.getBundle(LOCAL_UI_BUNDLE);
		// The bundle text is treated as a MessageFormat pattern, so "{0}", "{1}" are filled from
		// args by index and a single quote starts quoted text; an apostrophe meant to show must be
		// written twice in the bundle for keys read through this method.
		final MessageFormat formatter = new MessageFormat(
				bundle.getString(textKey));
		// Arguments are formatted by type and locale: with pattern "{0} features" and args {1234},
		// an English locale yields "1,234 features". A placeholder whose index has no argument is
		// written back as "{n}".
		return formatter.format(args);
	}

	/**
	 * Get a String from the localized resource bundle.
	 * 
	 * @param key
	 *            the String key
	 * @return the String for the key specified. If the <code>key</code> is
	 *         missing from the messages bundle, a missing resource exception
	 *         will be raised.
	 */
	public static String getLocalizedMessage(String key) {
		String localString;
		// The bundle is fetched on every call, not stored in a field, so a change to the default
		// locale is picked up on the next lookup.
		ResourceBundle bundle = ResourceBundle.getBundle(LOCAL_UI_BUNDLE);
		// The text comes back exactly as stored: no MessageFormat step, so quotes and braces
		// appear as written; a missing key throws MissingResourceException.
		localString = bundle.getString(key);
		return localString;
	}

	/**
	 * Get the mnemonic. A mnemonic should be only one char; each localized
	 * resource bundle can specify the localized mnemonic char.
	 * 
	 * @param mnemonicKey
	 *            the mnemonic string
	 * @param defaultMnemonic
	 *            the default mnemonic in case the mnemonicKey is not in the
	 *            resource bundle
	 * @return the mnemonic to set.
	 */
	public static char getMnemonic(String mnemonicKey, char defaultMnemonic) {
		// Held as a Character and unboxed at the end; each path stores the result into this
		// variable.
		Character mnemonic;
		try {
			// Upper-casing uses the default locale, so a value of " alt " becomes " ALT " here. A
			// missing key or bundle throws MissingResourceException, which is caught below.
			final String mnemonicStr = getLocalizedMessage(mnemonicKey).toUpperCase();
			// An empty value means the bundle gives no letter, so the caller's default is used as
			// passed, without upper-casing.
			if ((mnemonicStr == null) || (mnemonicStr.length() == 0)) {
				mnemonic = Character.valueOf(defaultMnemonic);
			} else {
				// get rid of any whitespace, and grab the first char
				mnemonic = Character.valueOf(mnemonicStr.trim().charAt(0));
			}
		} catch (final MissingResourceException e) {
			// Only a warning is logged, so a missing mnemonic never stops the user interface from
			// being built.
			Log.warning("missing key "
				+ mnemonicKey + " from " + LOCAL_UI_BUNDLE);
			// The default is returned exactly as given; only letters read from the bundle are
			// upper-cased.
			mnemonic = Character.valueOf(defaultMnemonic);
		}

		return mnemonic.charValue();

	}

	/**
	 * 
	 * Method that sets the mnemonic label and label for component. To be used
	 * instead of using the predefined {@link JLabel} constructor in order to
	 * support component localization.
	 * 
	 * @param label
	 *            the label
	 * @param labelFor
	 *            the label target
	 * @param mnemonicKey
	 *            the key of the mnemonic to get from the resource bundle
	 * @param defaultMnemonic
	 *            the default mnemonic
	 */
	public static void setMnemonicOnLabelForComponent(JLabel label,
			Component labelFor, String mnemonicKey, char defaultMnemonic) {
		// Linking the label to its target lets Swing move keyboard focus to that component when
		// the label's mnemonic is pressed, since a label cannot take focus itself.
		label.setLabelFor(labelFor);
		// The letter comes from getMnemonic, so a missing key falls back to defaultMnemonic and
		// logs a warning instead of throwing.
		label.setDisplayedMnemonic(getMnemonic(mnemonicKey, defaultMnemonic));
	}
}
