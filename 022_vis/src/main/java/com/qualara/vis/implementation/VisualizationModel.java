/*
 * Keeps the mutable state of one visualization and rebuilds its output graphic lazily. Setters
 * only store values and record what changed, in specificationChange and sizeChanged. Every query
 * that needs output (getGraphic, getSource, the column getters, getSize and run) first calls
 * construct(). construct() copies the current state into a VisualizationInput and passes it, with
 * the previous graphic and the pending change flags, to BuildVisualizationTask; the flags are
 * cleared only when the build succeeds. The model listens to its specification and tells
 * VisualizationModelListeners to rebuild controllers when a specification is set, and to kill them
 * when a build fails or everything changes. run() drives a GraphicsProcessor over the built
 * graphic and keeps the references the processor reports back for the next run.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.Credentials;
import com.qualara.vis.ResultsProcessor;
import com.qualara.vis.Source;
import com.qualara.vis.engine.ProcessorVisitor;
import com.qualara.vis.engine.builder.BuildVisualizationTask;
import com.qualara.vis.engine.builder.VisualizationOutput;
import com.qualara.vis.exception.MissingSpecificationException;
import com.qualara.vis.exception.UniqueSpecificationExpectedException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.exception.VisualizationRuntimeException;
import com.qualara.vis.model.data.source.FilteredSource;
import com.qualara.vis.model.data.source.Sources;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.SpecificationChangeSeverity;
import com.qualara.vis.specification.SpecificationListener;
import com.qualara.vis.specification.VisualizationInterruptedException;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.ReferenceTracker;
import com.qualara.vis.util.format.SimpleReferenceTracker;

import java.awt.Dimension;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

final class VisualizationModel implements SpecificationListener{
    private Integer cellLimit = null;
    private VisualizationSpecification specification;
    /**
     * ConcurrentHashMap rejects null keys and values, so every user source must have a non-null
     * ID.
     */
    private final Map<String, Source> userSources = new ConcurrentHashMap<String, Source>();
    private Credentials credentials = new CredentialsImpl();
    private HashMap<String,double []> animationAugmentation = new HashMap<String, double[]>();
    /**
     * Survives across runs: each run hands the current references to the processor and then stores
     * the set the processor leaves under "references".
     */
    private final SimpleReferenceTracker references = new SimpleReferenceTracker();
    /**
     * Replaced by each successful build. It is set back to empty when the specification is
     * replaced, fully changes, or memory runs out during a run, so the next build starts without a
     * previous graphic.
     */
    private VisualizationOutput graphic = VisualizationOutput.makeEmpty();
    /**
     * Null means no specification change is pending. It is set by setters and listener callbacks
     * and cleared after a successful build.
     */
    private SpecificationChangeSeverity specificationChange = null;
    private boolean sizeChanged = false;
    /**
     * A copy-on-write set lets listeners be added or removed while a fire loop is iterating, and
     * it ignores a listener that is added twice.
     */
    private Collection<VisualizationModelListener> listeners = new CopyOnWriteArraySet<VisualizationModelListener>();
    private FontRenderContext fontRenderContext = new FontRenderContext(null, true, false);
    /**
     * Null means the size is taken from the built graphic, not fixed by the user.
     */
    private Dimension userSize;
    private HashMap<String,FilteredSource.Filter> filters = new HashMap<String, FilteredSource.Filter>();

    public void setCellLimit(Integer cellLimit) {
        this.cellLimit = cellLimit;
    }

    public VisualizationSpecification getSpecification() {
        return specification;
    }

    public Map<String, Source> getUserSources() {
        // Returns a copy, so callers can edit the result without touching the model's sources.
        return new LinkedHashMap<String, Source>(userSources);
    }

    public void setCredentials(Credentials credentials) {
        // A null argument falls back to a default CredentialsImpl, so the credentials field is
        // never null.
        if (credentials == null) {
            credentials = new CredentialsImpl();
        }
        this.credentials = credentials;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * Records the severity of a specification change, used by the next build, and passes the event on to the listeners.
     */
    public void specificationChanged(SpecificationChangeEvent event) {
        specificationChange = event.getSeverity();
        fireSpecificationChanged(event);
    }

    /**
     * This will construct a graphic according to specification and data, starting from the existing graphic and the
     * recorded changes. If the build fails, an Exception will be thrown.
     * @throws VisualizationException
     */
    private void construct() throws VisualizationException {
        // The input copies the maps, so setters called during the build do not change what this
        // build sees.
        VisualizationInput input =
                new VisualizationInput(cellLimit, specification, userSources, credentials, fontRenderContext,
                    userSize, animationAugmentation, filters);
        Log.fine("checking if build required");
        try {
            Log.info("Constructing Visualization " + specification);
            // The builder gets the previous graphic, the pending severity and the size flag. The
            // flags are cleared only after call() returns, so a failed build leaves them set and
            // the next construct() retries with the same changes.
            graphic = new BuildVisualizationTask(input, graphic, specificationChange, references, sizeChanged).call();
            specificationChange = null;
            sizeChanged = false;
        } catch (final VisualizationInterruptedException e) {
            // On interruption, controllers are killed only when there is no graphic. Otherwise the
            // earlier graphic stays in place, because the assignment above did not happen.
            if (graphic == null) fireKillControllers();
            Log.throwing(e);
            throw e;
        } catch (final VisualizationException e) {
            fireKillControllers();
            Log.throwing(e);
            throw e;
        } catch (OutOfMemoryError error) {
            fireKillControllers();
            final VisualizationInternalException exception = VisualizationInternalException.create(error);
            Log.throwing(exception);
            throw exception;
        } catch ( Throwable throwable ) {
            fireKillControllers();
            Log.severe("Error in build: " + throwable.getMessage());
            final VisualizationInternalException exception = VisualizationInternalException.create(throwable);
            Log.throwing(exception);
            throw exception;
        }
        Log.exiting();
    }

    public Iterable<? extends Source> getSources() {
        return graphic.getSources();
    }

    /**
     * Only credentials and user sources are reset. The specification, size, augmentation, filters
     * and change flags keep their values.
     */
    public void reset() {
        setCredentials(null);
        userSources.clear();
    }

    /**
     * Detaches from the specification before dropping it, so the specification no longer calls
     * back into this model. It then empties the graphic and forgets all listeners.
     */
    public void dispose() {
        if ( specification != null ) {
            specification.removeListener(this);
            specification = null;
        }
        graphic = VisualizationOutput.makeEmpty();
        listeners.clear();
    }

    public Dimension getSize(FontRenderContext fontRenderContext) throws VisualizationException {
        // A user-set size wins and needs no build. Otherwise a new font context marks the size as
        // changed, the graphic is built, and fractional sizes are rounded up: 100.2 x 50.0 becomes
        // 101 x 50.
        if ( userSize != null ) return userSize;
        setFontRenderContextAndSizeChangedIfNeeded(fontRenderContext);
        try {
            construct();
            final Dimension2D size = graphic.getSize();
            return new Dimension((int)Math.ceil(size.getWidth()),(int)Math.ceil(size.getHeight()));
        } catch (final VisualizationException e ) {
            throw e;
        } catch (final VisualizationRuntimeException e ) {
            throw e;
        } catch (final Exception e) {
            throw VisualizationInternalException.create(e);
        }
    }


    /**
     * Runs this Visualization with this ResultsProcessor.
     * It will firstly attempt to build the graphical specification. Then it will ensure the size of the Visualization
     * is set. Then it will just start the processor, will visit each part of graphic with the processor, during which
     * the processor accumulates results. Then it finishes the processor to write out the output.
     * @param processor The processor to pass the graphic to.
     * @throws VisualizationException if any error occurs; other errors are converted to VisualizationExceptions.
     */
    public void run( ResultsProcessor processor ) throws VisualizationException {
        // A processor that is not a GraphicsProcessor fails the cast with ClassCastException,
        // which the last catch wraps as an internal exception.
        try {
            final GraphicsProcessor graphicsProcessor;
            graphicsProcessor = (GraphicsProcessor)processor;
            Log.info("Starting run with processor " + processor);
            Log.info("Starting run for Visualization " + specification);
            construct();
            // getSize calls construct() again. Because the first build cleared the flags, the
            // builder gets no pending changes this time.
            final Dimension size = getSize(graphicsProcessor.getFontRenderContext());
            // The visitor's bounds start at the origin and cover the whole integer size given to
            // the processor.
            final Rectangle2D.Float bounds = new Rectangle2D.Float(0, 0, size.width, size.height);
            graphicsProcessor.start(size);
            graphicsProcessor.setSpecification(getSpecification());
            final Map parameters = graphicsProcessor.getParameters();
            // The processor may replace or edit this entry while it works; it is read back after
            // finish().
            parameters.put("references", references.getReferences());
            ProcessorVisitor visitor = new ProcessorVisitor(graphicsProcessor, bounds);
            Log.fine("Visiting for run");

            Log.finest("Setting progress");

            Log.finest( "Visiting graphic");
            graphic.getRoot().accept(visitor);
            Log.finest("finishing processing");
            graphicsProcessor.finish();
            Log.finest("setting progress");
            // When the processor leaves a set under "references", that set replaces the tracker's
            // contents. If the key was removed, the tracker keeps its old references.
            Set references = (Set)parameters.get("references");
            if ( references != null ) {
                this.references.clear();
                this.references.referencesUsed(references);
            }
            Log.info("Finished");
        } catch (final VisualizationException e ) {
            throw e;
        } catch (final VisualizationInterruptedException e ) {
            throw e;
        } catch (final OutOfMemoryError e ) {
            // Drops the graphic so its memory can be reclaimed, and the next build starts from
            // empty.
            graphic = VisualizationOutput.makeEmpty();
            throw VisualizationInternalException.create(e);
        } catch ( final Throwable e) {
            throw VisualizationInternalException.create(e);
        }
    }

    /**
     * A failed build is reported as null instead of an exception.
     */
    public Source getSource(final String sourceID) {
        try {
            construct();
            return graphic.getSource(sourceID);
        } catch (VisualizationException e) {
            return null;
        }
    }

    public List<String> getColumnDomainAsCategories(final String dimension) throws VisualizationException {
        construct();
        return graphic.getColumnDomainAsCategories(dimension);
    }

    public String[] getColumnAsString(final String dimension) throws VisualizationException {
        construct();
        return graphic.getColumnAsString(dimension);
    }

    public double[] getColumnAsDouble(final String dimension) throws VisualizationException {
        construct();
        return graphic.getColumnAsDouble(dimension);
    }

    public void addUserSource(final Source source) {
        Log.info("using " + source.getID() + '=' + source);
        userSources.put(source.getID(), source);
        // A source with the same ID replaces the earlier one. Any added source marks the whole
        // specification as changed.
        specificationChange = SpecificationChangeSeverity.allChanged;
    }

    /**
     * Get a Source which matches a source in the specification, made from the specification and the user's sources
     * without building the graphic.
     * @param sourceID The ID of the Source to use to find a matching Source.
     * @return A Source with this ID, or <code>null</code> if the sources could not be made.
     */
    public Source getSourceImmediately(final String sourceID) {
        try {
            // An ID the specification does not know leads to MissingSpecificationException, which
            // the catch turns into a null result.
            if ( specification.getSpecification(sourceID) == null ) throw new MissingSpecificationException(sourceID);
            // Sources are made fresh from the specification, user sources and credentials, without
            // running the builder or reading the cached graphic.
            for ( final Source source : Sources.makeDataSources(specification, userSources, new HashMap<>(), credentials) ) {
                if ( source.getID().equals(sourceID) ) return source;
            }
        } catch (VisualizationException e) {
            return null;
        }
        throw new IllegalStateException(); // no made source has this ID
    }

    private void setFontRenderContextAndSizeChangedIfNeeded(FontRenderContext fontRenderContext) {
        // The argument must not be null, since equals is called on it. An equal context changes
        // nothing and leaves sizeChanged as it was.
        if ( !fontRenderContext.equals(this.fontRenderContext) ) {
            sizeChanged = true;
            this.fontRenderContext = fontRenderContext;
        }
    }

    public void setOutputSize(final int width, final int height) {
        // A negative width or height is ignored unless a user size is already set. For example,
        // (-1, 5) with no user size does nothing, while (0, 0) with no user size leaves it null
        // but still sets sizeChanged.
        if ( (width >= 0 && height >= 0) || userSize != null) {
            if ( userSize != null && userSize.width == width && userSize.height == height ) {
                return; // trivial case
            }
            // a non-positive width or height clears the user size, so the graphic's own size is used
            if ( width > 0 && height > 0 ) {
                userSize = new Dimension(width, height);
            }  else {
                userSize = null;
            }
            sizeChanged = true;
        }
    }

    /**
     * Any severity is recorded for the next build. allChanged also kills controllers and discards
     * the graphic, so the rebuild starts from empty.
     */
    public void specChanged(final SpecificationChangeSeverity severity) {
        this.specificationChange = severity;
        if ( severity == SpecificationChangeSeverity.allChanged ) {
            fireKillControllers();
            graphic = VisualizationOutput.makeEmpty();
        }
    }

    public void runProcessor(final ResultsProcessor processor) throws VisualizationException {
        try {
            // A processor that is not a GraphicsProcessor is given an identity-transform context
            // with antialiasing on and fractional metrics off.
            setFontRenderContextAndSizeChangedIfNeeded(processor instanceof GraphicsProcessor ? ((GraphicsProcessor)processor).getFontRenderContext()
                    : new FontRenderContext(AffineTransform.getTranslateInstance( 0D, 0D ),true,false));
            run(processor);
        } catch ( final VisualizationException e ) {
            throw e;
        } catch (final VisualizationInterruptedException e) {
            throw e;
        } catch (final Exception e) {
            throw VisualizationInternalException.create(e);
        }
    }

    public void setSpecification(VisualizationSpecification specification) {
        Log.entering(specification);
        // A null argument is replaced by a new empty specification, so the field is never null
        // after this method.
        if ( specification == null ) specification = new VisualizationSpecification();
        // The listener is moved only when a different object is passed, so setting the same
        // specification again does not register this model twice.
        if ( this.specification != specification) {
            if ( this.specification != null) this.specification.removeListener(this);
            this.specification = specification;
            specification.addListener(this);
        }
        // Every call forces a full rebuild, even for the same specification: controllers are
        // rebuilt, the change is marked allChanged, the graphic is emptied and the size is flagged
        // as changed.
        fireRebuildControllers();
        specification.checkReferentialIntegrity();
        specificationChange = SpecificationChangeSeverity.allChanged;
        this.graphic = VisualizationOutput.makeEmpty();
        sizeChanged = true;
        Log.exiting();
   }

    public Graphic getGraphic() throws VisualizationException {
        construct();
        return graphic.getRoot();
    }

    public void addListener( VisualizationModelListener listener ) {
        listeners.add(listener);
    }

    public void removeListener( VisualizationModelListener listener ) {
        listeners.remove(listener);
    }


    private void fireRebuildControllers() {
        for (VisualizationModelListener listener : listeners) {
            listener.rebuildControllers();
        }
    }

    private void fireSpecificationChanged(final SpecificationChangeEvent event) {
        for (VisualizationModelListener listener : listeners) {
            listener.specificationChanged(event);
        }
    }

    private void fireKillControllers() {
        for (VisualizationModelListener listener : listeners) {
            listener.killControllers();
        }
    }

    private void fireRebuildSpecifiedControllers(boolean rebuild) throws UniqueSpecificationExpectedException {
        for ( VisualizationModelListener listener : listeners ) {
            listener.rebuildSpecifiedControllers(rebuild);
        }
    }


    public ReferenceTracker getReferenceTracker() {
        return references;
    }

    /**
     * Unlike the check-and-set helper, this stores the context without setting sizeChanged.
     */
    public void setFontRenderContext(FontRenderContext fontRenderContext) {
        this.fontRenderContext = fontRenderContext;
    }

    /**
     * Reads the graphic from the last build; it does not call construct().
     */
    public Format getColumnFormat(final String columnID) {
        return graphic.getColumnFormat(columnID);
    }

    public Format getVariableFormat(final String variableID) {
        return graphic.getVariableFormat(variableID);
    }

    public void setAnimationAugmentation(final String variableID, final double[] values) {
        // A later value for the same variable ID replaces the earlier array.
        animationAugmentation.put(variableID, values);
        // just rebuild all if augmentation is specified
        specificationChange = SpecificationChangeSeverity.allChanged;
    }

    public void setFilter(final String variableID, final FilteredSource.Filter filter) {
        // One filter is kept per variable ID, and a new one replaces the old. Any filter change
        // forces a full rebuild.
        filters.put(variableID, filter);
        specificationChange = SpecificationChangeSeverity.allChanged;
    }
}
