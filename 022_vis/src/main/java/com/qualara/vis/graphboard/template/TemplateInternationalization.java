/*
 * Defines the resource-bundle keys for template UI text, mnemonics and map dialogs, and resolves
 * them against the one bundle named by LOCAL_UI_BUNDLE. Both public lookups go through
 * getLocalizedBundle, which uses the default locale. getLocalizedString returns the raw text and
 * lets a missing key or bundle surface as MissingResourceException. getLocalizedMessage formats
 * parameters into the text with MessageFormat and falls back to the key itself on a missing
 * resource. The constants hold no text of their own; each value must match a key present in the
 * bundle, or every lookup of it fails.
 */
package com.qualara.vis.graphboard.template;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** A class for internationalized localized text for GraphBoard templates. This includes template descriptions and 
 * template choosing dialogs.
 */

public class TemplateInternationalization 
{
	/**
	 * The values of these constants are the lookup keys themselves, so changing a value without
	 * changing the bundle breaks the lookup even though the code still compiles.
	 */
	public static final String BASIC = "basic"; // do not i18n
	public static final String DETAILED = "detailed"; // do not i18n
	public static final String TEMPLATE_CHOOSER_TITLE = "templateChooser";
	public static final String GRAPH_OF = "graphOf";
	public static final String SUMMARY = "summary"; 
	
	/* the following strings are combined with the id of a template element to come up with a 
	 * property key for a template element */
	public static final String VARIABLE_LABEL_PREFIX = "Variable_Label_";
	public static final String VARIABLE_NAME_PREFIX = "Variable_Name_";
	
	public static final String VARIABLE_ICON_PREFIX = "Variable_Icon_";
	public static final String AESTHETIC_LABEL_PREFIX = "Aesthetic_Label_";
	public static final String AESTHETIC_NAME_PREFIX = "Aesthetic_Name_";
	public static final String AESTHETIC_ICON_PREFIX = "Aesthetic_Icon_";
	public static final String OPTIONAL_AESTHETICS = "optional_Aesthetics";
	public static final String PANEL_AND_ANIMATION = "panel_And_Animation";
	public static final String PANEL_ACROSS_LABEL = "panel_Across";
	public static final String PANEL_DOWN_LABEL = "panel_Down";
	public static final String ANIMATION_LABEL = "animation";
	public static final String SUMMARYSTATISTIC_LABEL = "summary_Statistic";
	public static final String TEMPLATE_DEFAULT_LABEL = "templateDefaultLabel";
 	/**
 	 * These three keys form a sequence of separate messages. Each one is looked up on its own, so
 	 * a missing one fails independently of the others.
 	 */
 	public static final String TOO_MANY_FIELDS_1 = "tooManyFields1";
 	public static final String TOO_MANY_FIELDS_2 = "tooManyFields2";
 	public static final String TOO_MANY_FIELDS_3 = "tooManyFields3";
	public static final String SAVE_TEMPLATE_ALERT_MESSAGE = "saveTemplateAlertMessage";
	public static final String SAVE_TEMPLATE_FILE__ALERT_MESSAGE = "saveTemplateFileAlertMessage";
	public static final String TEMPLATE_EXIST = "templateExist";
	public static final String FILE_EXIST = "fileExist";
	public static final String TITLE_PANE = "titlePane";
	public static final String CHOOSE_TEMPLATE = "chooseTemplate";
	public static final String NO_SUITABLE_TEMPLATE = "noSuitableTemplate";
	public static final String X = "x";
	public static final String Y = "y";
	public static final String Z = "z";
	public static final String ROWS = "rows";
	public static final String COLUMNS = "columns";
	public static final String CATEGORIES = "categories";
	public static final String COLOR = "color";
	public static final String SIZE = "sizes";
	public static final String ALL = "all";
	public static final String VALUES = "values";

	public static final String TEMPLATE_COMBO_TITLE = "templateComboTitle";

	// mnemonics
	public static final String TEMPLATEE_MNEMONIC = "graphMnemonic";
	/**
	 * Mnemonic keys are read through getLocalizedString by TemplateHelper.getMnemonic. It uses the
	 * first character of the trimmed value and falls back to a default character when the key is
	 * missing or its value is empty.
	 */
	public static final String SUMMARY_MNEMONIC = "summaryMnemonic";
    public static final String PANEL_ACROSS_MNEMONIC = "panelAcrossMnemonic";
    public static final String PANEL_DOWN_MNEMONIC = "panelDownMnemonic";
    public static final String ANIMATION_MNEMONIC = "animateMnemonic";

	/*
	 * ChartBuilder mnemonics
	 */
	public static final String TITLE_MNEMONIC = "titleMnemonic";	
	public static final String SUBTITLE_MNEMONIC = "subtitleMnemonic";	
	public static final String FOOTNOTE_MNEMONIC = "footnoteMnemonic";
	public static final String DEFAULT_TITLE_MNEMONIC = "defaultTitleMnemonic";
	public static final String USER_TITLE_MNEMONIC = "userTitleMnemonic";

	/*
	 * Mnemonic Keys
	 */
	public static final String MANAGE_MNEMONIC = "manageMnemonic";	
	public static final String LOCATION_MNEMONIC = "locationMnemonic";	
	public static final String IMPORT_MNEMONIC = "importMnemonic";
	public static final String EXPORT_MNEMONIC = "exportMnemonic";
	public static final String RENAME_MNEMONIC = "renameMnemonic";	
	public static final String EXPORT_MAP_KEY_MNEMONIC = "exportMapKeyMnemonic";
	public static final String DELETE_MNEMONIC = "deleteMnemonic";
	
	public static final String MAP_MNEMONIC = "mapMnemonic";
	public static final String ATTRIBUTE_MNEMONIC = "attributeMnemonic";
	public static final String LAYER_MNEMONIC = "layerMnemonic";
	public static final String MAP_KEY_MNEMONIC = "mapKeyMnemonic";
	public static final String MAP_COMPARE_MNEMONIC = "mapCompareMnemonic";
	public static final String REFERENCE_MAP_MNEMONIC = "referenceMapMnemonic";
	public static final String REFERENCE_MAP_LAYER_MNEMONIC = "referenceMapLayerMnemonic";
	public static final String DEFAULT_MAP_CHECKBOX_MNEMONIC = "defaultMapCheckboxMnemonic";
	public static final String DISPLAY_ALL_CHECKBOX_MNEMONIC = "displayAllCheckboxMnemonic";
	public static final String MAP_BUTTON_MNEMONIC = "mapButtonMnemonic";
	public static final String REFERENCE_MAP_BUTTON_MNEMONIC = "referenceMapButtonMnemonic";
	public static final String SELECT_MAP_MNEMONIC = "selectMapMnemonic";

	public static final String MAP_STATISTIC = "mapStatistic";
	public static final String CONFLICT_DIALOG_TITLE = "conflictDialogTitle";
	public static final String CONFLICT_DIALOG_MSG = "conflictDialogMsg";
	public static final String CONFLICT_DIALOG_LABEL = "conflictDialogLabel";
	public static final String CONFLICT_DIALOG_TOOLTIP = "conflictDialogTooltip";
	/**
	 * Most geographic keys come in pairs of a label key and a Desc key. Both members of a pair
	 * need entries in the bundle, because each is looked up separately.
	 */
	public static final String MAP_KEY = "Map_Key";
	public static final String DATA_KEY = "Data_Key";
	public static final String MAP_KEY_DESC = "MapKeyDesc";
	public static final String END_LONG = "End_Longitude";
	public static final String END_LONG_DESC = "EndLongitudeDesc";		
	public static final String END_LAT = "End_Latitude";
	public static final String END_LAT_DESC = "EndLatitudeDesc";	
	public static final String START_LONG = "Start_Longitude";
	public static final String START_LONG_DESC = "StartLongitudeDesc";
	public static final String START_LAT = "Start_Latitude";
	public static final String START_LAT_DESC = "StartLatitudeDesc";	
	public static final String LONGITUDE = "longitude";
	public static final String LONGITUDE_Desc = "longitudeDesc";
	public static final String LATITUDE = "latitude";
	public static final String LATITUDE_Desc = "latitudeDesc";	
	public static final String MAP_COLOR = "Map_Color";
	public static final String MAP_COLOR_Desc = "MapColorDesc";		
	
	public static final String FILE = "fileLabel";
	public static final String ATTRIBUTE = "attributeLabel";
	public static final String MAP_KEY_LABEL = "mapKeyLabel";
	public static final String BROWSE = "browse";
	public static final String COMPARISON = "comparisonLabel";
	public static final String CHECK_MAP = "checkMap";
	
	public static final String MAP_FILE_TITLE = "mapFileTitle";
	public static final String SELECTED_MAP_FILES_TITLE = "mapFilesTitle";
	public static final String REFERENCE_FILE_TITLE = "referenceFileTitle";
	public static final String MAKE_DEFAULT_MAP = "makeDefaultMap";
	public static final String COMPARISON_WARNING = "comparisonWarning";
	public static final String HIDE_UNMATCHED = "hideUnmatchedLabel";
	
	public static final String PREVIEW = "preview";
	public static final String SELECT_MAP_FILE = "selectMapFile";	
	public static final String LAYER = "layerLabel";
	public static final String SELECT_MAP_DIALOG_TITLE = "selectMapDialogTitle";
	public static final String INVALID_FILE_MSG = "invalidFileMsg";
	
	public static final String MAP_PREFIX = "mapPrefix";
	public static final String REFERNCE_MAP_PREFIX = "referenceMapPrefix";
	
	public static final String COMPARISON_NOT_DONE = "comparisonNotDone";
	public static final String COMPARISON_ZERO_MATCHES = "comparisonZeroMatches";	
	public static final String COMPARISON_MISMATCHES = "comparisonMismatches";
	public static final String COMPARISON_NO_MISMATCHES = "comparisonNoMismatches";	
	
	public static final String COMPARE = "compare";
	public static final String COMPARE_MAP_DATA_VALUES = "compareMapDataValues";

	public static final String COMPARE_MSG_CHECKED = "compareMsgChecked";
	public static final String COMPARE_MSG_MISMATCH = "compareMsgMismatched";
	public static final String COMPARE_MSG_ZERO_MATCHES = "compareMsgZeroMatches";
	public static final String COMPARE_MSG_NO_COMPARISON = "compareMsgNoComparison";

	public static final String MATCHED_KEYS = "matchedKeys";
	public static final String UNMATCHED_DATA_KEYS = "unmatchedDataKeys";
	public static final String UNMATCHED_MAP_KEYS = "unmatchedMapKeys";	

	public static final String COMPARE_BUTTON_MNEMONIC = "compareButtonMnemonic";	
	public static final String MATCH_KEY_MNEMONIC = "matchKeyMnemonic";
	public static final String UNMATCH_DATA_KEY_MNEMONIC = "unmatchDataKeyMnemonic";
	public static final String UNMATCH_MAP_KEY_MNEMONIC = "unmatchMapKeyMnemonic";	

	/**
	 * This is a base name, not a file path. ResourceBundle.getBundle searches for locale-specific
	 * variants derived from it. TemplateHelper.getMnemonic repeats this same name literally in its
	 * warning text, so a rename must be made in both places.
	 */
	private static final String LOCAL_UI_BUNDLE = "com.qualara.vis.graphboard.template.resource.templatesUiBundle";
	
	public static final String MAP_SELECT_DISPLAY_ALL = "mapDisplayAll";
	
	/**
	 * Method for obtaining a message from the resource bundle. This method
	 * should properly format the parameters into the message too. 
	 */
	public static String getLocalizedMessage(String key, Object[] parameters)
	{
		String localMessage;
		ResourceBundle  resBundle;
		MessageFormat msgFormat;
		try 
		{
			// Both getBundle and getString throw MissingResourceException when the bundle or the
			// key is absent. The catch below handles either case the same way.
			resBundle = getLocalizedBundle();
			// MessageFormat treats a single quote as an escape character, so a literal apostrophe
			// in the bundle text must be written as two. A malformed pattern throws
			// IllegalArgumentException, which this method does not catch.
			msgFormat = new MessageFormat (resBundle.getString(key));
			// Each {n} is replaced by parameters[n]. For example, a pattern "Graph of {0}" with
			// parameters {"Sales"} gives "Graph of Sales". If parameters is null or shorter than
			// the placeholders, MessageFormat leaves the unfilled placeholder in the output as the
			// literal text {0}.
			localMessage = msgFormat.format(parameters);
		}
		catch (MissingResourceException mre) 
		{
			// Returning the key means the UI shows the raw key, for example "graphOf", instead of
			// failing. Callers therefore always get a non-null string.
			localMessage = key;  
		}
		return localMessage; 		
	}
	
	/**
	 * There is no catch here, so a missing key or bundle reaches the caller as
	 * MissingResourceException. The text is returned unformatted, so any {0}-style placeholders
	 * stay literal; use getLocalizedMessage when parameters must be filled in.
	 */
	public static String getLocalizedString(String key) {
		return getLocalizedBundle().getString(key);
	}
	
	/**
	 * The bundle is requested on every call, always for the default locale. No caller can pick
	 * another locale through this class, which is why the locale argument passed to
	 * TemplateHelper.getMnemonic has no effect here.
	 */
	private static ResourceBundle getLocalizedBundle() {
		return ResourceBundle.getBundle(LOCAL_UI_BUNDLE);
	}	
}
