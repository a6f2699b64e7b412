/*
 * Builds the Swing Action objects that a Graphboard user interface binds to menus and toolbars,
 * one public field per command, all created in the constructor against one Graphboard. The
 * constructor first makes a single CurrentFile and passes it to the open, save, export, print and
 * exit actions. It then creates every action, loading each icon from a classpath folder chosen by
 * the palette item height. Last, it records which actions are disallowed for accelerated data. A
 * model listener, registered at the end, uses that set to disable those actions when the model
 * reports accelerated data.
 */
package com.qualara.vis.graphboard.actions;

import com.qualara.pes.ui.dialog.PathSelectActionType;
import com.qualara.vis.action.element.ChangeElementTypeAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.GraphboardInternationalization;
import com.qualara.vis.graphboard.actions.axis.AddAxisAction;
import com.qualara.vis.graphboard.actions.axis.AddAxisLabelAction;
import com.qualara.vis.graphboard.actions.color.SetMainColorAction;
import com.qualara.vis.graphboard.actions.color.SetMainSizeAction;
import com.qualara.vis.graphboard.actions.color.SetOpacityAction;
import com.qualara.vis.graphboard.actions.color.SetPatternAction;
import com.qualara.vis.graphboard.actions.color.SetSecondaryColorAction;
import com.qualara.vis.graphboard.actions.color.SetShadowColorAction;
import com.qualara.vis.graphboard.actions.color.SetShadowOpacityAction;
import com.qualara.vis.graphboard.actions.color.SetSymbolAction;
import com.qualara.vis.graphboard.actions.color.SetTextColorAction;
import com.qualara.vis.graphboard.actions.coordinates.SetTransposeAction;
import com.qualara.vis.graphboard.actions.dash.SetDashAction;
import com.qualara.vis.graphboard.actions.debug.AddGBBinStatisticAction;
import com.qualara.vis.graphboard.actions.debug.ApplyAxisLabelAction;
import com.qualara.vis.graphboard.actions.debug.ApplyStylesheetAction;
import com.qualara.vis.graphboard.actions.debug.ConvertSourcesToEmbeddedAction;
import com.qualara.vis.graphboard.actions.debug.DiagonalGuideAction;
import com.qualara.vis.graphboard.actions.debug.FacetLabelAction;
import com.qualara.vis.graphboard.actions.debug.FunctionGuideAction;
import com.qualara.vis.graphboard.actions.debug.SetDateTimeTypeForVariableAction;
import com.qualara.vis.graphboard.actions.edit.AddLegendAction;
import com.qualara.vis.graphboard.actions.edit.AddPaddingAction;
import com.qualara.vis.graphboard.actions.edit.ChangeStylesheetAction;
import com.qualara.vis.graphboard.actions.edit.CopyAction;
import com.qualara.vis.graphboard.actions.edit.CopyAllToClipboardAction;
import com.qualara.vis.graphboard.actions.edit.CopyGraphDataAction;
import com.qualara.vis.graphboard.actions.edit.CopyTextAction;
import com.qualara.vis.graphboard.actions.edit.CutTextAction;
import com.qualara.vis.graphboard.actions.edit.DeleteItemAction;
import com.qualara.vis.graphboard.actions.edit.FilterOutHiddenAction;
import com.qualara.vis.graphboard.actions.edit.HideTargetAction;
import com.qualara.vis.graphboard.actions.edit.MakeStylesheetAction;
import com.qualara.vis.graphboard.actions.edit.MaximizeSizeAction;
import com.qualara.vis.graphboard.actions.edit.PasteTextAction;
import com.qualara.vis.graphboard.actions.edit.RedoAction;
import com.qualara.vis.graphboard.actions.edit.RestoreAllDataSwingAction;
import com.qualara.vis.graphboard.actions.edit.RevertToDefaultStyleAction;
import com.qualara.vis.graphboard.actions.edit.RevertToLastGPLAction;
import com.qualara.vis.graphboard.actions.edit.ShowAllHiddenAction;
import com.qualara.vis.graphboard.actions.edit.UndoAction;
import com.qualara.vis.graphboard.actions.element.AddElementSwingAction;
import com.qualara.vis.graphboard.actions.file.CurrentFile;
import com.qualara.vis.graphboard.actions.file.ExportAction;
import com.qualara.vis.graphboard.actions.file.ExportAsGPLAction;
import com.qualara.vis.graphboard.actions.file.ExportAsVizmlAction;
import com.qualara.vis.graphboard.actions.file.ExportTableAsHtmlAction;
import com.qualara.vis.graphboard.actions.file.ManagerTemplatesAndStyleSheetAction;
import com.qualara.vis.graphboard.actions.file.OpenAction;
import com.qualara.vis.graphboard.actions.file.RetrieveVisualizationAction;
import com.qualara.vis.graphboard.actions.file.SaveFileAction;
import com.qualara.vis.graphboard.actions.file.SaveVisualizationAsAction;
import com.qualara.vis.graphboard.actions.file.StoreVisualizationAction;
import com.qualara.vis.graphboard.actions.file.TableExportAction;
import com.qualara.vis.graphboard.actions.file.WriteEMFAction;
import com.qualara.vis.graphboard.actions.file.WriteGFXJSONFileAction;
import com.qualara.vis.graphboard.actions.file.WriteHTMLFileAction;
import com.qualara.vis.graphboard.actions.file.WriteJPGFileAction;
import com.qualara.vis.graphboard.actions.file.WritePngFileAction;
import com.qualara.vis.graphboard.actions.file.WritePngHighFileAction;
import com.qualara.vis.graphboard.actions.font.SetFontAttributeAction;
import com.qualara.vis.graphboard.actions.font.SetFontFamilyAction;
import com.qualara.vis.graphboard.actions.font.SetFontSizeAction;
import com.qualara.vis.graphboard.actions.guide.AddTitleFootnoteAction;
import com.qualara.vis.graphboard.actions.guide.GuidesVisibilityAction;
import com.qualara.vis.graphboard.actions.help.HelpTopicAction;
import com.qualara.vis.graphboard.actions.help.ShowAboutDialogAction;
import com.qualara.vis.graphboard.actions.interaction.ChangeModeAction;
import com.qualara.vis.graphboard.actions.interaction.ClearBrushedAction;
import com.qualara.vis.graphboard.actions.interaction.GraphLayoutAction;
import com.qualara.vis.graphboard.actions.interaction.ToggleBrushedAction;
import com.qualara.vis.graphboard.actions.interaction.ToggleDragNodeAction;
import com.qualara.vis.graphboard.actions.interaction.ToggleRowReductionAction;
import com.qualara.vis.graphboard.actions.interaction.ToggleTooltipAction;
import com.qualara.vis.graphboard.actions.line.AddLineWithSmootherAction;
import com.qualara.vis.graphboard.actions.line.AddNormalDistributionLineAction;
import com.qualara.vis.graphboard.actions.location.PathSelectAction;
import com.qualara.vis.graphboard.actions.position.AddJitterAction;
import com.qualara.vis.graphboard.actions.print.AbstractPrintAction;
import com.qualara.vis.graphboard.actions.print.PrintAction;
import com.qualara.vis.graphboard.actions.print.PrintPreviewAction;
import com.qualara.vis.graphboard.actions.print.PrintSetupAction;
import com.qualara.vis.graphboard.actions.program.ExitAction;
import com.qualara.vis.graphboard.actions.settings.SettingsAction;
import com.qualara.vis.graphboard.actions.store.ExtractAsTemplateAction;
import com.qualara.vis.graphboard.actions.symbol.SetAspectRatioAction;
import com.qualara.vis.graphboard.actions.symbol.SetRotationAction;
import com.qualara.vis.graphboard.actions.tools.PesConnectAction;
import com.qualara.vis.graphboard.actions.tools.PesExploreAction;
import com.qualara.vis.graphboard.palette.PaletteItem;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.graphboard.vismodel.NviznModelEvent;
import com.qualara.vis.graphboard.vismodel.NviznModelEventListener;
import com.qualara.vis.specification.statistic.graph.GraphLayoutType;
import com.qualara.vis.util.Log;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Holds the menu and toolbar Actions useful for a consumer of Graphboard.
 */
public final class GraphboardSwingActions {
	/** Graphboard's preferred menu shortcut key mask. */
    public static final int MENU_SHORTCUT = GraphicsEnvironment.isHeadless() ? 0 :
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

	/**
	 * Each public Action field below is assigned in the constructor. Of the file actions, open,
	 * save, save-as, the GPL and VizML exports and image export receive the shared CurrentFile;
	 * the WRITE_AS_* actions are built from the Graphboard alone.
	 */
	public final Action OPEN_FILE;
	public final Action SAVE_FILE;
	public final Action SAVE_VISUALIZATION_AS;
	public final Action REVERT_GPL;
	public final Action EXPORT_AS_GPL;
	public final Action EXPORT_AS_VIZML;
	public final Action EXPORT_IMAGE;
	public final Action WRITE_AS_PNG;
	public final Action WRITE_AS_JPG;
	public final Action WRITE_AS_HTML;
	public final Action WRITE_AS_GFX_JSON;
	public final Action WRITE_AS_EMF;
	public final Action WRITE_AS_PNG_HIGH;

    public final Action SET_SETTINGS;
    /**
     * setPrintRequestAttributeSet casts SET_PRINT_SETUP, PRINT_PREVIEW and PRINT to
     * AbstractPrintAction, so these three fields must keep holding subclasses of it.
     */
    public final Action SET_PRINT_SETUP;
    public final Action PRINT_PREVIEW;
    public final Action PRINT;
    public final Action EXIT;

    /**
     * These six clipboard-related fields are null when the JVM runs headless, so callers must
     * check them before binding them to menus or toolbars.
     */
    public final Action COPY_TEXT;
    public final Action CUT_TEXT;
    public final Action PASTE_TEXT;
    public final Action COPY_GRAPH;
    public final Action COPY_ALL_TO_CLIPBOARD;
    public final Action COPY_GRAPH_DATA;

    public final Action MAKE_STYLESHEET;
    public final Action REVERT_TO_DEFAULT_STYLE;
    public final Action SWITCH_STYLESHEET;
    public final Action UNDO;
    public final Action REDO;
    /**
     * Starts from the Graphboard's edit-enabled flag as read at construction and has no icon.
     * EDIT_MODE and INTERACTIVE_MODE use the same ChangeModeAction class, with the flag fixed to
     * true and false.
     */
    public final StatefulAction TOGGLE_EDITING_ENABLED;
    public final Action ADD_NICE_PADDING;

    public final Action HIDE_SELECTED;
    public final Action SHOW_ALL_HIDDEN;
    public final Action FILTER_HIDDEN;
    public final Action REMOVE_FILTERS;
    public final Action DELETE_SELECTED;
    public final Action ADD_LEGENDS;
    public final Action MAXIMIZE_GRAPH_SIZE;

    public final Action ADD_GRAPH_TITLE;
    public final Action ADD_GRAPH_FOOTNOTE;
    public final Action ADD_PAGE_TITLE;
    public final Action ADD_PAGE_FOOTNOTE;
    public final Action ADD_AXES;
    public final Action ADD_AXIS_LABELS;

    public final Action SET_MAIN_COLOR, SET_SECONDARY_COLOR;
    public final Action SET_PATTERN;
    public final Action SET_TEXT_COLOR;
    public final Action SET_FONT_FAMILY, SET_FONT_SIZE;
    public final StatefulAction SET_FONT_WEIGHT, SET_FONT_STYLE, SET_FONT_UNDERLINE;
    /**
     * All three alignment actions are built with the same attribute key, "textAlignment"; in this
     * class only their icons tell them apart.
     */
    public final StatefulAction SET_TEXT_ALIGNMENT_LEFT, SET_TEXT_ALIGNMENT_CENTER, SET_TEXT_ALIGNMENT_RIGHT;
    public final Action SET_SYMBOL;
    public final Action SET_ROTATION;
    public final Action SET_ASPECT_RATIO;
    public final Action SET_SIZE;
    public final Action SET_OPACITY;
    public final Action SET_DASH;
    /**
     * Unlike their neighbours, these two fields are not final. The accelerated-data set is built
     * once in the constructor, so assigning a new action here later leaves the old object in that
     * set and the new one outside it.
     */
    public Action SET_SHADOW_OPACITY;
    public Action SET_SHADOW_COLOR;

    public final Action ADD_SMOOTHER, ADD_NORMAL_DISTRIBUTION;

    public final Action SET_TRANSPOSE;
    public final Action ADD_JITTER;

    // interactivity-related
    public final StatefulAction TOGGLE_NODE_DRAG_CONTROLLER;
    public final StatefulAction TOGGLE_TOOLTIP_CONTROLLER;

    /**
     * Each is a GuidesVisibilityAction: the rectangle brush uses the RECTANGLE brush type, the
     * band brush LINE, and the lasso brush LASSO.
     */
    public final StatefulAction TOGGLE_RECTANGLE_BRUSH, TOGGLE_BAND_BRUSH, TOGGLE_LASSO_BRUSH;

    /**
     * Three layouts pass CIRCLE, DAG or GRID to GraphLayoutAction, but the network layout passes a
     * null GraphLayoutType.
     */
    public final StatefulAction SET_LAYOUT_NETWORK;
    public final StatefulAction SET_LAYOUT_DAG;
    public final StatefulAction SET_LAYOUT_GRID;
    public final StatefulAction SET_LAYOUT_CIRCLE;

    public final Action TEMPLATE_AND_STYLESHEET_MANAGER;
    public final Action TEMPLATE_MANAGER;
    public final Action EXPORT_TABLE_AS_HTML;

    public final Action RETRIEVE_VISUALIZATION;
    public final Action STORE_VISUALIZATION;

    /**
     * These four are the same PathSelectAction class and differ only in the PathSelectActionType
     * given at construction.
     */
    public final Action STORE_TEMPLATE;
    public final Action RETRIEVE_TEMPLATE;
    public final Action STORE_STYLESHEET;
    public final Action RETRIEVE_STYLESHEET;

	public final Action PES_CONNECT;
	public final Action PES_EXPLORE;

	public final Action HELP_TOPIC;
	public final Action SHOW_ABOUT_DIALOG;

	// Debug actions
	public final Action DEBUG_CONVERT_DATA_TO_EMBEDDED;
	public final Action DEBUG_APPLY_STYLESHEET;
	public final Action DEBUG_APPLY_AXIS_LABEL;
	public final Action DEBUG_ADD_BIN_STATISTIC;
	public final Action DEBUG_SET_VARIABLE_DATETIME_FORMAT;
	public final Action DEBUG_SET_FACET_LABELS;

	// Experimental Actions
	public final Action EXPERIMENTAL_EXPORT_TABLE;
	public final Action EXPERIMENTAL_ADD_DIAGONAL_GUIDE_ACTION;
	public final Action EXPERIMENTAL_ADD_FUNCTION_GUIDE_ACTION;
	public final Action EXTRACT_TEMPLATE;
	public final StatefulAction EDIT_MODE;
	public final StatefulAction INTERACTIVE_MODE;

	// interactivity shortcuts
	public final Action TOGGLE_BRUSHED;
	public final Action CLEAR_BRUSHED;

    /** Actions for adding new graphic elements. */
    public final Action[] ADD_GRAPHIC_ELEMENT;

    public final StatefulAction TOGGLE_ROW_REDUCTION;

    // The current file manages the most recent file that has been opened, saved, or selected as save as.
    private final CurrentFile currentFile;

    /**
     * A reference to actions that shouldn't be enabled if we currently have accelerated source data.
     */
    private Collection<Action> bannedWhenAccelerated;

	/**
	 * Constructs and initializes the actions using the Graphboard given.
	 *
	 * @param gb the Graphboard to which the actions will apply
	 */
    public GraphboardSwingActions(final Graphboard gb)
    {
    	// Created before any action because many file-related constructors below receive this same
    	// instance, and the field is final so it cannot be set later.
    	currentFile = new CurrentFile(gb);

    	// With no display, the six clipboard-related fields are set to null instead of
    	// constructed. Both branches must assign them because the fields are final, and later code
    	// that reads them, including the reflection scan, meets the null values.
    	if (GraphicsEnvironment.isHeadless())
    	{
        	COPY_TEXT = null;
        	CUT_TEXT = null;
        	PASTE_TEXT = null;
        	COPY_GRAPH = null;
        	COPY_GRAPH_DATA = null;
        	COPY_ALL_TO_CLIPBOARD = null;
    	}
    	else
    	{
        	COPY_TEXT = new CopyTextAction();
        	CUT_TEXT = new CutTextAction();
        	PASTE_TEXT = new PasteTextAction();
        	COPY_GRAPH = new CopyAction(gb, getGifIcon("copy-graph"));
        	COPY_GRAPH_DATA = new CopyGraphDataAction(gb, getPngIcon("copy-graphData"));
        	COPY_ALL_TO_CLIPBOARD = new CopyAllToClipboardAction(gb, getGifIcon("copy-graph"));
    	}
    	UNDO = new UndoAction(gb, getGifIcon("undo"));
    	HIDE_SELECTED = new HideTargetAction(gb);
    	SHOW_ALL_HIDDEN = new ShowAllHiddenAction(gb);
    	MAKE_STYLESHEET = new MakeStylesheetAction(gb);
    	REVERT_TO_DEFAULT_STYLE = new RevertToDefaultStyleAction(gb);
    	SWITCH_STYLESHEET = new ChangeStylesheetAction(gb);
    	FILTER_HIDDEN = new FilterOutHiddenAction(gb);
    	REMOVE_FILTERS = new RestoreAllDataSwingAction(gb);
    	DEBUG_APPLY_AXIS_LABEL = new ApplyAxisLabelAction(gb);
        // The four AddTitleFootnoteAction calls cover every combination of the two boolean flags:
        // false/false, true/false, false/true and true/true.
        ADD_GRAPH_TITLE = new AddTitleFootnoteAction(gb, false, false);
        // Only the graph title and graph footnote get an icon and tooltip here, set through the
        // standard SMALL_ICON and SHORT_DESCRIPTION keys after construction. The page variants
        // keep whatever their own constructor sets.
        ADD_GRAPH_TITLE.putValue(Action.SMALL_ICON, getGifIcon("tool-title"));
        ADD_GRAPH_TITLE.putValue(Action.SHORT_DESCRIPTION, ActionInternationalization.getLocalizedMessage(ActionInternationalization.TITLE_TOOLTIP));
        ADD_GRAPH_FOOTNOTE = new AddTitleFootnoteAction(gb, true, false);
        ADD_GRAPH_FOOTNOTE.putValue(Action.SMALL_ICON, getGifIcon("tool-footnote"));
        ADD_GRAPH_FOOTNOTE.putValue(Action.SHORT_DESCRIPTION, ActionInternationalization.getLocalizedMessage(ActionInternationalization.FOOTNOTE_TOOLTIP));
        ADD_PAGE_TITLE = new AddTitleFootnoteAction(gb, false, true);
        ADD_PAGE_FOOTNOTE = new AddTitleFootnoteAction(gb, true, true);
        REVERT_GPL     = new RevertToLastGPLAction(gb);
        DEBUG_ADD_BIN_STATISTIC = new AddGBBinStatisticAction(gb);
        DEBUG_SET_VARIABLE_DATETIME_FORMAT = new SetDateTimeTypeForVariableAction(gb);
        DEBUG_CONVERT_DATA_TO_EMBEDDED = new ConvertSourcesToEmbeddedAction(gb);
        DEBUG_SET_FACET_LABELS = new FacetLabelAction(gb);
    	EXPORT_AS_VIZML = new ExportAsVizmlAction(gb, currentFile);
    	EXPORT_AS_GPL = new ExportAsGPLAction(gb, currentFile);
    	EXTRACT_TEMPLATE = new ExtractAsTemplateAction(gb);

    	// PES actions
    	RETRIEVE_VISUALIZATION = new RetrieveVisualizationAction(gb, getPngIcon("pes-retrieve"));
    	STORE_VISUALIZATION = new StoreVisualizationAction(gb, getPngIcon("pes-store"));
    	PES_CONNECT = new PesConnectAction(gb, getGifIcon("pes-connect"));
    	PES_EXPLORE = new PesExploreAction(gb, getPngIcon("pes-explore"));

    	STORE_TEMPLATE = new PathSelectAction(gb, PathSelectActionType.STORE_TEMPLATE);
    	RETRIEVE_TEMPLATE = new PathSelectAction(gb, PathSelectActionType.RETRIEVE_TEMPLATE);
    	STORE_STYLESHEET = new PathSelectAction(gb, PathSelectActionType.STORE_STYLESHEET);
    	RETRIEVE_STYLESHEET = new PathSelectAction(gb, PathSelectActionType.RETRIEVE_STYLESHEET);

    	EXPORT_IMAGE = new ExportAction(gb, currentFile);
    	TEMPLATE_AND_STYLESHEET_MANAGER = new ManagerTemplatesAndStyleSheetAction(gb);
    	// This uses the same class as the manager above. The two-argument constructor passes a
    	// localized "manage" message, with "..." as its argument, instead of relying on the
    	// one-argument defaults.
    	TEMPLATE_MANAGER = new ManagerTemplatesAndStyleSheetAction(gb,
    															   GraphboardInternationalization.getLocalizedMessage("manage",
    															   new Object[] {"..."}));
    	WRITE_AS_GFX_JSON = new WriteGFXJSONFileAction(gb);
    	WRITE_AS_HTML = new WriteHTMLFileAction(gb);
    	WRITE_AS_EMF = new WriteEMFAction(gb);
    	WRITE_AS_PNG = new WritePngFileAction(gb);
    	WRITE_AS_JPG = new WriteJPGFileAction(gb);
    	WRITE_AS_PNG_HIGH = new WritePngHighFileAction(gb);
    	SET_SETTINGS = new SettingsAction(gb);
    	REDO = new RedoAction(gb, getGifIcon("redo"));
    	// The initial state is read once from the Graphboard. Later changes to the edit flag made
    	// outside this action are not tracked by this class.
    	TOGGLE_EDITING_ENABLED = new ChangeModeAction(gb, gb.isEditEnabled(), null);
    	MAXIMIZE_GRAPH_SIZE = new MaximizeSizeAction(gb);
    	DELETE_SELECTED = new DeleteItemAction(gb, getGifIcon("delete"));
    	ADD_LEGENDS = new AddLegendAction(gb, getGifIcon("legend"));
    	EXIT = new ExitAction(currentFile, gb);
    	SAVE_VISUALIZATION_AS = new SaveVisualizationAsAction(gb, currentFile);
    	SAVE_FILE = new SaveFileAction(gb, currentFile);
    	SET_PRINT_SETUP = new PrintSetupAction(gb);
    	PRINT_PREVIEW = new PrintPreviewAction(gb);
    	PRINT = new PrintAction(gb, currentFile, getGifIcon("print"));
    	OPEN_FILE = new OpenAction(gb, currentFile);
    	SET_FONT_FAMILY = new SetFontFamilyAction(gb);
    	SET_FONT_SIZE = new SetFontSizeAction(gb);
    	// Five SetFontAttributeAction instances follow, built from an icon and an attribute key.
    	// Weight, style and underline each have their own key.
    	SET_FONT_WEIGHT = new SetFontAttributeAction(gb, getGifIcon("bold"), "font-weight");
    	SET_FONT_STYLE = new SetFontAttributeAction(gb, getGifIcon("italic"), "font-style");
    	SET_FONT_UNDERLINE = new SetFontAttributeAction(gb, getGifIcon("underline"), "font-underline");
    	SET_TEXT_ALIGNMENT_CENTER = new SetFontAttributeAction(gb, getGifIcon("center-alignment"), "textAlignment");
    	SET_TEXT_ALIGNMENT_LEFT = new SetFontAttributeAction(gb, getGifIcon("left-alignment"), "textAlignment");
    	SET_TEXT_ALIGNMENT_RIGHT = new SetFontAttributeAction(gb, getGifIcon("right-alignment"), "textAlignment");
    	SET_MAIN_COLOR = new SetMainColorAction(gb);
    	SET_SECONDARY_COLOR = new SetSecondaryColorAction(gb);
    	SET_TEXT_COLOR = new SetTextColorAction(gb);
    	SET_SIZE = new SetMainSizeAction(gb);
    	SET_OPACITY = new SetOpacityAction(gb);
    	SET_PATTERN = new SetPatternAction(gb);
    	SET_SYMBOL = new SetSymbolAction(gb);
    	SET_ROTATION = new SetRotationAction(gb);
    	SET_ASPECT_RATIO = new SetAspectRatioAction(gb);
    	SET_DASH = new SetDashAction(gb);
    	SET_SHADOW_OPACITY = new SetShadowOpacityAction(gb);
    	SET_SHADOW_COLOR = new SetShadowColorAction(gb);
    	SET_LAYOUT_CIRCLE = new GraphLayoutAction(gb, GraphLayoutType.CIRCLE, getGifIcon("circle"));
    	SET_LAYOUT_DAG = new GraphLayoutAction(gb, GraphLayoutType.DAG, getGifIcon("dag"));
    	SET_LAYOUT_GRID = new GraphLayoutAction(gb, GraphLayoutType.GRID, getGifIcon("grid"));
    	// A null layout type is what separates the network action from the CIRCLE, DAG and GRID
    	// actions on the lines above.
    	SET_LAYOUT_NETWORK = new GraphLayoutAction(gb, null, getGifIcon("network"));
    	TOGGLE_TOOLTIP_CONTROLLER = new ToggleTooltipAction(gb, getGifIcon("tool-tips"));
    	TOGGLE_ROW_REDUCTION = new ToggleRowReductionAction(gb);
    	TOGGLE_RECTANGLE_BRUSH = new GuidesVisibilityAction(gb, GuidesVisibilityAction.BrushType.RECTANGLE, getGifIcon("region"));
    	TOGGLE_BAND_BRUSH = new GuidesVisibilityAction(gb, GuidesVisibilityAction.BrushType.LINE, getGifIcon("band"));
    	TOGGLE_LASSO_BRUSH = new GuidesVisibilityAction(gb, GuidesVisibilityAction.BrushType.LASSO, getGifIcon("wand"));
    	TOGGLE_NODE_DRAG_CONTROLLER = new ToggleDragNodeAction(gb, getGifIcon("enable-nodes"));
    	DEBUG_APPLY_STYLESHEET = new ApplyStylesheetAction(gb);
    	ADD_SMOOTHER = new AddLineWithSmootherAction(gb, getGifIcon("curve"));
    	ADD_NORMAL_DISTRIBUTION = new AddNormalDistributionLineAction(gb, getGifIcon("normal"));
    	ADD_JITTER = new AddJitterAction(gb, getGifIcon("jitter"));
    	ADD_AXES = new AddAxisAction(gb, null);
    	ADD_AXIS_LABELS = new AddAxisLabelAction(gb, null);
    	ADD_NICE_PADDING = new AddPaddingAction(gb);
    	SET_TRANSPOSE = new SetTransposeAction(gb, getGifIcon("transpose-graph"));
    	HELP_TOPIC = new HelpTopicAction(gb);
    	SHOW_ABOUT_DIALOG = new ShowAboutDialogAction(gb);
    	EXPERIMENTAL_ADD_DIAGONAL_GUIDE_ACTION =
            new DiagonalGuideAction(gb, getGifIcon("add-reference-line"));
    	EXPERIMENTAL_ADD_FUNCTION_GUIDE_ACTION =
    	    new FunctionGuideAction(gb, getGifIcon("reflineviamath"));
    	EXPERIMENTAL_EXPORT_TABLE = new TableExportAction(gb);
    	// Both mode actions share the ChangeModeAction class; the boolean chooses the mode each
    	// one switches to (true for EDIT_MODE, false for INTERACTIVE_MODE).
    	EDIT_MODE = new ChangeModeAction(gb, true, getGifIcon("edit"));
    	INTERACTIVE_MODE = new ChangeModeAction(gb, false, getGifIcon("interactive"));
    	EXPORT_TABLE_AS_HTML = new ExportTableAsHtmlAction(gb);
    	TOGGLE_BRUSHED = new ToggleBrushedAction(gb);
    	CLEAR_BRUSHED = new ClearBrushedAction(gb);


    	// There is one action per element type, seven in all. Because the field's declared type is
    	// Action[] rather than Action, makeAcceleratedActionsList skips the array, and these
    	// actions never enter the accelerated ban set.
    	ADD_GRAPHIC_ELEMENT = new Action[] {
                new AddElementSwingAction(gb, ChangeElementTypeAction.Type.POINT),
                new AddElementSwingAction(gb, ChangeElementTypeAction.Type.INTERVAL),
                new AddElementSwingAction(gb, ChangeElementTypeAction.Type.LINE),
                new AddElementSwingAction(gb, ChangeElementTypeAction.Type.AREA),
                new AddElementSwingAction(gb, ChangeElementTypeAction.Type.PATH),
                new AddElementSwingAction(gb, ChangeElementTypeAction.Type.SCHEMA),
                new AddElementSwingAction(gb, ChangeElementTypeAction.Type.POLYGON)
        };

    	// find the actions that shouldn't be enabled when we have accelerated source data
    	makeAcceleratedActionsList();

    	// react to accelerated source data
    	gb.getModel().addListener(new NviznModelEventListener()
    	{
			// Runs on every model event. Brushing events return at once; any other event disables
			// each banned action while the model reports accelerated data. Nothing here re-enables
			// them. An accelerated state that already exists at construction has no effect until
			// the next non-brushing event arrives.
			public void modelChanged(NviznModelEvent e)
            {
				// Brushing changes don't affect enablement.
				if(e.getType() == NviznModelEvent.BRUSHED_CHANGED)
				{
				    // Returning early keeps frequent brushing updates from repeatedly walking the
				    // ban set.
				    return;
				}

				// The model is re-read through gb on each event, not cached. The check therefore
				// reflects the model's state at the moment of the event.
				if (gb.getModel().isAccelerated())
				{
				    // bannedWhenAccelerated is non-null here because the constructor fills it
				    // before registering this listener; reversing those two steps would risk a
				    // NullPointerException on an early event.
				    for (Action ea : bannedWhenAccelerated)
                    {
                        ea.setEnabled(false);
                    }
				}
            }
    	});
    }

    /**
     * Determines which actions we don't want enabled when we have accelerated source data,
     * and adds them to bannedWhenAccelerated.
     */
    private void makeAcceleratedActionsList()
    {
        // The set is rebuilt from scratch on each call. It is a HashSet, so an action reachable
        // through two fields is stored once.
        bannedWhenAccelerated = new HashSet<>();
        // getFields returns only public fields, so the private currentFile and
        // bannedWhenAccelerated are never examined. The static int MENU_SHORTCUT fails the Action
        // type test below.
        Field[]fields = this.getClass().getFields();
        for (Field f : fields)
        {
            // This tests the declared field type, not the runtime value. Action and its subtypes
            // pass; array fields such as ADD_GRAPHIC_ELEMENT do not.
            if (Action.class.isAssignableFrom(f.getType()))
            {
                try
                {
                    // Reads the field's current value, so this method must run after every action
                    // is assigned. In headless mode the clipboard fields hold null, so
                    // a.getClass() below throws NullPointerException; the catch logs it and the
                    // loop moves on to the next field.
                    Action a = (Action)f.get(this);

                    // strip all up to final dot from the name of a's class, then compare it to the ban list
                    String className = a.getClass().getName();
                    // The short class name is what the preferences check uses, so two action
                    // classes with the same simple name in different packages share one rule. For
                    // example, "com.qualara.vis.graphboard.actions.edit.UndoAction" becomes
                    // "UndoAction".
                    className = className.substring(className.lastIndexOf('.') + 1);
                    // availableForAggregatedData receives only the short class name, and a false
                    // result puts the action in the ban set. Instances of one class, such as the
                    // four GraphLayoutAction layouts or the five SetFontAttributeAction fields,
                    // always share the same outcome.
                    if (!GraphboardPreferences.availableForAggregatedData(className))
                    {
                        bannedWhenAccelerated.add(a);
                    }
                }
                catch (Exception e)
                {
                    // A failure on one field is logged and skipped. The scan continues, so the set
                    // can end up missing that field's action without stopping construction.
                    Log.warning("Failed to calculate accelerated action list: " + e.toString());
                }
            }
        }
    }

    /**
     * Appends ".gif" and scales to the palette height. For example, "undo" becomes "undo.gif",
     * which with ITEM_HEIGHT 16 loads /com/qualara/vis/graphboard/actions/resource/16/undo.gif at
     * 16 px high. A missing file throws IllegalStateException.
     */
    public Icon getGifIcon(String name) {
        return getIcon(name.concat(".gif"), PaletteItem.ITEM_HEIGHT);
    }

    /**
     * Same as getGifIcon, except that ".png" is appended. For example, "pes-store" becomes
     * "pes-store.png" in the 16 or 32 px folder.
     */
    public Icon getPngIcon(String name) {
        return getIcon(name.concat(".png"), PaletteItem.ITEM_HEIGHT);
    }

    // Get the icon we want from the resources folder. We need to make it the height of the
    // palette menu items, so we scale the image on its height (in px).
    private Icon getIcon(String name, int height) {

        // There are separate directories for 16px and 32px icons.
        URL iconURL;

        // The folder is chosen from PaletteItem.ITEM_HEIGHT, not from the height parameter. Both
        // callers pass ITEM_HEIGHT, so folder and scale agree. Any other value throws, which makes
        // the constructor fail on its first icon.
        if (PaletteItem.ITEM_HEIGHT == 16) {
            iconURL = getClass().getResource("/com/qualara/vis/graphboard/actions/resource/16/" + name);
        } else if (PaletteItem.ITEM_HEIGHT == 32) {
            iconURL = getClass().getResource("/com/qualara/vis/graphboard/actions/resource/32/" + name);
        } else {
            throw new IllegalStateException("ITEM_HEIGHT must be either 16 or 32.");
        }

        if (iconURL != null) {
            // getScaledInstance with a negative width keeps the aspect ratio. A 24×32 source
            // scaled to height 16 becomes 12×16, and a square 32×32 source becomes 16×16.
            Image icon = Toolkit.getDefaultToolkit()
                    .getImage(iconURL)  // load icon
                    .getScaledInstance(-1, height, Image.SCALE_SMOOTH);  // scale to be the item height

            // Toolkit.getImage may load the image lazily. Wrapping the image in an ImageIcon waits
            // for loading through a MediaTracker, so the icon's size is known when it is returned.
            return new ImageIcon(icon);
        }

        else {
            // Because every icon is loaded inside the constructor, a missing resource aborts
            // construction of the whole action set with this exception.
            throw new IllegalStateException("Could not load the resource: " + name);
        }
    }

    /**
     * Sets the file most recently opened, saved, or selected using save as.
     * @param file the file to set to the current file
     * @throws IOException if the current file could not be set
     */
    public void setCurrentFile(File file) throws IOException
    {
        // This delegates to the CurrentFile instance the actions were built with, so the
        // file-related actions holding that instance receive the new file; any IOException comes
        // from CurrentFile and propagates unchanged.
        currentFile.setCurrentFile(file);
    }

    /**
     * @return The object facilitating operations that work with the current file.
     */
    public CurrentFile getCurrentFile()
    {
        // Returns the same instance the file-related actions were constructed with, not a new one,
        // so changes made through it reach those actions too.
        return currentFile;
    }

    /**
     * Sets the print request attribute set to be used by printing actions.
     * @param attrSet an attribute set to be used for print settings
     */
    public void setPrintRequestAttributeSet(PrintRequestAttributeSet attrSet)
    {
        ((AbstractPrintAction) PRINT).setPrintRequestAttributeSet(attrSet);
        ((AbstractPrintAction) PRINT_PREVIEW).setPrintRequestAttributeSet(attrSet);
        ((AbstractPrintAction) SET_PRINT_SETUP).setPrintRequestAttributeSet(attrSet);
    }
}
