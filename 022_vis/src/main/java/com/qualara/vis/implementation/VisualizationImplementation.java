/*
 * Implements the Visualization facade on top of a VisualizationModel, which holds the
 * specification, sources and layout. The model's output goes to results processors, which turn it
 * into an image, an image map or a printed page. makeComponent builds the Swing component and an
 * EventMediator. It then fills the interaction controllers: internal and user controllers are
 * registered directly, and specified controllers are rebuilt from the specification's interaction
 * specifications. Specification changes arrive through setSpecification and specChanged, or from
 * the model through specificationChanged, and may rebuild or drop controllers. Nearly every public
 * method calls checkDisposed first, so after dispose they throw VisualizationDisposedException.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.Credentials;
import com.qualara.vis.CustomOutputManager;
import com.qualara.vis.ResultsProcessor;
import com.qualara.vis.Source;
import com.qualara.vis.Visualization;
import com.qualara.vis.component.Controller;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.engine.converter.Converter;
import com.qualara.vis.engine.converter.parser.ChartParser;
import com.qualara.vis.exception.UniqueSpecificationExpectedException;
import com.qualara.vis.exception.VisualizationDisposedException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.exception.VisualizationRuntimeException;
import com.qualara.vis.implementation.swingControllers.LayerController;
import com.qualara.vis.implementation.swingControllers.SwingController;
import com.qualara.vis.model.data.source.FilteredSource;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.processors.Graphics2DProcessor;
import com.qualara.vis.processors.ImagemapProcessor;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.SpecificationChangeSeverity;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.AttachSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.interaction.BrushingSpecification;
import com.qualara.vis.specification.interaction.DragElementSpecification;
import com.qualara.vis.specification.interaction.DrillDownSpecification;
import com.qualara.vis.specification.interaction.FacetSortControllerSpecification;
import com.qualara.vis.specification.interaction.InteractionSpecification;
import com.qualara.vis.specification.interaction.LayerControllerSpecification;
import com.qualara.vis.specification.interaction.LineGuideControllerSpecification;
import com.qualara.vis.specification.interaction.LinkModeType;
import com.qualara.vis.specification.interaction.PivotControllerSpecification;
import com.qualara.vis.specification.interaction.PopupSpecification;
import com.qualara.vis.specification.interaction.RectangleGuideControllerSpecification;
import com.qualara.vis.specification.interaction.SelectionModeType;
import com.qualara.vis.specification.interaction.SwingControllerSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.ReferenceTracker;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;

/**
 * The constructor is private, so makeVisualization is the only way to get an instance. Each
 * instance listens to its own model, so the model's specification events reach
 * specificationChanged.
 */
public final class VisualizationImplementation implements Visualization, Printable, VisualizationModelListener {
    // ================= Static Fields =================

    private static final Map<RenderingHints.Key, Object> DEFAULT_HINTS = new HashMap<RenderingHints.Key, Object>();

    // ================= Instance Fields =================

    private final VisualizationModel model = new VisualizationModel();

    /**
     * Null until makeComponent runs, and set back to null by dispose. The controller wiring
     * methods reach its overlay directly, so they need it set.
     */
    VisualizationComponentImpl component;

    /**
     * setRenderingHints stores the caller's map itself, so later setRenderingHint calls write into
     * that same map. makeCombinedHints tolerates null here.
     */
    private Map<Object, Object> hints = new HashMap<Object, Object>();

    /**
     * Created in makeComponent and cleared in dispose. While it is null,
     * setControllersFromSpecification returns without building anything.
     */
    EventMediator mediator;

    /**
     * Controllers built from interaction specifications. Each is keyed by a clone of its
     * specification, taken when it was registered, and the map is rebuilt by
     * setControllersFromSpecification.
     */
    private final HashMap<InteractionSpecification, Controller> specifiedControllers = new HashMap<InteractionSpecification, Controller>();

    /**
     * Internal controllers include the rotation and animation controllers added by makeComponent.
     * Internal and user controllers are never rebuilt from the specification; they are only
     * registered again by ensureControllersAdded.
     */
    private final Collection<Controller> internalControllers = new LinkedList<Controller>();
    private final Collection<Controller> userControllers = new LinkedList<Controller>();

    /**
     * Optional hook that can veto activation. When it is null, controllers follow the active flags
     * in the specification alone.
     */
    private ControllerNotification controllerNotification;

    private boolean disposed;
    /**
     * Output managers handed out by getCustomOutputManager, kept so dispose can dispose them too.
     */
    private final List<CustomOutputManager> disposables = new ArrayList<CustomOutputManager>();

    // ================= Static Initializer =================

    static {
        DEFAULT_HINTS.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        DEFAULT_HINTS.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        DEFAULT_HINTS.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        // Fractional metrics are off here, which matches the FontRenderContext that makeImage
        // builds for measuring.
        DEFAULT_HINTS.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        DEFAULT_HINTS.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        DEFAULT_HINTS.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        DEFAULT_HINTS.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    // ================= Constructors =================

    private VisualizationImplementation() {
    }

    // ================= Static Methods =================

    public static Visualization makeVisualization(final VisualizationSpecification aSpec) {
        Log.entering();
        // Only the specification is set here. Component and controllers come later, from
        // makeComponent.
        VisualizationImplementation impl = new VisualizationImplementation();
        impl.model.setSpecification(aSpec);
        impl.model.addListener(impl);
        Log.exiting(impl);
        return impl;
    }
    
    /**
     * The size depends on the font render context, because text measurement changes the layout, so
     * printing and image output each pass their own context.
     */
    public int getOutputWidth(final FontRenderContext context) throws VisualizationException {
    	checkDisposed();
        return model.getSize(context).width;
    }
    
    public int getOutputHeight(final FontRenderContext context) throws VisualizationException {
    	checkDisposed();
        return model.getSize(context).height;
    }

    /**
     * The controllers are rebuilt at once so the new hook decides activation. Before makeComponent
     * the controller lists are empty and mediator is null, so the rebuild does nothing, and
     * makeComponent later hands this hook to the controllers it creates.
     */
    public void setControllerNotification(ControllerNotification cn) {
    	checkDisposed();
        this.controllerNotification = cn;
        rebuildControllers();
    }
    
    public Iterable<? extends Source> getSources() {
    	checkDisposed();
        return model.getSources();
    }
    
    public VisualizationSpecification getSpecification() {
    	checkDisposed();
        return model.getSpecification();
    }
    
    /**
     * The guard that nearly every public method calls first; once dispose has run, it throws
     * VisualizationDisposedException.
     */
    private void checkDisposed(){
    	if (disposed){
    		throw new VisualizationDisposedException(this);
    	}
    }

    /**
     * The component, if one exists, is refreshed and also told the whole specification was
     * replaced.
     */
    public void setSpecification(final VisualizationSpecification spec) {
    	checkDisposed();
        model.setSpecification(spec);
        notifyComponent(true);
    }

    /**
     * Unlike setSpecification, this leaves the component unnotified, for callers that handle the
     * refresh themselves.
     */
    public void setSpecificationInternal(final VisualizationSpecification spec) {
    	checkDisposed();
    	model.setSpecification(spec);
    }
    
    public CustomOutputManager getCustomOutputManager(PageFormat pageFormat) throws VisualizationException{
    	checkDisposed();
    	// Each manager is recorded so that dispose on this visualization also disposes it.
    	CustomOutputManagerImpl rval = new CustomOutputManagerImpl(this, pageFormat);
    	disposables.add(rval);
    	return rval;
    }
    
    /**
     * Registers internal and user controllers again, then rebuilds the specified ones. A
     * UniqueSpecificationExpectedException is only logged, so activation is still updated for
     * whatever controllers were built.
     */
    public void rebuildControllers() {
        Log.entering();
    	checkDisposed();
        ensureControllersAdded();
        try {
            setControllersFromSpecification();
        } catch (UniqueSpecificationExpectedException e) {
            Log.severe(e.getMessage());
        }
        updateSpecifiedControllerStatus();
        Log.exiting();
    }

    /**
     * Each specified controller is set active or inactive from its own specification. Among
     * internal controllers, only the first AnimationController found is updated, using the
     * specification it carries.
     */
    public void updateSpecifiedControllerStatus() {
    	checkDisposed();
        for (Map.Entry<InteractionSpecification, Controller> e : specifiedControllers.entrySet()) {
            setActiveOnController(e.getValue(), e.getKey());
        }
        for (Controller c : internalControllers){
            if (c instanceof AnimationController){
                setActiveOnController(c, ((AnimationController) c).getSpecification());
                break;
            }
        }
    }

    private void setActiveOnController(Controller aController, InteractionSpecification specification){
        // A null specification or an explicit FALSE means inactive. A null isActive counts as
        // active. For example, isActive null with no hook makes the controller active, while with
        // a hook the hook's answer is used.
        if (specification != null && !Boolean.FALSE.equals(specification.isActive())) {
            if (controllerNotification != null) {
                aController.setActive(controllerNotification.shouldBeActive(aController));
            } else {
                aController.setActive(true);
            }
        } else {
            aController.setActive(false);
        }
    }

    /**
     * Every call registers every user and internal controller with the mediator and overlay again,
     * so callers rely on those registrations tolerating repeats. Both mediator and component must
     * exist if either list is non-empty.
     */
    private void ensureControllersAdded() {
        for (Controller c : userControllers){
            mediator.addController(c);
            component.getOverlay().addPaneDrawer(c);
        }
        for (Controller c : internalControllers){
            mediator.addController(c);
            component.getOverlay().addPaneDrawer(c);
        }
    }

    public void setCellLimit(final Integer aCells) {
    	checkDisposed();
        Log.info("cellLimit=" + aCells);
        model.setCellLimit(aCells);
        // Only a refresh is needed here, not a specification-replaced event.
        notifyComponent(false);
    }

    public void setChartXML(String aChartXML) throws VisualizationException {
    	checkDisposed();
        // The XML string goes through the Reader overload, which parses, converts and installs the
        // result as a new specification.
        setChartXML(new StringReader(aChartXML));
    }

    public void setRenderingHints(final Map<Object, Object> someHints) {
    	checkDisposed();
        // A null map is allowed here, because makeCombinedHints then uses only the defaults.
        this.hints = someHints;
        notifyComponent(false);
    }

    public void addUserSource(final Source aSource) {
    	checkDisposed();
        model.addUserSource(aSource);
    }

    public Source getSource(String aName){
    	checkDisposed();
        return model.getSource(aName);
    }
    
    public Source getSourceImmediately(String aName){
    	checkDisposed();
        return model.getSourceImmediately(aName);
    }

    /**
     * Steps run in order. The component is created and initialized, gets the combined hints, and
     * the mediator is built on it. The two internal controllers are added, and finally specified
     * controllers are built, which needs the mediator to exist. A second call throws
     * IllegalStateException.
     */
    public VisualizationComponent makeComponent() throws VisualizationException {
    	checkDisposed();
        if (component != null) {
            throw new IllegalStateException("Each visualization may only have a single component");
        }
        component = new VisualizationComponentImpl(this);
        component.initialize();
        component.setRendererHints(makeCombinedHints());
        mediator = new EventMediator(component);
        setNotificationAndAddUserController(new Interactive3dRotationController(component));
        setNotificationAndAddUserController(AnimationController.makeAnimationController(component));
        setControllersFromSpecification();
        return component;
    }
    
    /**
     * Hands the current notification hook to the controller, then registers it through
     * addInternalController.
     */
    private void setNotificationAndAddUserController(Controller ctrl){
        ctrl.setControllerNotification(controllerNotification);
        addInternalController(ctrl);
    }

    public BufferedImage makeImage() throws VisualizationException {
    	checkDisposed();
        // The default is an opaque three-byte BGR image with a white background.
        return makeImage(Color.WHITE, BufferedImage.TYPE_3BYTE_BGR);
    }
    
    public BufferedImage makeImage(Color aBG, int imageType) throws VisualizationException {
    	checkDisposed();
    	FontRenderContext context = new FontRenderContext(null, true, false);
        // Each dimension is at least 1, because BufferedImage rejects a zero width or height. An
        // empty layout therefore gives a 1x1 image.
        int width = Math.max(getOutputWidth(context), 1);
        int height = Math.max(getOutputHeight(context), 1);
        BufferedImage image = new BufferedImage(width, height, imageType);
        Graphics2D g2d = image.createGraphics();
        g2d.setRenderingHints(makeCombinedHints());
        // With a null background nothing is filled, so pixels keep the image's initial values.
        if (aBG != null){
            g2d.setColor(aBG);
            g2d.fillRect(0, 0, width, height);
        }
        runProcessor(new Graphics2DProcessor(g2d));
        return image;
    }
    
    public String makeImageMap(final String aName) throws VisualizationException {
    	checkDisposed();
        try {
            // The image map is written into memory and returned as a string.
            // VisualizationException passes through unchanged, and any other exception is wrapped
            // as an internal one.
            StringWriter baos = new StringWriter();
            ImagemapProcessor proc = new ImagemapProcessor(new PrintWriter(baos), aName);
            runProcessor(proc);
            baos.close();
            return baos.getBuffer().toString();
        } catch (VisualizationException e) {
            throw e;
        } catch (Exception e) {
            throw VisualizationInternalException.create(e);
        }
    }
    
    /**
     * Only page 0 exists. The output is scaled uniformly to fit the imageable area and centred on
     * it.
     */
    public int print(final Graphics aGraphics, final PageFormat aPageFormat, final int aPageIndex) {
    	checkDisposed();
        if (aPageIndex == 0) {
            try {
                Graphics2D g2d = (Graphics2D)aGraphics;
            	int frcHeight = getOutputHeight(g2d.getFontRenderContext());
            	int frcWidth = getOutputWidth(g2d.getFontRenderContext());
                // For example, a 468x648 imageable area and a 600x400 output give min(0.78, 1.62)
                // = 0.78, so width limits the scale and the height is centred.
                double scale = Math.min(aPageFormat.getImageableWidth() / frcWidth,
                                        aPageFormat.getImageableHeight() / frcHeight);
                g2d.translate(aPageFormat.getImageableX() + aPageFormat.getImageableWidth() / 2.0,
                              aPageFormat.getImageableY() + aPageFormat.getImageableHeight() / 2.0);
                g2d.scale(scale, scale);
                // Moves the output's centre to the origin, which the first translate placed at the
                // page centre. Halving uses integer division, so an odd size shifts by half a
                // pixel.
                g2d.translate(-frcWidth / 2, -frcHeight / 2);
                runProcessor(new Graphics2DProcessor(g2d));
                return Printable.PAGE_EXISTS;
            } catch (VisualizationException e) {
                // print cannot throw VisualizationException, so it is wrapped in an unchecked
                // exception.
                throw new VisualizationRuntimeException(e);
            }
        }
        return Printable.NO_SUCH_PAGE;
    }
    
    public void runProcessor(ResultsProcessor aResultsProcessor) throws VisualizationException{
    	checkDisposed();
    	try{
    		// The processor sees this visualization only for the run. The finally block detaches
    		// it even when the model's run fails.
    		aResultsProcessor.setVisualization(this);
    		model.runProcessor(aResultsProcessor);
    	}
    	finally{
    		aResultsProcessor.setVisualization(null);
    	}
    }

    public void setOutputSize(final int width, final int height) {
    	checkDisposed();
        model.setOutputSize(width, height);
        // Only an existing component is told about the new size; without one, the model alone
        // keeps it.
        if (component != null) {
            component.sizeChanged();
        }
    }

    public void setRenderingHint(final RenderingHints.Key aKey, final Object aValue) {
    	checkDisposed();
        hints.put(aKey, aValue);
        notifyComponent(false);
    }

    public void specChanged() {
    	checkDisposed();
    	// With no severity given, everything is treated as changed, which also discards specified
    	// controllers.
    	specChanged(SpecificationChangeSeverity.allChanged);
    }

    public void specChanged(SpecificationChangeSeverity severity) {
    	checkDisposed();
        model.specChanged(severity);
        // Only a full change drops the specified controllers. Milder severities keep them, so
        // their state survives.
        if (severity == SpecificationChangeSeverity.allChanged){
            killControllers();
        }
    }
    
    private void addSpecifiedController(InteractionSpecification key, Controller ctl){
        // A null controller is skipped, which covers the shared brush or popup controller when no
        // such specification exists.
        if (ctl == null) return;
        // Cloning stores a snapshot of the key. getExisting later compares these snapshots with
        // current specifications, so a change made to a specification in place still shows up as
        // non-equivalent.
        specifiedControllers.put((InteractionSpecification)key.clone(), ctl);
        setControllerConnections(ctl);
    }
    
    /**
     * Needs mediator and component, so it runs only after makeComponent.
     */
    private void setControllerConnections(Controller ctl){
        mediator.addController(ctl);
        component.getOverlay().addPaneDrawer(ctl);
        ctl.setControllerNotification(controllerNotification);
    }

    /**
     * Each specified controller is deactivated and taken off the overlay. Animation controllers
     * also lose their Swing component and specification, and table sort controllers are cleared.
     * Of all kinds, only DragElementController is removed from the mediator. The map ends empty,
     * so the next rebuild creates fresh controllers.
     */
    public void killControllers() {
    	checkDisposed();
        for (Controller ctl : specifiedControllers.values()) {
            ctl.setActive(false);
            if (ctl instanceof DragElementController) {
                mediator.removeController(ctl);
            }
            component.getOverlay().removePaneDrawer(ctl);
            if(ctl instanceof AnimationController){
                JComponent ctlComp = ctl.getComponent();
                Container ctlParent = ctlComp.getParent();
                if (ctlParent != null){
                    ctlParent.remove(ctlComp);
                }
                ((AnimationController)ctl).specificationChanged(null);
            }// Clears any current settings of a TableSortController
            else if(ctl instanceof TableSortController){
                ((TableSortController)ctl).clearAll();
            }
            else if (ctl instanceof DragElementController) {
                if (mediator != null) {
                    mediator.removeController(ctl);
                }
            }
        }
        specifiedControllers.clear();
    }
    
    /**
     * Finds the element in the same graph whose only statistic is an attach aimed at eSpec,
     * compared by identity. If several match the last wins, and with none it returns null. The
     * parent must be a GraphSpecification.
     */
    private ElementSpecification getIDOfElementAttachedTo(ElementSpecification eSpec){
        ElementSpecification rval = null;
        GraphSpecification gSpec = (GraphSpecification) eSpec.getParent();
        ElementSpecification[] eSpecs = gSpec.getElementSpecifications();
        for (ElementSpecification spec : eSpecs) {
            StatisticSpecification[] stats = spec.getStatistics();
            if (stats.length == 1 && stats[0] instanceof AttachSpecification && ((AttachSpecification)stats[0]).getTarget() == eSpec){
               rval = spec;
            }
        }
        return rval;
    }

    private Map<Object, Object> makeCombinedHints() {
    	checkDisposed();
        // Defaults are copied first and user hints laid over them. For example, a user
        // KEY_ANTIALIASING OFF replaces the default ON.
        HashMap<Object, Object> rval = new HashMap<Object, Object>(DEFAULT_HINTS);
        if (hints != null) rval.putAll(hints);
        return rval;
    }

    private void setControllersFromSpecification() throws UniqueSpecificationExpectedException {
        // Before makeComponent there is nothing to attach controllers to.
        if (mediator == null) return;
        // Old controllers are kept aside so equivalent specifications can reuse them, and the rest
        // are detached at the end.
        HashMap<InteractionSpecification, Controller> oldControllers = new HashMap<InteractionSpecification, Controller>(
            specifiedControllers);
        specifiedControllers.clear();
        InteractionSpecification[] specs = model.getSpecification().getInteractionSpecifications();
        BrushController bc = null;
        PopupController pc = null;
        BrushingSpecification brushSpec = null;
        PopupSpecification popupSpec = null;
        // Every brushing specification feeds one shared BrushController, and every popup
        // specification feeds one shared PopupController. Each other supported kind gets its own
        // controller, and unsupported kinds are ignored.
        for (InteractionSpecification spec : specs) {
            Boolean boolActive = spec.isActive();
            Controller ctl = getExisting(oldControllers, spec);
            // A reused controller keeps its state and is re-keyed under the new specification. Its
            // active flag is left to updateSpecifiedControllerStatus.
            if (ctl != null && ctl.canBeReused()){
                addSpecifiedController(spec, ctl);
                continue;
            }
            else if (spec instanceof BrushingSpecification) {
                brushSpec = (BrushingSpecification) spec;
                SelectionModeType modeType = brushSpec.getSelectionMode();
                LinkModeType linkMode = brushSpec.getLinkMode();
                ElementSpecification targetSpec = brushSpec.getTarget();
                // The first brushing specification fixes the mode unless that mode was null.
                if (bc == null) {
                    bc = new BrushController(component, modeType);
                } else if (bc.getMode() == null){
                    // a shared brush controller created without a mode takes the mode of a later specification
                    bc.setMode(modeType);
                }
                // Receiver-only links take brushing from elsewhere, so their target is not added
                // as a brush source.
                if (targetSpec != null && linkMode != LinkModeType.RECEIVER) {
                    bc.addTarget(targetSpec);
                }
                if(boolActive != null){
                    // When no controllerNotification is set, an explicit active flag is applied as
                    // it is. The same holds in the other branches that call shouldBeActive.
                    bc.setActive(boolActive && (controllerNotification == null || controllerNotification.shouldBeActive(bc)));
                }
            } else if (spec instanceof PopupSpecification){
                popupSpec = (PopupSpecification)spec;
                // Only the first popup specification creates the controller and applies its active
                // flag. Later ones are merged into it.
                if (pc == null){
                    pc = new PopupController(component, popupSpec);
                    if(boolActive != null){
                        pc.setActive(boolActive && (controllerNotification == null || controllerNotification.shouldBeActive(pc)));
                    }
                }
                else{
                    pc.merge(popupSpec);
                }
            } else if (spec instanceof DragElementSpecification) {
                DragElementSpecification dE = (DragElementSpecification)spec;
                // The drag controller also gets the element attached to its target, or null when
                // none is attached.
                ElementSpecification override = getIDOfElementAttachedTo(dE.getTarget());
                ctl = new DragElementController(component, dE.getTarget(), override);
                if (boolActive != null){
                    ctl.setActive(boolActive);
                }
                addSpecifiedController(spec, ctl);
            } else if (spec instanceof DrillDownSpecification) {
                DrillDownSpecification ddSpec = (DrillDownSpecification) spec;
                ctl = new DrillDownController(component, ddSpec);
                if(boolActive != null){
                    ctl.setActive(boolActive);
                }
                addSpecifiedController(spec, ctl);
            } else if (spec instanceof LineGuideControllerSpecification) {
                ctl = new LineGuideController(component, (LineGuideControllerSpecification) spec);
                if(boolActive != null){
                    ctl.setControllerNotification(controllerNotification);
                    ctl.setActive(boolActive && (controllerNotification == null || controllerNotification.shouldBeActive(ctl)));
                }
                addSpecifiedController(spec, ctl);
            } else if (spec instanceof RectangleGuideControllerSpecification) {
                ctl = new RectangleGuideController(component, (RectangleGuideControllerSpecification) spec);
                if(boolActive != null){
                    ctl.setActive(boolActive && (controllerNotification == null || controllerNotification.shouldBeActive(ctl)));
                }
                addSpecifiedController(spec, ctl);
            } else if (spec instanceof LayerControllerSpecification){
                ctl = new LayerController(component, (LayerControllerSpecification)spec);
                if(boolActive != null){
                    ctl.setActive(boolActive);
                }
                addSpecifiedController(spec, ctl);
            } else if (spec instanceof SwingControllerSpecification){
                // The Swing controller is built with the specification's locale.
                ctl = new SwingController(component, (SwingControllerSpecification)spec, getSpecification().getLocale());
                if(boolActive != null){
                    ctl.setActive(boolActive);
                }
                addSpecifiedController(spec, ctl);
            } else if (spec instanceof PivotControllerSpecification){
                ctl = new PivotController(component);
                if (boolActive != null){
                    ctl.setActive(boolActive && (controllerNotification == null || controllerNotification.shouldBeActive(ctl)));
                }
                addSpecifiedController(spec, ctl);
            } else if (spec instanceof FacetSortControllerSpecification){
                ctl = new TableSortController(component, ((FacetSortControllerSpecification)spec).getTarget());
                if (boolActive != null){
                    ctl.setActive(boolActive && (controllerNotification == null || controllerNotification.shouldBeActive(ctl)));
                }
                addSpecifiedController(spec, ctl);
            }
        }
        // The shared controllers are registered once, after the loop, under the last brushing or
        // popup specification seen. For example, brushing specs A then B give one BrushController
        // keyed by a clone of B.
        addSpecifiedController(brushSpec, bc);
        addSpecifiedController(popupSpec, pc);
        // Collects the new controllers and their Swing components, so old ones can be told apart
        // and the components in use can be kept.
        HashSet<Controller> specControllers = new HashSet<Controller>();
        HashSet<JComponent> controllerComps = new HashSet<JComponent>();
        for (Controller c : getSpecifedControllers()){
            specControllers.add(c);
            JComponent comp = c.getComponent();
            if (comp != null){
                controllerComps.add(comp);
            }
        }
        // detach old controllers that were not reused
        for (Controller oldController : oldControllers.values()) {
            // Old controllers that were not reused are unregistered from mediator and overlay.
            // Table sort controllers are also cleared so their sorting stops applying.
            if (!specControllers.contains(oldController)) {
                mediator.removeController(oldController);
                component.getOverlay().removePaneDrawer(oldController);
                if (oldController instanceof TableSortController)
                    ((TableSortController)oldController).clearAll();
            }
        }
        // Passes the set of controller components still in use to the component.
        component.clearSubControls(controllerComps);
    }

    /**
     * Returns the controller of the first old entry whose key is equivalent to spec, in HashMap
     * order. Any exception, such as a key that is not an AbstractSpecification, means nothing can
     * be reused, so a new controller is built.
     */
    private Controller getExisting(HashMap<InteractionSpecification, Controller> existing, InteractionSpecification spec){
        try{
            Controller ctl;
            for (Map.Entry<InteractionSpecification, Controller> exs : existing.entrySet()){
                if(((AbstractSpecification) exs.getKey()).equivalent(spec)){
                    ctl = exs.getValue();
                    return ctl;
                }
            }
        }
        catch (Exception e){
            // treated as no reusable controller
        }
        return null;
    }

    private void notifyComponent(boolean aReplaced) {
        // With no component yet, nothing needs refreshing.
        if (component == null) return;
        component.refresh();
        // The replaced event is sent only when a whole specification was swapped in.
        if (aReplaced) {
            component.fireSpecificationReplaced();
        }
    }

    public void run(ResultsProcessor processor) throws VisualizationException {
    	checkDisposed();
        model.run(processor);
    }

    private void setChartXML(final Reader aXMLReader) throws VisualizationException {
        Log.fine("Converting xml");
        // Goes through setSpecification, so an existing component receives the replaced event.
        setSpecification(Converter.makeSpecification(ChartParser.parse(aXMLReader)));
        Log.fine("Finished Converting xml");
    }
    
    /**
     * Returns a copy, so callers cannot change the map. Because the result is a set, a controller
     * stored under two keys appears once.
     */
    public Collection<Controller> getSpecifedControllers() {
    	checkDisposed();
        return new HashSet<Controller>(specifiedControllers.values());
    }
    
    public List<String> getColumnDomainAsCategories(String columnName) throws VisualizationException {
    	checkDisposed();
        return model.getColumnDomainAsCategories(columnName);
    }

    public String[] getColumnAsString(String columnName) throws VisualizationException {
    	checkDisposed();
        return model.getColumnAsString(columnName);
    }

    public double[] getColumnAsDouble(String columnName) throws VisualizationException {
    	checkDisposed();
        return model.getColumnAsDouble(columnName);
    }
    
    /**
     * Matches the fully qualified class name exactly and returns the first match in HashMap order,
     * or null.
     */
    public Controller getSpecifiedController(final String className){
    	checkDisposed();
        for (Controller ctl : specifiedControllers.values()){
            if (ctl.getClass().getName().equals(className)){
                return ctl;
            }
        }
        return null;
    }
    
    /**
     * The controller is registered at once, so component and mediator must already exist.
     */
    public void addUserController(Controller controller){
    	checkDisposed();
        userControllers.add(controller);
        ensureControllersAdded();
    }
    
    public void addInternalController(Controller controller){
    	checkDisposed();
        internalControllers.add(controller);
        ensureControllersAdded();
    }
    
    /**
     * The live collection is returned, not a copy.
     */
    public Collection<Controller> getUserControllers(){
    	checkDisposed();
        return userControllers;
    }
    
    public Collection<Controller> getInternalControllers(){
    	checkDisposed();
        return internalControllers;
    }

    public void setAnimationAugmentation(String columnName, double[] values) {
    	checkDisposed();
        model.setAnimationAugmentation(columnName, values);
    }

    public void setFilter(String columnName, FilteredSource.Filter filter) {
    	checkDisposed();
        model.setFilter(columnName, filter);
    }
    
    /**
     * The overlay is reached without a null check, so this needs a component. Afterwards the
     * controllers are rebuilt so the set matches the specification again.
     */
    public void removeUserController(Controller controller){
    	checkDisposed();
        userControllers.remove(controller);
        if (mediator != null) mediator.removeController(controller);
        component.getOverlay().removePaneDrawer(controller);
        rebuildControllers();
    }

    public void removeInternalController(Controller controller){
    	checkDisposed();
        internalControllers.remove(controller);
        if (mediator != null) mediator.removeController(controller);
        component.getOverlay().removePaneDrawer(controller);
        rebuildControllers();
    }

    public Map<String, Source> getUserSources(){
    	checkDisposed();
        return model.getUserSources();
    }

    public Credentials getCredentials(){
    	checkDisposed();
        return model.getCredentials();
    }

    public void setCredentials(Credentials aCredentials){
    	checkDisposed();
        model.setCredentials(aCredentials);
    }

    public void reset(){
    	checkDisposed();
        model.reset();
    }

    public void dispose(){
    	// A second call returns at once. The flag is set only at the end, after model, component,
    	// controllers, mediator and output managers are released.
    	if (disposed) return;
        model.removeListener(this);
        model.dispose();
        if (component != null) {
            component.destroy();
            component = null;
        }
        userControllers.clear();
        internalControllers.clear();
        specifiedControllers.clear();
        if (mediator != null){
            mediator.detachComponent();
        }
        mediator = null;
        for (CustomOutputManager com : disposables){
        	com.dispose();
        }
        disposables.clear();
        disposed = true;
    }
    
    public void rebuildSpecifiedControllers(boolean force) throws UniqueSpecificationExpectedException{
    	checkDisposed();
        // Builds only when nothing has been built yet, unless forced. Unlike rebuildControllers,
        // this lets UniqueSpecificationExpectedException reach the caller.
        if (specifiedControllers.size() == 0 || force) {
            setControllersFromSpecification();
            updateSpecifiedControllerStatus();
        }
    }
    
    public void specificationChanged(SpecificationChangeEvent event){
    	checkDisposed();
        // Any command containing "interact", in any case, rebuilds controllers; for example
        // "setInteraction" matches. Locale.US keeps the lowercasing the same in every default
        // locale.
        if (event.getCommand() != null && event.getCommand().toLowerCase(Locale.US).indexOf("interact") >= 0) {
            rebuildControllers();
        }
        if (component != null) component.specificationChanged(event);
    }
    
    public Graphic getTopGraphic() throws VisualizationException {
    	checkDisposed();
        return model.getGraphic();
    }
    
    /**
     * This getter and the three methods after it skip the disposed check and go straight to the
     * model.
     */
    public ReferenceTracker getReferenceTracker(){
        return model.getReferenceTracker();
    }
    
    public void setFontRenderContext(FontRenderContext c){
        model.setFontRenderContext(c);
    }
    
    public Format getColumnFormat(String aColumn){
        return model.getColumnFormat(aColumn);
    }
    
    public Format getVariableFormat(String aVariable){
        return model.getVariableFormat(aVariable);
    }
}
