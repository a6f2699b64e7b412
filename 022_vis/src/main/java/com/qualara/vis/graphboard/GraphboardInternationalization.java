/*
 * Maps the Graphboard user interface's text onto one resource bundle. The public constants are
 * lookup keys, and the two static methods resolve a key against that bundle for the current
 * default locale. The one-argument method returns the stored text unchanged, while the
 * two-argument method passes it through MessageFormat to fill numbered placeholders. The class
 * keeps no state of its own and fetches the bundle on every call. A key with no entry makes either
 * method throw MissingResourceException rather than return null.
 */
package com.qualara.vis.graphboard;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Contains keys for locale-specific resources and methods to access those
 * resources.  Used by all Graphboard components.
 */
public class GraphboardInternationalization {

    /**
     * The lookup uses each constant's value, not its field name. Renaming a field is harmless, but
     * editing a value breaks lookups until the matching bundle entry is renamed too.
     */
    public static final String TITLE = "title";
    public static final String INITIAL_MSG = "initialMsg";
    public static final String NOT_IMPL_DELETE = "notImplementedYetDelete";
    public static final String YES = "yes";
    public static final String NO = "no";
    public static final String OK = "ok";
    public static final String CANCEL = "cancel";
    public static final String APPLY = "apply";
    public static final String HELP = "help";
    public static final String MANAGE = "manage";
    
    public static final String LOCATION = "location";
    public static final String LOCAL_REPOSITORY = "localRepository";
    
    public static final String STYLE1 = "style1";
    public static final String STYLE2 = "style2";
    public static final String STYLE3 = "style3";
    public static final String STYLE4 = "style4";
    public static final String STYLE5 = "style5";
    public static final String ADD = "add";
    
    // Title strings
    public static final String FILE = "file";
    public static final String NEW_VISUALIZATION = "newVisualizaion";
    public static final String SWITCH_DATA = "switchData";
    public static final String EXPORT = "export";
    public static final String EDIT = "edit";
    public static final String PALETTES = "palettes";
    public static final String DEBUG = "debug";
    public static final String RECENT_FILES = "recentFiles";
    
    public static final String STYLES = "styles"; 
    public static final String STYLESHEET = "stylesheet";
    
    public static final String COLORS = "colors";
    public static final String DATE = "date";
    public static final String STYLE_DESCRIPTION = "styleDescription";
    public static final String MAKE_STYLESHEET = "makeStylesheet";
    public static final String STYLESHEET_NAME = "stylesheetName";
    /**
     * Each Tooltip key and the key above it are two independent bundle entries, so a missing
     * tooltip entry fails only on its own lookup.
     */
    public static final String STYLESHEET_NAME_TOOLTIP = "stylesheetNameTooltip";
    public static final String MAP_NAME = "mapName";
    public static final String MAP_KEYS = "mapKeys";
    public static final String MAP_COMMENT = "mapComment";
    public static final String MAP_PREVIEW = "mapPreview";
    public static final String COLORS_WITH_COLON = "colorsWithColon";
    public static final String COLORS_WITH_COLON_TOOLTIP = "colorsWithColonTooltip";
    public static final String DESCRIPTION = "description";
    public static final String DESCRIPTION_TOOLTIP = "descriptionTooltip";
    public static final String SET_AS_DEFAULT_STYLE = "setAsDefaultStyle";
    public static final String SET_AS_DEFAULT_STYLE_TOOLTIP = "setAsDefaultStyleTooltip";
    public static final String STYLESHEET_EXIST = "stylesheetExist";
    public static final String BAD_STYLESHEET_ALERT_TITLE = "badStylesheetAlertTitle";
    public static final String BAD_STYLESHEET_ALERT_MESSAGE = "badStylesheetAlertMessage";
    public static final String CONFIRM_FILE_REPLACE = "confirmFileReplace";
    public static final String CONFIRM_FILE_REPLACE_MESSAGE = "confirmFileReplaceMessage";
    public static final String CONFIRM_FILE_DELETE = "confirmFileDelete";
    public static final String CONFIRM_FILE_DELETE_MESSAGE = "confirmFileDeleteMessage";
    public static final String SAVE_STYLESHEET_ALERT_MESSAGE = "saveStylesheetAlertMessage";
    public static final String EMPTY_STYLESHEET__MESSAGE = "emptyStylesheetMessage";
    public static final String INVALID_STYLESHEET_NAME_ALERT_TITLE = "invalidStylesheetName";
    public static final String INVALID_STYLESHEET_NAME_ALERT_MESSAGE = "invalidStylesheetNameAlertMessage";
    public static final String SWITCH_STYLESHEET = "switchStylesheet";
    public static final String OVERWRITE_ALL_STYLES = "overwriteAllStyles";
    public static final String OVERWRITE_ALL_STYLES_TOOLTIP = "overwriteAllStylesTooltip";
    public static final String PRESERVE_MODIFIED_STYLES = "preserveModifiedStyles";
    public static final String PRESERVE_MODIFIED_STYLES_TOOLTIP = "preserveModifiedStylesTooltip";
    public static final String SET_STYLE_SHEET = "setStyleSheet";

    public static final String DELETE = "delete";
    public static final String ADD_LEGENDS = "addLegends";
    public static final String ADD_MENU_TOOLTIP = "addToolTip";
    public static final String STYLE_OVERRIDES = "styleOverrides";
    public static final String LOAD_PROPERTIES_ERROR = "loadPropertiesError";
    
    public static final String TEMPLATEBUILDER_INIT_DIRECTION = "templateBuilderInitDirection";
    
    // Panel Modes
    public static final String ZOOM_IN_BUTTON = "zoomin";
    public static final String ZOOM_OUT_BUTTON = "zoomout";
    public static final String FIT_HORIZONTAL_BUTTON = "fitHorizontal";
    public static final String FIT_VERTICAL_BUTTON = "fitVertical";
    public static final String PRINT_ALL_LAYERS = "printAllLayers";

    // Label Panel Layers
    public static final String LABEL_WIDOW_ORPHANS = "labelWidowOrphans";
    public static final String LABEL_CONTINUATION_TOP = "labelContinuationTop";
    public static final String LABEL_CONTINUATION_BOTTOM = "labelContinuationBottom";
    
    // Label Panel Palettes
    public static final String LABEL_STYLESHEET_SAMPLE = "labelStyleSheetSample";

    // Select Dialog for Local and Remote filesystem
    public static final String TITLE_DIALOG_TEMPLATEANDSTYLESHEET = "titledialogtemplateandstylesheet";
    public static final String LABEL_LOCALPATH = "labelLocalPath";
    public static final String LOCALPATH = "localPath";
    public static final String REMOTEPATH = "remotePath";
    public static final String WARNING = "warning";
    /**
     * ResourceBundle keys are flat strings, so these dots are part of the key itself and imply no
     * nesting or grouping when the key is looked up.
     */
    public static final String SELECTDIALOG_LOCALPATH = "SelectDialog.LocalPath";
    public static final String SELECTDIALOG_REMOTEPATH = "SelectDialog.RemotePath";
    public static final String SELECTDIALOG_TITLE = "SelectDialog.Title";
    public static final String SELECTDIALOG_LOCALLABEL = "SelectDialog.LocalLabel";
    public static final String SELECTDIALOG_REMOTELABEL = "SelectDialog.RemoteLabel";
    public static final String SELECTDIALOG_IMPORT = "SelectDialog.Import";
	public static final String SELECTDIALOG_FOLDER = "SelectDialog.Folder";
    public static final String SELECTDIALOG_VERSION_INQUIRE = "SelectDialog.Version.Inquire";
    /**
     * The field name aside, the value belongs to the SelectDialog group of keys, and that value is
     * what the bundle must contain.
     */
    public static final String BUTTONPANEL_HELP = "SelectDialog.Help";
    /**
     * Keys are case-sensitive, so these capitalised values must match their bundle entries letter
     * for letter.
     */
    public static final String READINGDATA = "ReadingData";
    public static final String PROCESSINGDATA = "ProcessingData";
    public static final String BUILDING = "Building";
    public static final String GETTINGRESULTS = "GettingResults";
    public static final String PROCESSCANCELLED = "ProgressCancelled";

    public static final String VIZ_RESOURCE_TITLE = "vizResourceTitle";
    public static final String VIZ_RESOURCE_TEMPLATE = "vizResourceTemplate";
    public static final String VIZ_RESOURCE_STYLESHEET = "vizResourceStyleSheet";
    public static final String VIZ_RESOURCE_IMPORT = "vizResourceImport";
    public static final String VIZ_RESOURCE_EXPORT = "vizResourceExport";
    public static final String VIZ_RESOURCE_RENAME = "vizResourceRename";
    public static final String VIZ_RESOURCE_EXPORT_MAP_KEY = "vizResourceExportMapKey";
    public static final String VIZ_RESOURCE_DELETE = "vizResourceDelete";
    public static final String VIZ_RESOURCE_CLOSE = "vizResourceClose";
    public static final String VIZ_RESOURCE_HELP = "vizResourceHelp";    
    public static final String RENAME_DIALOG_TITLE = "rename_Dialog_Title";
    public static String VIZ_RESOURCE_MAP = "vizResourceMap";
    public static final String FILE_CHOOSER_FOLDER_NAME = "folderName";
    public static final String IMPORT_EMPTY_MAP_ERROR = "importEmptyMap";
    

    //////////////////////////////////////////////////////////////////////////

    private static final String LOCAL_UI_BUNDLE = "com.qualara.vis.graphboard.resource.GraphboardUiBundle";

    /**
     * The private constructor blocks creating an instance, since the class offers only static keys
     * and methods.
     */
    private GraphboardInternationalization() {
    }

    /**
     * The stored pattern is filled from args: {0} takes args[0], {1} takes args[1], and so on. For
     * example, the pattern File {0} has {1} rows with args {"a.vis", 12} yields File a.vis has 12
     * rows, with numbers formatted for the default locale.
     */
    public static String getLocalizedMessage(String key, Object[] args) {
        // getBundle uses the default locale at call time and caches loaded bundles, so fetching it
        // on every lookup stays cheap and follows any change to the default locale.
        ResourceBundle bundle = ResourceBundle.getBundle(LOCAL_UI_BUNDLE);
        // MessageFormat treats single quotes in the pattern as quoting. Text read here can
        // therefore differ from what the one-argument method returns for the same key: an
        // apostrophe vanishes unless it is doubled in the bundle.
        MessageFormat format = new MessageFormat(bundle.getString(key));
        // A placeholder with no matching element, including when args is null or too short, is
        // left in the output as {n} instead of raising an error.
        return format.format(args);
    }

    /**
     * Returns the raw bundle text with no placeholder substitution and no quote processing, so any
     * {0} in the entry comes back literally.
     */
    public static String getLocalizedMessage(String key) {
        return ResourceBundle.getBundle(LOCAL_UI_BUNDLE).getString(key);
    }

}
