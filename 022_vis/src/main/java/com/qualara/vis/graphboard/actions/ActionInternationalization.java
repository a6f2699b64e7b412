/*
 * Supplies lookup keys and accessors for a second resource bundle of user-interface text. Each
 * public constant is a key string, and getLocalizedMessage resolves it for the current default
 * locale. It either returns the stored text as is or fills its numbered placeholders with
 * MessageFormat. An unknown key raises MissingResourceException. Because this bundle is separate
 * from the one GraphboardInternationalization reads, a value that appears in both classes, such as
 * title or file, names two separate entries that must each exist.
 */
package com.qualara.vis.graphboard.actions;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * All members are static. The class has the implicit public constructor, but an instance adds
 * nothing.
 */
public class ActionInternationalization {
    
    
    
    /**
     * The bundle lookup uses the value, not the field name. Several field names here differ in
     * spelling or wording from their values, and only the value has to match an entry.
     */
    public static final String UMIMPLIMENTED = "unimplemented";
    public static final String HIDE = "hide";
    public static final String REDO = "redo";
    public static final String SHOW_ALL_HIDDEN = "showAllHidden";
    public static final String DELETE_HIDDEN = "deleteHidden";
    public static final String RESTORE_DATA = "restoreAllData";
    public static final String UNDO = "undo";
    public static final String EDIT_ENABLED = "editEnabled";
    public static final String COPY = "copy";
    
    public static final String MAXIMIZE_GRAPH = "maximizeGraph";
    
    
    /**
     * MAKE_STYLESHEET and SWITCH_STYLESHEET reuse values also defined in
     * GraphboardInternationalization. Here they are read from this class's bundle, so the two
     * bundles hold independent text for them.
     */
    public static final String MAKE_STYLESHEET = "makeStylesheet";
    public static final String REVERT_TO_DEFAULT_STYLE = "revertToDefaultStyle";
    public static final String SWITCH_STYLESHEET = "switchStylesheet";
    
    public static final String ADD_PADDING = "addPadding";
    public static final String REVERT_GPL = "revertGPL";
    public static final String LAST_ELEMENT = "lastElement";
    public static final String NO_EVENT = "noEvent";
    
    public static final String EXTRACT_TEMPLATE = "extractTemplate";
    
    public static final String FILE = "file";
    public static final String EXPORT = "export";
    public static final String EXPORT_AS_TYPE = "exportAsType";
    public static final String SAVE_AS_TYPE = "saveAsType";
    public static final String EXPORT_GPL = "exportGpl";
    public static final String EXPORT_VIS = "exportVis";
    public static final String EXPORT_GPL_TEMPLATE = "exportGplTemplate";
    
    public static final String EXPORT_HTML = "exportHTML";
    public static final String EXPORT_GFXJSON = "exportGFXJSON";
    
    // keys for connection wizard
    public static final String CONNECTION = "connection";
    public static final String STORE = "store";
    public static final String RETRIEVE = "retrieve";

	public static final String GPL_DESC = "gplDesc";
    public static final String IMAGE_FILES = "imageFiles";
    public static final String HTML_FILES = "htmlFiles";
    public static final String GFXJSON_FILES = "gfxJsonFiles";
    public static final String OVERWRITE = "overwrite";
    /**
     * CONFIRM and SAVE_FILE_CONFIRM further down share the value confirm. Both read one bundle
     * entry, so a wording change made for one also changes the other.
     */
    public static final String CONFIRM = "confirm";
    
    public static final String EXPORT_XML = "exportXml";
    public static final String EXPORT_TABLE_HTML = "exportTableHtml";
    public static final String XML_DESC = "xmlDesc";
    public static final String HTML_DESC = "htmlDesc";
    
    public static final String OPEN = "open";
    public static final String PES = "pes";
    public static final String SAVE = "save";
    public static final String SAVEAS = "saveAs";
    
    public static final String SAVED = "saved";
    public static final String SAVE_TITLE = "saveTitle";
    public static final String SAVE_AS_DIALOG_TITLE = "saveAsDialogTitle";

    public static final String EXIT = "exit";
    public static final String WRITE_PNG = "writePng";
    public static final String WRITE_JPG = "writeJpg";
    public static final String WRITE_PDF = "writePDF";
    public static final String WRITE_EMF = "writeEMF";
    public static final String WRITE_PNG_HIGH = "writePngHigh";


    public static final String VIS_FILE1 = "visFile1";
    public static final String VIS_FILE2 = "visFile2";
    public static final String ALL_READABLE_FILES = "allReadableFiles";
    public static final String ALL_READABLE_TEMPLATES = "allReadableTemplates";
    //Key name in ActionUiBundle.properties	
	public static final String ALL_WRITABLE_TEMPLATES="allWritableTemplates";
    
	//Prompt For Saving Changes to Template
	public static final String SAVE_CHANGE_CONFIRM = "saveChangeConfirm";
	
	// Template invalid file name
    public static final String INVALID_FILE_NAME_INVALID_CHARS = "invalidFileNameInvalidChars";
    /**
     * Each invalid-file-name case has its own entry, so the two conditions can show different
     * messages.
     */
    public static final String INVALID_FILE_NAME_TOO_LONG = "invalidFileNameTooLong";
    
    public static final String MANAGE_TEMPLATE_AND_STYLESHEET = "manageTemplateAndStylesheet";
    
    public static final String RENAME_TEMPLATE_ALERT = "renameTemplateAlert";
    public static final String RENAME_STYLESHEET_ALERT = "renameStylesheetAlert";
    public static final String RENAME_MAP_ALERT = "renameMapAlert";
    
    public static final String CONTINUE = "continue";
	public static final String FILE_NO_EXISTS = "fileNoExists";
    
    public static final String VIEW = "view";
    public static final String EDIT_MODE = "editMode";
    public static final String EXPLORE_MODE = "exploreMode";
    public static final String PES_CONNECT = "pesConnect";
    public static final String PES_EXPLORE = "pesExplore";
    
    public static final String NODE_DRAG = "nodeDrag";
    public static final String REF_LINES = "refLines";
    public static final String REF_RECTANGLES = "refRectangles";
    
    public static final String TOOLTIPS = "toolTips";
    
    /**
     * SETTINGS and SETTING below are distinct keys that differ by one letter, and each needs its
     * own bundle entry.
     */
    public static final String SETTINGS = "settings";

    public static final String SETTINGS_TITLE = "settingsTitle";
    public static final String NUMBER_UNIT="numberUnit";
    public static final String BIG_ICONS="bigIcons";
    public static final String CLEM_VERSION="clemVersion";
    public static final String SAMPLING_COUNT="samplingCount";
    public static final String LF_lABEL = "lfLabel";
    public static final String PRODUCTLF = "productLF";
    public static final String WINDOWSLF = "windowsLF";
    public static final String RESETDEFAULT = "resetDefault";
    
    /**
     * The three embedding keys are independent entries. Any placeholders in their text are filled
     * only when they are read through the two-argument method.
     */
    public static final String CONVERT_EMBEDDED = "convertToEmbedded";
    public static final String CONFIRM_EMBEDDING = "dataWasEmbedded";
    public static final String FAILED_EMBEDDING = "dataNotEmbedded";
    
    public static final String PRINT = "print";
    public static final String PRINT_JOBNAME_WITH_FILE = "printJobnameWithFile";
    public static final String PRINT_JOBNAME_NO_FILE = "printJobnameNoFile";
    public static final String PRINT_SETUP = "pageSetup";
    public static final String PRINT_PREVIEW = "printPreview";
    
    public static final String DIAGONAL_GUIDE = "diagonalGuide";
    public static final String FUNCTION_GUIDE = "functionGuide";
    public static final String SMOOTH_LINE = "smoothLine";
    public static final String NORMAL_LINE = "normalLine";
    public static final String ADD_JITTER = "addJitter";
    public static final String COPY_GRAPH = "copyGraph";
    public static final String COPY_GRAPH_DATA = "copyGraphData";
    
    public static final String OPEN_FOR_TEMPLATE = "openForTemplate";
    public static final String OPEN_FOR_DATABASE = "openForDatabase";
    public static final String NEW_TEMPLATE = "newTemplate";
    public static final String OPEN_FOR_CURRENTDATA = "openForCurrentData";
    public static final String OPEN_FOR_SAMPLEDATA = "openForSampleData";
    public static final String OPEN_FOR_PESDATA = "openForPESData";
    public static final String NEW_DATA = "newData";
    
    public static final String TEMPLATE_WINDOW_TITLE = "templateWindowTitle";
    public static final String TEMPLATE_SAVED = "templateSaved";
    public static final String TEMPLATE_RENAMED = "templateRenamed";
    
    // keys for main panel
    public static final String ENCODING = "encoding";
    public static final String DEFAULT_ENCODING = "defaultEncoding";

    public static final String TREE_VIEW_TOOLTIP = "treeViewTooltip";
    public static final String PAGE_FOOTNOTE = "pageFootnote";
    public static final String PAGE_TITLE = "pageTitle";
    public static final String GRAPH_FOOTNOTE = "graphFootnote";
    public static final String GRAPH_TITLE = "graphTitle";
    public static final String TITLE_STRING = "titleString";
    public static final String SUBTITLE = "subTitle";
    public static final String FOOTNOTE_STRING = "footnoteString";
    public static final String TITLE_TOOLTIP = "titleToolTip";
    public static final String SUBTITLE_TOOLTIP = "subTitleToolTip";
    public static final String FOOTNOTE_TOOLTIP = "footnoteToolTip";
    public static final String TITLE = "title";  
    public static final String FOOTNOTE = "footnote";
    public static final String TITLE_PANEL_TITLE = "titlePanelTitle";
    public static final String USE_DEFAULT_TITLES = "defaultTitles";
    public static final String USER_TITLES = "userTitles";    
    public static final String USE_DEFAULT_TITLES_TOOLTIP = "defaultTitlesTooltip";
    public static final String USER_TITLES_TOOLTIP = "userTitlesTooltip";
    public static final String EDITABLE_TOOLTIP = "editableTooltip";
    
    public static final String TRANSPOSE = "transpose";
    
    public static final String ADD_AXIS = "addAxis";
    public static final String ADD_AXIS_LABEL = "addAxisLabel";
    public static final String GRAPHIC_ELEMENT = "graphicElement";
    
    public static final String SAVE_EMBEDDED_DATA = "saveEmbeddedData";
    /**
     * Because this value equals CONFIRM's, saving cannot have a confirm entry of its own. The save
     * prompt's distinct wording comes from the confirmMessage key.
     */
    public static final String SAVE_FILE_CONFIRM= "confirm";
    public static final String SAVE_FILE_CONFIRM_MESSAGE = "confirmMessage";
    
    public static final String TOOLS = "tools";    
    public static final String SETTING = "setting";
    
    /**
     * Keys are case-sensitive, so the bundle entry must use this exact capitalised value.
     */
    public static final String PREDICTIVE_ENTERPRISE_REPOSITORY="PredictiveEnterpriseRepository";
    public static final String HELP = "help";
    public static final String TOPICS = "topics";
    public static final String ABOUT = "about";
    
    public static final String FIND = "find";
    public static final String NOT_FIND = "notFind";
    
    //////////////////////////////////////////////////////////////////////////

    private static final String LOCAL_UI_BUNDLE =
            "com.qualara.vis.graphboard.actions.resource.ActionUiBundle";

    /**
     * Loads the bundle by its fully qualified base name on every call. The lookup and formatting
     * steps match the same-named method in GraphboardInternationalization, and only the bundle
     * differs.
     */
    public static String getLocalizedMessage(String key, Object[] args) {
        ResourceBundle bundle = ResourceBundle.getBundle(LOCAL_UI_BUNDLE);
        // MessageFormat treats single quotes as quoting and formats number and date arguments for
        // the locale. For example, the pattern Saved {0} items with args {3} gives Saved 3 items.
        MessageFormat format = new MessageFormat(bundle.getString(key));
        // Missing or surplus arguments do not cause a failure: unmatched placeholders stay as {n},
        // and extra elements are ignored.
        return  format.format(args);
    }

    /**
     * Returns the entry verbatim, placeholders and apostrophes included, so keys whose text takes
     * arguments belong with the other overload.
     */
    public static String getLocalizedMessage(String key) {
        // Throws MissingResourceException if the bundle or the key is absent, and
        // NullPointerException for a null key.
        return ResourceBundle.getBundle(LOCAL_UI_BUNDLE).getString(key);
    }

}
