package com.qualara.vis.graphboard;

import com.qualara.pes.help.HelpFileMap;
import com.qualara.pes.help.HelpUtil;
import com.qualara.pes.help.Helper;
import com.qualara.pes.ui.dialog.RepositoryPathInfo;
import com.qualara.vis.Credentials;
import com.qualara.vis.Source;
import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.component.BuildReporter;
import com.qualara.vis.component.Controller;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.VisualizationComponentErrorHandler;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.actions.GraphboardSwingActions;
import com.qualara.vis.graphboard.actions.print.PrintAction;
import com.qualara.vis.graphboard.debug.LogToolBar;
import com.qualara.vis.graphboard.editor.StyleSheetToolBar;
import com.qualara.vis.graphboard.editor.VizEditorPalette;
import com.qualara.vis.graphboard.errors.GraphboardErrorHandler;
import com.qualara.vis.graphboard.palette.ColorPalette;
import com.qualara.vis.graphboard.palette.CredentialsImplForGraphboard;
import com.qualara.vis.graphboard.palette.FontPalette;
import com.qualara.vis.graphboard.palette.GeneralPalette;
import com.qualara.vis.graphboard.palette.GraphboardToolBar;
import com.qualara.vis.graphboard.palette.InfoPalette;
import com.qualara.vis.graphboard.palette.InteractionsPalette;
import com.qualara.vis.graphboard.palette.LinePalette;
import com.qualara.vis.graphboard.palette.PaletteInfoItem;
import com.qualara.vis.graphboard.palette.PaletteVariablesItem;
import com.qualara.vis.graphboard.palette.PanAndZoomControllerUI;
import com.qualara.vis.graphboard.palette.PanAndZoomPalette;
import com.qualara.vis.graphboard.palette.PropertyPalette;
import com.qualara.vis.graphboard.palette.SymbolPalette;
import com.qualara.vis.graphboard.palette.categories.CategoriesPalette;
import com.qualara.vis.graphboard.permission.PermissionModel;
import com.qualara.vis.graphboard.styleSheet.StyleSheetLoaderException;
import com.qualara.vis.graphboard.styleSheet.StylesheetLoader;
import com.qualara.vis.graphboard.template.TemplateBuilder;
import com.qualara.vis.graphboard.util.BuildGraphboardDirectories;
import com.qualara.vis.graphboard.util.GraphboardDND;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.graphboard.util.GraphboardTool;
import com.qualara.vis.graphboard.util.MultiBorderLayout;
import com.qualara.vis.graphboard.util.PrintOptions;
import com.qualara.vis.graphboard.util.UISkin;
import com.qualara.vis.graphboard.vismodel.AvailableVariables;
import com.qualara.vis.graphboard.vismodel.ElementSelectionLevel;
import com.qualara.vis.graphboard.vismodel.ModelBuildingInfo;
import com.qualara.vis.graphboard.vismodel.NviznModel;
import com.qualara.vis.graphboard.vismodel.NviznModelEvent;
import com.qualara.vis.graphboard.vismodel.NviznModelEventListener;
import com.qualara.vis.graphboard.vismodel.NviznModelException;
import com.qualara.vis.graphboard.vismodel.SelectionController;
import com.qualara.vis.graphboard.vismodel.TextEditController;
import com.qualara.vis.graphboard.zone.model.PublicZoneModelContainer;
import com.qualara.vis.graphboard.zone.view.ZoneController;
import com.qualara.vis.implementation.BrushController;
import com.qualara.vis.implementation.ComponentNavigation.Method;
import com.qualara.vis.implementation.ControllerCursors;
import com.qualara.vis.implementation.ControllerNotification;
import com.qualara.vis.implementation.CredentialHelper;
import com.qualara.vis.implementation.FisheyeController;
import com.qualara.vis.implementation.VisualizationComponentImpl;
import com.qualara.vis.implementation.VisualizationImplementation;
import com.qualara.vis.mapio.MapFileRegistry;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.util.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Main class for use by our tools. This class adds functionality useful for our tools to a Visualization Specification and
 * component. It is somewhat rigidly coupled to the data in which the tools supply through the model. If a user would like
 * to customize the behavior, they should feel free to use VisualizationComponent to write their own tool.
 * 
 * 
 */
public final class Graphboard extends JPanel implements ModelBuildingInfo, BuildReporter {

    /**
     * Our help Id -- the overall topic in the help file.
     */
    private static final String HELP_ID = "visworkbench_intro";

    // Listeners and transfer handlers.
    private GraphboardDND transferHandler;
    private TextEditController textEditController;

    private File templateDirectory;
    private File stylesheetDirectory;
    private File mapDirectory;

    private AvailableVariables availableVariables;

    /**
     * The model we use to manage underlying changes to the visualization
     */
    private NviznModel model = new NviznModel();

    /**
     * The component holding the visualization
     */
    private VisualizationComponent visualizationComponent;

    /**
     * The set of swing actions that the different palettes of the graphboard employ. Some of these actions are shared between
     * palettes, while others are specific to a particular palette.
     */
    private GraphboardSwingActions swingActions;

    /**
     * Our error handler -- either set by the client or an instance of GraphboardErrorHandler.
     */
    private VisualizationComponentErrorHandler errorHandler;

    /**
     * The controller monitoring selections of components.
     */
    private SelectionController selectionController;

    /**
     * The set of palettes in use in this graphboard.
     */
    private final List<GraphboardToolBar> palettes = new LinkedList<GraphboardToolBar>();

    /**
     * The palette Info Item, prsent in other palettes. This is the object which determines if we will pop up the dialog.
     */
    private PaletteInfoItem paletteInfoItem;

    /**
     * The single controllerNotification instance for the Graphboard.
     */
    private final ControllerHelper notification = new ControllerHelper();

    /**
     * The listener for drag/drop events.
     */
    private ZoneController zoneController;

    /**
     * Our palette items.
     */
    private PaletteVariablesItem variablesPaletteItem;

    private Credentials credentials;
    private boolean isSaveEmbeddedData = false;

    /**
     * A panel containing a progress bar.
     */
    private JPanel progress;

    /**
     * The parser for handling help ids
     */
    private Helper helpHandler;

    /**
     * Information on the current repository path (if any).
     */
    private final RepositoryPathInfo repositoryPathInfo = new RepositoryPathInfo();

    /**
     * The permission model for -- who has control over what in the Graphboard.
     */
    private PermissionModel permissionModel = new PermissionModel();

    /**
     * The control given to us for building our templates.
     */
    private TemplateBuilder templateBuilder;

    /**
     * The current output locale for text that appears as graphics in our visualization.
     */
    private Locale outputLocale;

    /**
     * The locale listeners details when the output locale changes.
     */
    private List<LocaleChangeListener> outputLocaleListeners = new LinkedList<LocaleChangeListener>();

    /**
     * The locale listeners details when the input locale changes. This alerts palettes, for example, to use a different
     * decimal point or grouping character when the user enters a setting.
     */
    private List<LocaleChangeListener> inputLocaleListeners = new LinkedList<LocaleChangeListener>();

    /**
     * The helper which deals with credential issues. It is the credentials implementation itself.
     */
    private CredentialHelper credentialHelper;

    private PesHelpListener pesHelpListener;
    private Boolean activePopups;

    /**
     * Creates a new instance.
     */
    public Graphboard() {
        super(new MultiBorderLayout());
        setBackground(UISkin.back2);

        Log.fine("Creating");

        Log.finest("Making PesHelpListener");
        pesHelpListener = new PesHelpListener();

        Log.finest("Making GraphboardErrorHandler");
        errorHandler = new GraphboardErrorHandler(this);
        Log.finest("Making component");
        // The component is built first because the error handler, credentials, progress panel and
        // every controller below are attached to it; if it cannot be made the process exits
        // instead of continuing with a null component.
        visualizationComponent = makeComponent();
        Log.finest("setting error handler");
        visualizationComponent.setErrorHandler(errorHandler);

        Log.finest("setting credentials");
        credentials = new CredentialsImplForGraphboard(this);
        model.setCredentials(credentials);
        // The credentials object also serves as the credential helper; this cast assumes
        // CredentialsImplForGraphboard implements CredentialHelper and throws ClassCastException
        // otherwise.
        this.credentialHelper = (CredentialHelper) this.credentials;
        visualizationComponent.getVisualization().setCredentials(credentials);

        Log.finest("creating progress");
        progress = GraphboardProgress.makeProgressPanel(getVisualizationComponent());

        Log.finest("setting progress");

        Log.finest("setting available variables");
        availableVariables = new AvailableVariables(this);

        Log.finest("Building graphboard directories");

        File userDir = BuildGraphboardDirectories.getUserDir();

        Log.finest("Loading custom cursors");
        ControllerCursors.loadCustomCursors();

        Log.finest("Setting user source provider");
        model.setUserSourceProvider(this);

        Log.finer("Making actions");

        Log.finest("Installing edit items");
        // Key bindings are only installed when a display exists; in a headless environment the
        // component gets no copy, paste or edit-toggle keystrokes.
        if (!GraphicsEnvironment.isHeadless()) {
            installEditItems();
        }

        Log.finer("Making controllers");
        // Read once here but used only after the headless check, to decide whether the stylesheet
        // toolbar, log toolbar and fisheye controller are added.
        boolean experimental = GraphboardPreferences.getBoolean("experimental", false);

        Log.finest("making zoneController");
        zoneController = new ZoneController(visualizationComponent, this);

        Log.finest("making transferHandler");
        transferHandler = new GraphboardDND(this, zoneController);

        Log.finest("making textEditController");
        textEditController = new TextEditController(visualizationComponent, this);

        Log.finest("making selectionController");
        // The selection controller must exist before resetToDefaultStatus runs, since
        // setEditEnabled reads and changes its active state.
        selectionController = new SelectionController(visualizationComponent, model, this);
        Log.finest("adding overlay pane drawer");
        // The selection controller both draws on the overlay and handles input, so it is
        // registered in two places.
        visualizationComponent.getOverlay().addPaneDrawer(selectionController);
        Log.finest("adding zone controller");
        visualizationComponent.getVisualization().addInternalController(zoneController);
        Log.finest("adding selection controller");
        visualizationComponent.getVisualization().addInternalController(selectionController);
        Log.finest("adding build listener");
        this.visualizationComponent.addBuildListener(this);

        Log.finer("Initializing component");
        final JComponent swingComponent = visualizationComponent.getJComponent();
        swingComponent.setBackground(UISkin.back2);
        swingComponent.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                swingComponent.requestFocus();
            }
        });

        model.addListener(new NviznModelEventListener() {

            @Override
            public void modelChanged(NviznModelEvent event) {
                // Brushing changes are ignored here so that brushing never triggers a rebuild of
                // the specification.
                if (event.getType() == NviznModelEvent.BRUSHED_CHANGED) {
                    return;
                } else if (event.getType() == NviznModelEvent.HIT_CHANGE || event.getType() == NviznModelEvent.EDIT_MODE_CHANGED) {
                    visualizationComponent.repaintOverlay();
                } else {
                    // Every other model change pushes the model's full specification into the
                    // visualization; any failure, including runtime errors, goes to whatever error
                    // handler is current at that moment.
                    try {
                        VisualizationSpecification visualizationSpecification = model.getVisualizationSpecification();
                        ((VisualizationComponentImpl) visualizationComponent).resetCursor();
                        visualizationComponent.getVisualization().setSpecification(visualizationSpecification);
                    } catch (Throwable e) {
                        errorHandler.handleThrowable(e);
                    }
                }
            }
        });

        Log.finer("Adding component");
        add(swingComponent, BorderLayout.CENTER);

        Log.finer("Making the swingActions");
        swingActions = new GraphboardSwingActions(this);

        Log.finer("Resetting to default status");
        // This calls setEditEnabled, which reads variablesPaletteItem; that field is still null at
        // this point, so the zone controller stays inactive until the variables item is set below.
        resetToDefaultStatus();

        Log.finer("Making directories");
        this.templateDirectory = new File(userDir, "templates");
        this.stylesheetDirectory = new File(userDir, "stylesheets");

        this.mapDirectory = new File(userDir, "maps");
        // The map directory is registered with a process-wide singleton, so the most recently
        // constructed Graphboard decides the map directory for all instances.
        MapFileRegistry.getInstance().setMapDirectory(this.mapDirectory);

        Log.finer("Replacing Java Internationalization");
        GraphboardTool.replaceJavaInternationalization();

        // In a headless environment construction stops here: no palettes, no transfer handler, no
        // text edit controller and no popup bindings are set up, and variablesPaletteItem stays
        // null.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }

        Log.finer("Adding toolbars");

        Log.finest("making general palette");
        GeneralPalette general = new GeneralPalette(this);
        Log.finest("adding general palette");
        addToolBar(general);

        Log.finest("making color palette");
        ColorPalette color = new ColorPalette(this);
        Log.finest("adding color palette");
        addToolBar(color);

        Log.finest("making line palette");
        LinePalette line = new LinePalette(this);
        Log.finest("adding line palette");
        addToolBar(line);

        Log.finest("making font palette");
        FontPalette font = new FontPalette(this);
        Log.finest("adding line palette");
        addToolBar(font);

        Log.finest("making symbol palette");
        SymbolPalette symbol = new SymbolPalette(this);
        Log.finest("adding symbol palette");
        addToolBar(symbol);

        Log.finest("making editor palette");
        GraphboardToolBar editor = new VizEditorPalette(this);
        Log.finest("adding editor palette");
        addToolBar(editor);
        // The editor palette is always created and added, and is only marked unavailable unless
        // the workbench preference is set.
        if (!GraphboardPreferences.getBoolean("workbench", false)) {
            editor.setAvailability(GraphboardToolBar.Behavior.UNAVAILABLE);
        }

        Log.finest("adding property palette");
        PropertyPalette property = new PropertyPalette(this);
        addToolBar(property);

        Log.finest("adding categories palette");
        CategoriesPalette category = new CategoriesPalette(this);
        addToolBar(category);
        Log.finest("setting double clickable palettes");
        // Double-clicking a selection can open only the property and categories palettes.
        List clickablePalettes = new LinkedList();
        clickablePalettes.add(property);
        clickablePalettes.add(category);
        selectionController.setDoubleClickablePalettes(clickablePalettes);

        Log.finest("adding interactions palette");
        InteractionsPalette interactions = new InteractionsPalette(this);
        addToolBar(interactions);
        // The interactions palette is marked unavailable unless the clementine preference is set.
        if (!GraphboardPreferences.getBoolean("clementine", false)) {
            interactions.setAvailability(GraphboardToolBar.Behavior.UNAVAILABLE);
        }

        Log.finest("adding info palette");
        InfoPalette info = new InfoPalette(this);
        addToolBar(info);
        if (!GraphboardPreferences.getBoolean("workbench", false)) {
            info.setAvailability(GraphboardToolBar.Behavior.UNAVAILABLE);
        }

        Log.finest("adding variables palette");
        // The variables item comes from the info palette even when that palette is unavailable,
        // and once it is set the zone controller follows the current edit mode.
        this.variablesPaletteItem = info.getVariablesItem();
        this.variablesPaletteItem.setVariablesListener(this.zoneController);
        this.zoneController.setActive(isEditEnabled() && this.variablesPaletteItem.showVariables());

        // The transfer handler is attached only after the palettes exist, so drag and drop is only
        // active when a display is present.
        swingComponent.setTransferHandler(transferHandler);
        transferHandler.installDropTargetListener();

        if (experimental) {
            addToolBar(new StyleSheetToolBar(this));
            addToolBar(new LogToolBar(this));
            visualizationComponent.getVisualization().addInternalController(new FisheyeController(visualizationComponent));
        }

        // The text edit controller is registered after the experimental controllers, so it comes
        // after them in the internal controller order.
        visualizationComponent.getVisualization().addInternalController(textEditController);

        Log.finer("Initializing toolbars");
        // addToolBar already calls initialize on each palette, so every palette added in the
        // constructor is initialized a second time here.
        for (GraphboardToolBar toolbar : palettes) {
            toolbar.initialize();
        }

        addPopupBindings();
        // This must run after swingActions is created, because it binds COPY_GRAPH from it.
        addZonesPopupBindings();

        Log.fine("Done");
    }

    /**
     * Resets the graphboard to its default state.
     */
    public void resetToDefaultStatus() {
        Log.entering();
        Log.finest("Getting edit enabled status");
        // Edit mode is off by default unless the initial-edit-enabled preference is set.
        boolean editEnabled = GraphboardPreferences.getBoolean("initial-edit-enabled", false);
        Log.finest("setting edit enabled to ", editEnabled);
        setEditEnabled(editEnabled);
        Log.finest("resetting cursor");
        ((VisualizationComponentImpl) visualizationComponent).resetCursor();
        Log.finest("setting navigation method");
        visualizationComponent.getNavigation().setMethod(Method.SIZE_TO_FIT);
        Log.exiting();
    }

    /**
     * After the graphboard has been constructed, we may set the error handler to something else. This error handler is also
     * the preferred method for handling exceptions related to the graphboard.
     * 
     * @return the error handler this graphboard employs.
     */
    public VisualizationComponentErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * The template directory in which templates are stored.
     * 
     * @return the file
     */
    public File getTemplateDirectory() {
        return templateDirectory;
    }

    /**
     * The stylsheet directory in which our stylesheets are stored.
     * 
     * @return the file
     */
    public File getStylesheetDirectory() {
        return stylesheetDirectory;
    }

    /**
     * The map directory in which maps are stored.
     * 
     * @return the file
     */
    public File getMapDirectory() {
        return mapDirectory;
    }

    /**
     * Set the template builder -- this will also set up the template builder so that it receives locale change messages.
     * 
     * @param builder the builder we can use to make template builds.
     */
    public void setTemplateBuilder(TemplateBuilder builder) {
        templateBuilder = builder;
        // The builder is sent the current output locale at once, which is null until
        // setOutputLocale has been called with a non-null locale.
        templateBuilder.localeChanges(outputLocale);
        // Only this add is synchronized; addOutputLocaleChangeListener and the loop in
        // setOutputLocale are not, so this lock does not guard the other users of the list.
        synchronized (outputLocaleListeners) {
            outputLocaleListeners.add(templateBuilder);
        }
    }

    /**
     * Get the template builder.
     * 
     * @return the builder we use to make template builds.
     */
    public TemplateBuilder getTemplateBuilder() {
        return templateBuilder;
    }

    /**
     * Set the error handler -- this error handler is also the preferred method for handling exceptions related to the
     * graphboard.
     * 
     * @param newHandler the handler
     */
    public void setErrorHandler(VisualizationComponentErrorHandler newHandler) {
        this.errorHandler = newHandler;
        // Both fields are updated so that errors from this class and from the component reach the
        // same handler.
        visualizationComponent.setErrorHandler(newHandler);
    }

    /**
     * The model for this graphboard.
     * 
     * @return the model
     */
    public NviznModel getModel() {
        return model;
    }

    /**
     * The permission model used. Other components use this to determine which actions, palettes, etc. are turned on or off in
     * the graphboard.
     * 
     * @return the permission Model.
     */
    public PermissionModel getPermissionModel() {
        return permissionModel;
    }

    /**
     * Set the palette info object item. When F2 is pressed while in edit mode, this item is asked to show its selection
     * frame.
     * 
     * @param newInfoItem the palette info item.
     */
    public void setPaletteInfoItem(PaletteInfoItem newInfoItem) {
        paletteInfoItem = newInfoItem;
    }

    /**
     * This object is created in - and so is a child object of - Graphboard. It listens for use of the PES help button and
     * passes the help id of the dialog to the help handler.
     * 
     * @return The graphboard help listener
     */
    public PesHelpListener getHelpListener() {
        return pesHelpListener;
    }

    /**
     * Return the actions for our edit operations.
     * 
     * @return the actions
     */
    public GraphboardSwingActions getSwingActions() {
        return swingActions;
    }

    /**
     * Return the visualization component this graphboard manipulates.
     * 
     * @return the component
     */
    public VisualizationComponent getVisualizationComponent() {
        return visualizationComponent;
    }

    /**
     * Is this component enabled for editing?
     * 
     * @return true if it is enabled, false otherwise.
     */
    public boolean isEditEnabled() {
        // Edit mode is not stored separately; it is whatever the selection controller's active
        // flag is.
        return selectionController.isActive();
    }

    /**
     * Set the edit status of this component. When the status changes, the model stack is adjusted and an edit mode change
     * event is fired.
     * 
     * @param newEditEnabled whether edit should be enabled or not
     */
    public void setEditEnabled(boolean newEditEnabled) {
        Log.entering();
        // This is computed before the controllers change, so the model stack is adjusted and the
        // event fired only on a real transition, while the selection is still cleared on every
        // call.
        boolean activeStateChanged = selectionController.isActive() != newEditEnabled;

        Log.finest("clearing selection");
        selectionController.clearSelection();

        selectionController.setActive(newEditEnabled);

        Log.finest("setting text edit status");
        // Text edit mode changes when we toggle edit mode.
        textEditController.setActive(newEditEnabled);

        Log.finest("setting zone controller status");
        // Drag and drop onto zones is active only when editing and when the variables item is
        // showing variables.
        this.zoneController.setActive(newEditEnabled && this.variablesPaletteItem != null
                && this.variablesPaletteItem.showVariables());

        Log.finest("setting specified controllers status");
        // Specified controllers are updated after the internal controllers change, because
        // ControllerHelper.shouldBeActive reports them active only while edit mode is off.
        visualizationComponent.updateSpecifiedControllers();

        if (activeStateChanged) {
            Log.finest("Adjusting model stack");
            adjustModelStack(newEditEnabled);
            Log.finest("Firing event");
            getModel().fireEditModeChanged();
        }

        Log.finest("Requesting focus");
        visualizationComponent.getJComponent().requestFocus();
        Log.exiting();
    }

    /**
     * Add a listener who will be alerted when the locale for our output text is changed.
     * 
     * @param listener details on the locale change.
     */
    public void addOutputLocaleChangeListener(LocaleChangeListener listener) {
        outputLocaleListeners.add(listener);
    }

    /**
     * Add an input locale change listener. These listeners will be invoked when, for example, the text grouping or decimal
     * character should be changed.
     * 
     * @param listener the listener.
     */
    public void addinputLocaleChangeListener(LocaleChangeListener listener) {
        inputLocaleListeners.add(listener);
    }

    /**
     * Set the output locale.
     * 
     * @param inputLocale the locale.
     */
    public void setOutputLocale(Locale inputLocale) {
        // A null locale is ignored, so the stored output locale and its listeners keep their
        // previous value.
        if (null == inputLocale) {
            return;
        }

        this.outputLocale = inputLocale;
        // Listeners are called in the order they were added, on the caller's thread, with no
        // locking.
        for (LocaleChangeListener listener : this.outputLocaleListeners) {
            listener.localeChanges(inputLocale);
        }
    }

    /**
     * Change the input locale of the application.
     * 
     * @param inputLocale the new locale.
     */
    public void setInputLocale(Locale inputLocale) {
        // Unlike the output locale, the input locale is not stored; it is only passed on to the
        // listeners.
        if (null == inputLocale) {
            return;
        }

        for (LocaleChangeListener listener : this.inputLocaleListeners) {
            listener.localeChanges(inputLocale);
        }

    }

    /**
     * Prints the page. This uses the print options in our options, which is set by other components of the system.
     * 
     * @param mPageFormat page dimensions and orientation
     */
    public void printGraph(PageFormat mPageFormat) {
        PrintOptions options = PrintOptions.getInstance();
        // The print action reads its page format from the shared PrintOptions singleton, so the
        // format is stored there before the action runs; a null event is passed because there is
        // no triggering event.
        PrintAction action = (PrintAction) this.swingActions.PRINT;
        options.setPageFormat(mPageFormat);
        action.actionPerformed(null);
    }

    /**
     * Add a new user data source. This can provide a very handy way for interacting between visualizations and the larger
     * application in which the visualization runs.
     * 
     * @param newSource a new source.
     */
    public void addUserSource(Source newSource) {
        this.visualizationComponent.getVisualization().addUserSource(newSource);
    }

    /**
     * Clears the selection and deselects all objects selected in the visualization.
     */
    public void clearSelection() {
        // A null hit with level ALL stands for the empty selection.
        select(null, ElementSelectionLevel.ALL);
    }

    /**
     * Communicate that we are no longer of use, and free up any resources we may be holding. This also hides the palettes.
     * Calling this prevents cyclic references and allows garbage collection to occur in a cleaner, more timely manner.
     */
    public void destroy() {
        // After this call most fields are null, so later calls to methods such as select,
        // setEditEnabled or getModel throw or return null; finishedBuild catches that case.
        if (null != model) {
            model.destroy();
        }

        // Palettes are hidden before the list is cleared because they may also live outside this
        // panel's layout.
        for (GraphboardToolBar toolbar : palettes) {
            toolbar.setVisible(false);
        }

        palettes.clear();

        if (null != visualizationComponent) {
            visualizationComponent.destroy();
        }

        model = null;
        visualizationComponent = null;
        swingActions = null;
        errorHandler = null;
        selectionController = null;
    }

    /**
     * Select the object specified in the newHitItem.
     * 
     * @param newHitItem the item that was hit. If null, nothing is selected.
     * @param level establishes the item that should be selected. Required to return the relevant style.
     */
    public void select(HitInfo newHitItem, ElementSelectionLevel level) {
        HitInfo previous = model.getHitItem();
        ElementSelectionLevel previousLevel = model.getElementSelectionLevel();
        // Both the hit item and the level are compared by identity, so selecting the same item
        // again at the same level does nothing.
        if (previous == newHitItem && previousLevel == level) {
            return;
        }

        selectionController.setSelection(newHitItem, level);

    }

    /**
     * Copy the graphboard component to the clipboard.
     * 
     * @param exportType what you want to copy.
     */
    public void toClipboard(GraphboardDND.ExportType exportType) {
        transferHandler.exportToClipboard(Toolkit.getDefaultToolkit().getSystemClipboard(), exportType);
    }

    /**
     * Revert to the default stylesheet of the stylesheet directory.
     */
    public void revertToUserDefaultStylesheet() {
        try {
            getModel().clearWorkingStyleSheet(false);
            // Clearing the saved default file makes the directory's own default stylesheet apply
            // from now on.
            GraphboardPreferences.setString("stylesheet-default-file", null);
            // The working stylesheet is cleared before the base stylesheet is replaced, so no
            // earlier override stays on top of the new base.
            model.setBaseStyleSheet(new StylesheetLoader(getStylesheetDirectory()).getDefaultStyleSheet(), false);
        } catch (NviznModelException e) {
            errorHandler.handleThrowable(e);
        } catch (StyleSheetLoaderException e) {
            errorHandler.handleThrowable(e);
        }
    }

    /**
     * Add a palette to the graphboard.
     * 
     * @param toolBar the toolbar into which they palette is placed.
     */
    public void addToolBar(GraphboardToolBar toolBar) {
        Log.entering();
        String dockLocation = toolBar.getDockLocation();
        // Palettes docked East or West are laid out vertically; any other location, including
        // null, gives a horizontal palette.
        if ("East".equals(dockLocation) || "West".equals(dockLocation)) {
            toolBar.setOrientation(JToolBar.VERTICAL);
        } else {
            toolBar.setOrientation(JToolBar.HORIZONTAL);
        }

        toolBar.prepareToMoveTo(dockLocation);

        // The palette is added at its own dock location; the two-argument overload moves it
        // afterwards.
        add(toolBar, dockLocation);
        toolBar.initialize();
        palettes.add(toolBar);
        Log.exiting();

    }

    /**
     * Add a palette to the graphboard in the correct location.
     * 
     * @param toolBar the toolbar into which they palette is placed.
     * @param dockLocation the location for this toolbar.
     */
    public void addToolBar(GraphboardToolBar toolBar, String dockLocation) {
        addToolBar(toolBar);
        String tempDockLocation = null;
        // Only the four BorderLayout edge names are accepted; any other value leaves the palette
        // at its own dock location.
        if (BorderLayout.SOUTH.equals(dockLocation)) {
            tempDockLocation = BorderLayout.SOUTH;

        } else if (BorderLayout.EAST.equals(dockLocation)) {
            tempDockLocation = BorderLayout.EAST;

        } else if (BorderLayout.WEST.equals(dockLocation)) {
            tempDockLocation = BorderLayout.WEST;
        } else if (BorderLayout.NORTH.equals(dockLocation)) {
            tempDockLocation = BorderLayout.NORTH;

        }
        if (tempDockLocation != null) {
            // Remove the old layout, add it in the correct location
            MultiBorderLayout layout = (MultiBorderLayout) getLayout();
            layout.removeLayoutComponent(toolBar);
            layout.addLayoutComponent(tempDockLocation, toolBar);

        }
    }

    /**
     * The set of palettes in this graphboard, in the order they were added.
     * 
     * @return the list of palettes.
     */
    public List<GraphboardToolBar> getPalettes() {
        // The live list is returned, so callers that change it also change which palettes get
        // modifyAction, denyStyleChange and destroy.
        return palettes;
    }

    /**
     * The swing actions for copy and paste and toggling edit mode.
     */
    private void installEditItems() {
        InputMap input = visualizationComponent.getJComponent().getInputMap();
        // Copy and paste are bound under the names of the standard TransferHandler actions, so
        // they reach this component's transfer handler.
        input.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, GraphboardSwingActions.MENU_SHORTCUT), TransferHandler.getCopyAction()
                .getValue(Action.NAME));
        input.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, GraphboardSwingActions.MENU_SHORTCUT), TransferHandler.getPasteAction()
                .getValue(Action.NAME));
        // The edit-mode toggle uses the focused-window map, so it works even when the
        // visualization does not have focus.
        visualizationComponent.getJComponent().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, GraphboardSwingActions.MENU_SHORTCUT), "toggle-edit-mode");

        ActionMap actions = visualizationComponent.getJComponent().getActionMap();
        actions.put(TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());
        actions.put(TransferHandler.getPasteAction().getValue(Action.NAME), TransferHandler.getPasteAction());
        actions.put("toggle-edit-mode", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setEditEnabled(!isEditEnabled());
            }
        });

    }

    /**
     * Makes the visualization component.
     * 
     * @return the component
     */
    private VisualizationComponent makeComponent() {
        VisualizationComponent complex;
        try {
            // The notification helper must be installed before the component is made, so that
            // controllers created with it report to this Graphboard.
            Visualization vis = VisualizationFactory.getInstance().makeVisualization(null);
            ((VisualizationImplementation) vis).setControllerNotification(this.notification);
            complex = vis.makeComponent();
        } catch (Throwable e) {
            Log.severe("Error making base component: " + e.toString());
            // The assignment after exit only satisfies definite assignment; it is never reached at
            // run time.
            System.exit(-1);
            complex = null;
        }

        return complex;
    }

    /**
     * Changes the model stack only when the workbench preference is set. Entering edit mode resets
     * the stack; leaving it backs the stack up only if the model is valid, so an invalid edit is
     * not saved as a restore point.
     */
    private void adjustModelStack(boolean newEditEnabled) {
        Log.entering();
        if (GraphboardPreferences.getBoolean("workbench", false)) {
            Log.finest("setting extract template to enabled = ", newEditEnabled);
            getSwingActions().EXTRACT_TEMPLATE.setEnabled(newEditEnabled);
            Log.finest("Done setting extract template");
            if (newEditEnabled) {
                Log.finest("Resetting model stack");
                model.resetModelStack();
            } else {
                Log.finest("Determining if the model is valid");
                if (model.isValid()) {
                    Log.finest("The model is valid.");
                    Log.finest("Backing up model stack");
                    model.backupModelStack();
                } else {
                    Log.finest("The model is not valid.");
                }
            }
        }

        Log.exiting();
    }

    /**
     * Add a listener so when you press a key, you pop up the text dialog.
     */
    private void addPopupBindings() {
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "popup");
        getActionMap().put("popup", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // F2 does nothing until an info item has been set and edit mode is on; the frame
                // is centered on this panel's screen area, for example location 100,50 and size
                // 800x600 give center 500,350.
                if (paletteInfoItem != null && isEditEnabled()) {
                    Point location = getLocationOnScreen();
                    Dimension size = getSize();
                    Point center = new Point(location.x + size.width / 2, location.y + size.height / 2);
                    paletteInfoItem.showSelectionFrame(getGraphicsConfiguration(), center);
                }
            }
        });
    }

    /**
     * Bindings for the zones popup.
     */
    private void addZonesPopupBindings() {
        InputMap fInputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // This looks up whatever action name the focused-window map already holds for Ctrl+C,
        // where 2 is the Ctrl modifier mask, and binds COPY_GRAPH under that name.
        KeyStroke f5 = KeyStroke.getKeyStroke(KeyEvent.VK_C, 2);
        getActionMap().put(fInputMap.get(f5), this.swingActions.COPY_GRAPH);
    }

    /**
     * Add a component to the palette layer of our root pane's JLayeredPane.
     * 
     * @param component the component to add to the palette layer.
     */
    public void addComponentToPaletteLayerInJLayeredPane(JComponent component) {
        // This needs the panel to be inside a root pane; before it is shown getRootPane returns
        // null and this throws.
        getRootPane().getLayeredPane().add(component, JLayeredPane.PALETTE_LAYER);
    }

    /**
     * Return the set of user sources provided.
     * 
     * @return a get of user source objects
     */
    public Set<Source> getUserSources() {

        Collection<? extends Source> sources = this.visualizationComponent.getVisualization().getUserSources().values();

        // A copy is returned, so changes to the set do not affect the visualization's sources.
        return new HashSet<Source>(sources);
    }

    /**
     * Passes the given original action to each given palette to find out if the palette wants to modify the action. Returns
     * the modified action, if an action modified; otherwise, returns the original.
     * 
     * @param originalAction - The original action we are evaluating to see if it should be modified by each palette
     * @return The modified action, or the original action if it wasn't modified
     */
    public SpecificationAction modifyAction(SpecificationAction originalAction) {
        SpecificationAction action = originalAction;

        // Each palette receives the result of the one before it, in the order they were added, so
        // later palettes have the final say.
        for (GraphboardToolBar toolbar : this.palettes) {
            action = toolbar.modifyAction(action);
        }

        return action;
    }

    /**
     * Asks the palettes if they deny allowing the style change on their palettes. If any of them say deny, returns true.
     * Returns true immediately on the first palette that says deny.
     * 
     * @return true if any palette said the style change must be denied; otherwise returns false
     */
    public boolean denyStyleChange() {
        for (GraphboardToolBar toolbar : this.palettes) {
            if (toolbar.denyStyleChange()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Make us aware that a change to the specification underlying a visualization is about to be made.
     */
    public void aboutToMakeSpecificationChange() {
        visualizationComponent.aboutToMakeSpecificationChange();
    }

    /**
     * Respond to notification that the start of a build is commencing.
     */
    public void startingBuild() {
        // empty
    }

    /**
     * Respond to notification that the build is complete.
     */
    public void finishedBuild() {
        // Builds may finish off the event thread, so the palette and selection updates are moved
        // onto it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    setPanZoomPaletteStatus();
                    selectionController.updateForChangedSpec();

                    // Update the Hit info in the our AvailableVariables palette item
                    variablesPaletteItem.modelChanged(new NviznModelEvent(NviznModelEvent.HIT_CHANGE));
                } catch (NullPointerException e) {
                    // The graphboard may have been destroyed before this ran.
                }
            }
        });
    }

    /**
     * Will add the Pan/Zoom palette, if it is not present, when the navigation method is PAN_ZOOM. Will remove the Pan/Zoom
     * palette if it is present and the navigation method is not PAN_ZOOM.
     */
    private void setPanZoomPaletteStatus() {
        for (GraphboardToolBar toolbar : palettes) {
            if (toolbar instanceof PanAndZoomPalette) {
                // If the navigation method is no longer pan/zoom, remove the palette.
                if (this.visualizationComponent.getNavigation().getMethod() != Method.PAN_ZOOM) {
                    // Removing while iterating is acceptable only because the method returns right
                    // after, before the iterator advances.
                    palettes.remove(toolbar);
                    remove(toolbar);
                    toolbar.setVisible(false);
                    invalidate();
                    if (getTopLevelAncestor() != null) {
                        getTopLevelAncestor().validate();
                    }
                }
                // Once a pan/zoom palette has been found, no second palette is added.
                return;
            }
        }
        /*
         * If there hadn't already been a pan zoom palette, and method is PAN_ZOOM, add one.
         */
        if (this.visualizationComponent.getNavigation().getMethod() == Method.PAN_ZOOM) {
            // Only reached when no pan/zoom palette exists yet, so there is never more than one.
            PanAndZoomPalette panZoom = new PanAndZoomPalette(this, new PanAndZoomControllerUI(this));
            panZoom.setVisible(true);
            addToolBar(panZoom);
            invalidate();
            if (getTopLevelAncestor() != null) {
                getTopLevelAncestor().validate();
            }
        }
    }

    /**
     * Reset the model and visualization to neutral (default) values.
     */
    public void reset() {
        try {
            // The base is emptied and undo cleared before the working stylesheet and modifiers,
            // then the edit mode, cursor and navigation go back to their defaults; an exception
            // partway leaves the rest of the reset undone.
            model.setEmptyBase();
            model.clearUndo();
            model.clearWorkingStyleSheet(true);
            model.clearPostActionModifiers();
            resetToDefaultStatus();
        } catch (NviznModelException e) {
            Log.warning("Error on graphbaord reset: " + e);
        }
    }

    public void setActivePopups(Boolean activePopups) {
        this.activePopups = activePopups;
    }

    public Boolean hasActivePopups() {
        // Returns null until setActivePopups has been called.
        return activePopups;
    }

    /**
     * @see Graphboard#credentials
     */
    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * @see Graphboard#credentialHelper
     */
    public CredentialHelper getCredentialHelper() {
        return credentialHelper;
    }

    /**
     * Returns the panel containing a progress bar.
     * 
     * @return the progress panel
     */
    public JPanel getProgress() {
        return progress;
    }

    /**
     * Flag to indicate if the .sav file is to be exported with data embedded or not
     * 
     * @param isSaveEmbeddedData
     */
    public void setSaveEmbeddedData(boolean isSaveEmbeddedData) {
        this.isSaveEmbeddedData = isSaveEmbeddedData;
    }

    /**
     * @return the isSaveEmbeddedData
     */
    public boolean isSaveEmbeddedData() {
        return isSaveEmbeddedData;
    }

    /**
     * Sets the {@link Helper} instance to be used for handling the help IDs provided by the palette dialogs
     * 
     * @param helpHandler
     */
    public void setHelpHandler(Helper helpHandler) {
        this.helpHandler = helpHandler;
        // Each call registers another help key listener and does not remove the earlier one.
        HelpUtil.addHelpKeyListener(this, this.helpHandler, Graphboard.HELP_ID);
    }

    /**
     * Returns the {@link Helper} instance that was set as the help handler for the graphboard
     * 
     * @return
     */
    public Helper getHelpHander() {
        return this.helpHandler;
    }

    /**
     * 
     * @see com.qualara.vis.graphboard.vismodel.AvailableVariables
     */
    public AvailableVariables getAvailableVariables() {
        return this.availableVariables;
    }

    /**
     * 
     * @return the repositoryPathInfo Object
     */
    public RepositoryPathInfo getRepositoryPathInfo() {
        return this.repositoryPathInfo;
    }

    public PublicZoneModelContainer getZoneController() {
        return this.zoneController.asPublic();
    }

    /**
     * Passes the help id of a PES dialog to the Graphboard's {@link Helper} instance whenever the help button in the dialog is
     * clicked.
     */
    class PesHelpListener extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Help is given only when the event source is inside a dialog that provides its own
            // help id.
            if (e.getSource() instanceof Component) {
                Window dialog = SwingUtilities.getWindowAncestor((Component) e.getSource());
                if (dialog instanceof HelpFileMap) {
                    String helpId = ((HelpFileMap) dialog).getDialogHelpID();
                    getHelpHander().handleHelp(helpId);
                }
            }
        }
    }

    /**
     * Our controller helper listens for backup and save information; this information lets us handle unde ability and also
     * informs the tools of changes.
     */
    private class ControllerHelper implements ControllerNotification {

        @Override
        public void changed(Controller source, boolean stackModified) {
            // Brush changes are flagged so the model can treat them apart from other controller
            // changes.
            model.handleControllerChanges(stackModified, source instanceof BrushController);

        }

        @Override
        public boolean shouldBeActive(Controller source) {
            // Normal interaction controllers run only while edit mode is off, so they do not
            // compete with selection and text editing.
            return !isEditEnabled();
        }

        @Override
        public void save() {
            // A failed save is ignored, so the stack simply gets no new entry for this change.
            try {
                model.saveVisualizationOnStack();
            } catch (NviznModelException e) {
                // Ignored.
            }
        }

        @Override
        public void backup() {
            model.backupModelStack();
        }
    }
}
