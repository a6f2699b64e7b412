package com.qualara.vis.specification;

import com.qualara.vis.engine.converter.Converter;
import com.qualara.vis.engine.converter.Converter2;
import com.qualara.vis.engine.converter.parser.ChartItem;
import com.qualara.vis.engine.converter.parser.ChartParser;
import com.qualara.vis.exception.MissingSpecificationException;
import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.exception.ValidationException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.exception.VisualizationSystemException;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.DomainModifierSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.interaction.InteractionSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.style.StyleCycleSpecification;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.util.LocaleUtils;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.XmlSerialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The <code>VisualizationSpecification</code> is the root of the specification tree which
 * encapsulates a view and all its properties and data.
 */
public final class VisualizationSpecification extends ContainerFrameSpecification implements SpecificationPersistance {

    public static final String CURRENT_VERSION = "2.9";

    private static final String VERSION = "version";
    
    private static final String SCHEMA_INSTANCE="xmlns:xsi";
    private static final String SCHEMA_NAMESPACE = "xmlns";
    private static final String SCHEMA_LOCATION = "xsi:schemaLocation";

    private List<WeakReference<SpecificationListener>> listeners = new LinkedList<>();
    private UndoManager undoManager;
    private boolean beingCreated;

    public VisualizationSpecification() {
        setAttribute(VERSION, CURRENT_VERSION);
    }

    public VisualizationSpecification(InputStream is) throws VisualizationException {
        this(new XmlSerialization().parse(is));
    }

    public VisualizationSpecification(Document document) throws VisualizationException {
        this(document.getDocumentElement());
    }

    public VisualizationSpecification(Element element) throws VisualizationException {
        this();
        // The root name decides the format. A root whose name does not start with "visualization"
        // is serialised back to text and fed to the graph converter.
        if (element.getNodeName().startsWith("visualization")) {
            buildFromDocument(element);
        }
        else {
            // graph (converter) spec
            final StringWriter updatedSpec = new StringWriter();
            try {
                new XmlSerialization().write(element, updatedSpec);
            } catch (IOException e)  {
                throw new VisualizationIOException(e);
            }

            final ChartItem chartItem = ChartParser.parse(new StringReader(updatedSpec.toString()));
            // References are not auto-added while the converter fills the tree, because it may set
            // references before their targets are attached.
            beingCreated = true;
            Converter.fillVisualizationSpecification(this, chartItem);
            beingCreated = false;
        }
    }

    /**
     * Create a VisualizationSpecification (outer-most element of the Visualization spec) based upon
     * the supplied stream. This may be visualization-style xml or graph/converter-style xml.
     *
     * @param content Stream containing the visualization specification, may be either graph or visualization-style.
     *
     * @throws VisualizationException for any exception that would be expected during operation and may need user input
     */
    public VisualizationSpecification(Reader content) throws IOException, VisualizationException {
        this();
        Log.entering();

        setContent(content);

        Log.exiting();
    }

    /**
     * Replace the current content of this specification with the content coming from the given
     * stream. As the stream may use the old graph-style xml, this must still be supported to allow for
     * reading of older vizzes.
     *
     * @param content Stream containing the visualization specification, may be either graph or visualization-style.
     *
     * @throws IOException            when any problems reading the specification from the stream.
     * @throws VisualizationException thrown for any exception that would be expected during operation and would need
     *                                user input.
     */
    void setContent(Reader content) throws IOException, VisualizationException {
        Log.entering();

        // The id is saved before the attributes are cleared and restored afterwards, so replacing
        // the content keeps this specification's identity.
        String savedId = getId();
        clearAttributes();
        // Children are dropped so that the new content replaces the old content rather than being
        // merged into it.
        setChildrenAsList(new LinkedList<>());
        setAttribute(VERSION, CURRENT_VERSION);
        setId(savedId);

        // The pushback buffer must be at least as large as the 128-character sniff buffer, or
        // unread would fail; 1024 leaves room to spare.
        PushbackReader pushedReader = new PushbackReader(content, 1024);
        char[] buffer = new char[128];
        // Only this first read is inspected, and it may return fewer than 128 characters, so the
        // root tag has to appear near the start of the stream to be recognised.
        int bytesRead = pushedReader.read(buffer);
        // A negative count means the stream was empty, which is reported as a missing
        // specification rather than as a parse error.
        if (bytesRead < 0) {
            throw new MissingSpecificationException();
        }

        // The sniffed characters are pushed back so that whichever parser runs next sees the
        // stream from its first character.
        pushedReader.unread(buffer, 0, bytesRead);
        String start = new String(buffer, 0, bytesRead);

        int visualizationIndex = start.indexOf("<visualization");
        int graphIndex = start.indexOf("<graph");
        // An absent tag is mapped to 9999, which is beyond any index possible in a 128-character
        // buffer, so a tag that is present always wins the comparison below.
        if (graphIndex < 0)
            graphIndex = 9999;
        if (visualizationIndex < 0)
            visualizationIndex = 9999;

        // The converter path runs only when "<graph" appears strictly before "<visualization".
        // When neither tag is found, both indexes are 9999 and the stream is parsed as
        // visualization XML.
        if (visualizationIndex > graphIndex) {
            buildUsingConverter(pushedReader);
        }
        else {
            Document document = new XmlSerialization().parse(pushedReader);
            buildFromDocument(document.getDocumentElement());
        }

        Log.exiting();
    }

    public DataSpecification[] getDataSpecifications() {
        return getChildrenAsArray(DataSpecification.class);
    }

    public DomainSpecification[] getDomainSpecifications() {
        return getChildrenAsArray(DomainSpecification.class);
    }

    public DomainModifierSpecification[] getDomainModifierSpecifications() {
        return getChildrenAsArray(DomainModifierSpecification.class);
    }

    public FrameSpecification[] getFrameSpecifications() {
        return getChildrenAsArray(FrameSpecification.class);
    }

    public InteractionSpecification[] getInteractionSpecifications() {
        return getChildrenAsArray(InteractionSpecification.class);
    }
    
    public Locale getLocale() {
        return LocaleUtils.getLocale(getAttributeAsString("lang"));
    }

    public void setLocale(Locale lang) {
        setAttribute("lang",LocaleUtils.getLocaleName(lang));
    }

    public StyleCycleSpecification[] getStyleCycleSpecifications() {
        return getChildrenAsArray(StyleCycleSpecification.class);
    }

    public StyleSpecification[] getStyleSpecifications() {
        return getChildrenAsArray(StyleSpecification.class);
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    public void setUndoManager(UndoManager undoManager) {
        // The previous manager is detached first, so it stops targeting this specification before
        // the new one is attached.
        if (this.undoManager != null)
            this.undoManager.setTarget(null);
        this.undoManager = undoManager;
        if (undoManager != null)
            undoManager.setTarget(this);
    }

    public VariableSpecification[] getVariableSpecifications() {
        return getChildrenAsArray(VariableSpecification.class);
    }

    public float getVersion () {
        // The version attribute is read as a double and narrowed, so "2.9" gives about 2.9f.
        return getAttributeAsDouble(VERSION).floatValue();
    }

    public void addData(DataSpecification spec) {
        add(spec);
    }

    public void addDomain(DomainSpecification specification) {
        add(specification);
    }

    public void addFrame(FrameSpecification spec) {
        add(spec);
    }

    public void addInteraction(InteractionSpecification specification) {
        add(specification);
    }

    public void addLegend(LegendSpecification specification) {
        add(specification);
    }

    public void addListener(SpecificationListener l) {
        listeners.add(new WeakReference<>(l));
    }

    public void addStyle(StyleSpecification specification) {
        add(specification);
    }

    public void addStyleCycle(StyleCycleSpecification specification) {
        add(specification);
    }

    public void addVariable(VariableSpecification specification) {
        add(specification);
    }

    /**
     * Ensure that all referenced specs (passed by reference) are in the visualization spec
     * tree somewhere. If any reference is not found, it's added automatically as a child
     * somewhere with the following exception: frame references are not checked for, that
     * checking has to be done by whoever builds the visualization.
     * <p/>
     * This will also be done in all of this visualization's children, recursively, except
     * for frame specifications. That is, an exception will be thrown if a frame
     * specification belonging to somewhere within this visualization is not already attached
     * to this visualization spec.
     * <p/>
     * This iterates over all spec descendants.
     *
     */
    public void checkReferentialIntegrity() {

        Log.entering();

        List<AbstractSpecification> allSpecs = buildSpecList(this);
        Map<String, AbstractSpecification> specs = new HashMap<>();

        // Populate the specs map with spec it's id as the key, we use this in autoAdd method to ascertain if a spec has
        // already been added.
        for(AbstractSpecification spec : allSpecs) {
            String refId = spec.getId();
            if (refId != null)
                specs.put(refId, spec);
        }

        // This is a worklist. Each specification that gets auto-added brings its descendants in
        // here, because they may hold references of their own that need to be followed.
        List<AbstractSpecification> frontier = new LinkedList<>(allSpecs);

         // We now have a fully loaded map of all specs contained within the tree under this visualization spec.
        while(frontier.size() > 0) {
            AbstractSpecification spec = frontier.remove(0);

            for(AbstractSpecification ref : autoAddReferencedSpecifications(spec, specs)) {
                List<AbstractSpecification> added = buildSpecList(ref);
                // The specification being processed is removed from the new batch so it is not
                // queued again.
                added.remove(spec);
                // Add the referenced specifications to the frontier list as they will have their own references we need to follow...
                frontier.addAll(added);
                // Also add to all specs as they need to be resolved at the end.
                allSpecs.addAll(added);
                for(AbstractSpecification add : added) {
                    String refId = add.getId();
                    if (refId != null)
                        specs.put(refId, add);
                }
            }
        }

        // Now iterate over the all of the specs (from the original set) and resolve the actual reference when the attribute
        // contains an id reference rather than an actual spec.
        for(AbstractSpecification spec : allSpecs) {
            resolveStringReferences(spec, specs);
        }

        Log.exiting();
    }

    /**
     * Build a list containing the spec and all of its descendants.
     *
     * @param spec Root of the tree to add, must not be null
     * @return spec and all of its descendants, will not return null
     */
    private List<AbstractSpecification>  buildSpecList(AbstractSpecification spec) {
        Log.entering(spec);

        List<AbstractSpecification> result = new LinkedList<>();

        // This is a depth-first walk using a stack, so the resulting order is not document order.
        // Callers treat the list only as a set of specifications.
        Stack<AbstractSpecification> outer = new Stack<>();
        outer.add(spec);
        while(outer.size() > 0) {
            AbstractSpecification current = outer.pop();
            result.add(current);

            AbstractSpecification[] array = current.getChildrenAsArray(AbstractSpecification.class);
            outer.addAll(Arrays.asList(array));
        }

        Log.exiting(result);
        return result;
    }

    /**
     * Ensure that any specification that the given spec refers to is in the tree owned by this visualization
     * spec. This will typically be called as part of the tree building operations and ensures that when required
     * the specification tree is complete (e.g. for export to the serializer).
     *
     * @param spec The spec to auto add referenced specs for, must not be null.
     * @param specs map containing all of the specs owned by the specification tree (list will be updated as part of the process).
     */
    List<AbstractSpecification> autoAddReferencedSpecifications(AbstractSpecification spec, Map<String, AbstractSpecification> specs) {
        Log.entering(spec, specs);

        List<AbstractSpecification> added = new LinkedList<>(); // List of specs added to the tree.

        // While the tree is being built or cloned, references may point at specifications that
        // have not been attached yet, so auto-adding is suppressed and an empty list is returned.
        if (beingCreated) {
            Log.exiting(added);
            return added;
        }

        String[] refs = spec.getReferenceAttributes().toArray(new String[0]);

        for(String ref : refs) {
            Attribute att = spec.getAttribute(ref);
            if (att != null && att.isSpecification()) {
                AbstractSpecification referenced = (AbstractSpecification) att.asSpecification();
                // Only specifications without a parent are candidates. A referenced specification
                // that already sits somewhere in a tree is left where it is.
                if (referenced.getParent() == null) {
                    // We have found a spec referenced that is not in the tree, so add it.
                    AbstractSpecification existing = specs.get(referenced.getId());
                    // An unparented copy whose id is already in the tree is replaced by the tree's
                    // own instance, so the attribute points at the owned specification.
                    if (existing != null) {
                        // One of the specs already added to the tree, so just update the attribute...
                        spec.setAttribute(ref, existing);
                    } else {
                        if (referenced instanceof VariableSpecification || referenced instanceof DataSpecification
                            || referenced instanceof StyleSpecification || referenced instanceof DomainSpecification
                            || referenced instanceof DomainModifierSpecification || referenced instanceof StyleCycleSpecification) {
                            // Frame specifications are not currently handled as we cannot be sure that they should
                            // be part of this tree, they will be owned by a container specification
                            // which is somewhere in the tree somewhere.
                            Log.finest("adding referenced specification " + referenced + " to the visualization.");

                            add(referenced);
                            added.add(referenced);
                        }
                    }
                }
            }
        }
        Log.exiting(added);
        return added;
    }

    /**
     * Ensure that any References that are not attributes (i.e. Scale, StyleDefinition, etc) and instead contain the
     * id of a specification are updated with the actual specification for that reference. If no such specification
     * is found then an exception will be thrown.
     *
     * @param spec Specification to scan for unresolved string ids.
     * @param specs Specs owned by this visualization tree as definitions for each reference.
     */
    private void resolveStringReferences(AbstractSpecification spec, Map<String, AbstractSpecification> specs) {
        Log.entering(spec, specs);

        VisualizationSpecification owner = spec.getTop();

        // This assertion runs only when assertions are enabled. Otherwise a detached specification
        // reaches the lookup below unchecked.
        assert owner != null: "The specification must be part of a complete specification";

        String[] refs = spec.getReferenceAttributes().toArray(new String[0]);

        for(String ref : refs) {
            Attribute att = spec.getAttribute(ref);
            if (att != null) {
                AbstractSpecification mappedForm = specs.get(att.asString());

                // An id with no definition anywhere in the tree is an error, not a silent null.
                if (mappedForm == null) {
                    throw new SpecificationException("No specification defined for id '" + att.asString() + "'");
                } else if (mappedForm.getTop() != null && mappedForm.getTop() != this)
                    throw new SpecificationException(" Attribute " +ref + " of " + spec.getId() + " is owned by a different VisualizationSpecification to that of " + spec.getId());
                else if (!att.isSpecification())
                    spec.setAttribute(ref, new Attribute(mappedForm));
            }
        }

        Log.exiting();
    }

    /**
     * Check if the entire spec is valid. An exception will be thrown if any aspect is not valid.
     *
     * @throws ValidationException
     * @throws VisualizationSystemException
     */
    public void checkValid() throws ValidationException, VisualizationSystemException {
        // Need to make sure that all of the references are resolved so that the correct xml is created.
        checkReferentialIntegrity();

        ByteArrayOutputStream xmlBuffer = new ByteArrayOutputStream();
        // UTF-8 is fixed here so the bytes handed to the validator have a known encoding. The
        // writer is closed before the buffer is read, so buffered output is flushed into it.
        OutputStreamWriter writer = new OutputStreamWriter(xmlBuffer,Charset.forName("UTF-8"));
        try {
            writeXml(writer);
            writer.close();
        } catch (IOException e) {
            throw new ValidationException(e);
        }

        XmlSerialization ser = new XmlSerialization();
        ser.validate(new ByteArrayInputStream(xmlBuffer.toByteArray()));
    }

    public VisualizationSpecification clone() {
        // Integrity is enforced on both sides, so the copy holds no dangling id references and
        // owns its own copies of any referenced definitions.
        checkReferentialIntegrity();

        VisualizationSpecification c = (VisualizationSpecification)clone(true);
        c.checkReferentialIntegrity();
        return c;
    }

    public boolean equivalent(VisualizationSpecification other) {
        if (other == null)
            return false;
        // Both trees are normalised first, so an unresolved id and a resolved reference to the
        // same specification compare alike.
        checkReferentialIntegrity();
        other.checkReferentialIntegrity();
        return super.equivalent(other);
    }

    /**
     * Fire a SpecificationChangeEvent to any listeners of this visualization.
     *
     * @param event Event to send to listeners.
     */
    public void fireSpecificationChangedEvent(SpecificationChangeEvent event) {
        // Listeners are held weakly and are not kept alive by this list. Entries that have been
        // collected are skipped but stay in the list.
        for(WeakReference<SpecificationListener> ref : listeners) {
            SpecificationListener l = ref.get();
            if (l != null)
                l.specificationChanged(event);
        }
    }

    public Specification getSpecification(String refId) {
        // No specification can be found for a null id.
        if (refId == null)
            return null;

        return findChildSpecification(refId);
    }

    public void makeInDocument(Document document) {
        checkReferentialIntegrity();

        Element root = addToParent(document, document);
        // These namespace and schema attributes are written only on output. They are removed again
        // when a document is read back.
        root.setAttribute(SCHEMA_INSTANCE, "http://www.w3.org/2001/XMLSchema-instance");
        root.setAttribute(SCHEMA_NAMESPACE, "http://xml.qualara.com/visualization");
        root.setAttribute(SCHEMA_LOCATION,"http://xml.qualara.com/visualization http://xml.qualara.com/visualization/vizml-2.9.xsd");
    }

    public void removeListener(SpecificationListener l) {
        // The iterator's remove is used so that entries can be dropped during the walk without a
        // concurrent modification error.
        for (ListIterator<WeakReference<SpecificationListener>> itorRef = listeners.listIterator(); itorRef.hasNext();) {
            WeakReference<SpecificationListener> ref = itorRef.next();
            if (l.equals(ref.get()))
                itorRef.remove();
        }
    }

    /**
     * Write the visualization spec back out to a stream as xml.
     * 
     * @param w Stream to write to.
     *  
     * @throws IOException
     */
    public void writeXml(Writer w) throws IOException {
        checkReferentialIntegrity();

        XmlSerialization ser = new XmlSerialization();
        ser.write(this,w);
    }

    protected void addChildren(Element e, Document owner) {
        // The order of these calls fixes the order of sections in the output. A null label adds
        // the children without a section comment.
        e.appendChild(owner.createTextNode("\n"));
        addChildSpecs(getExtensionSpecifications(), e, owner, "Extensions");
        addChildSpecs(getLocations(), e, owner, "Size");  /* Containers before FrameSpecifications */
        addChildSpecs(getDataSpecifications(), e, owner, "Data");
        addChildSpecs(getVariableSpecifications(), e, owner, null);
        addChildSpecs(getDomainSpecifications(), e, owner, null);
        addChildSpecs(getDomainModifierSpecifications(), e, owner, null);
        addChildSpecs(getFrameSpecifications(), e, owner, "Structure");
        addChildSpecs(getStyleSpecifications(), e, owner, "Styles");
        addChildSpecs(getStyleCycleSpecifications(), e, owner, "Style Cycles");
        addChildSpecs(getInteractionSpecifications(), e, owner, "Interactivity");
    }

    protected AbstractSpecification clone(boolean deep) {
        // The flag is raised on this instance for the duration of the copy. Listeners are not
        // carried over, so changes to the clone never notify the original's listeners.
        beingCreated = true;

        VisualizationSpecification c = (VisualizationSpecification) super.clone(deep);
        c.listeners = new LinkedList<>();

        beingCreated = false;
        return c;
    }

    /**
     * This is the public static version of getCurrentVersion.
     *
     * @return the current version of the visualization xml
     */
    public static String getCurrentVersion() {
        return CURRENT_VERSION;
    }

    protected String makeName() {
        return "visualization";
    }

    private void addChildSpecs(AbstractSpecification[] specs, Element e, Document owner, String type) {
        // Empty groups produce neither a comment nor any whitespace.
        if (specs.length == 0)
            return;

        if (type != null) {
            e.appendChild(owner.createComment(" " + type + " "));
            e.appendChild(owner.createTextNode("\n"));
        }

        for(AbstractSpecification spec : specs) {
            spec.addToParent(e, owner);
            e.appendChild(owner.createTextNode("\n"));
        }
    }

    /**
     * Add any unparented specifications referenced by the given spec or its descendants to this visualization.
     * 
     * @param spec The spec to auto add referenced specs for, must not be null.
     */
    void autoAddReferencedSpecifications(AbstractSpecification spec) {

        if (beingCreated)
            return;

        Map<String, String> attributes = spec.getAttributesStringified();
        Iterator<String> itor = attributes.keySet().iterator();

        while (itor.hasNext()) {
            String name = itor.next();
            Attribute att = spec.getAttribute(name);
            if (att != null && att.isSpecification()) {
                AbstractSpecification ref = (AbstractSpecification) att.asSpecification();
                // Unlike the map-based variant, this lookup searches the live tree by id. It then
                // recurses into every child, so the whole subtree is covered.
                if (ref.getParent() == null) {
                    AbstractSpecification found = (AbstractSpecification)getSpecification(ref.getId());
                    if (found != null)
                        spec.setAttribute(name, found);
                    else if (ref instanceof VariableSpecification
                            || ref instanceof DataSpecification
                            || ref instanceof StyleSpecification
                            || ref instanceof DomainSpecification
                            || ref instanceof DomainModifierSpecification
                            || ref instanceof StyleCycleSpecification) {
                        // Frame specifications are not currently handled as we cannot be sure that they should
                        // be part of this tree, they will be owned by a container specification
                        // which is somewhere in the tree somewhere.
                        add(ref);
                    }
                }
            }
        }

        AbstractSpecification[] children =  spec.getChildrenAsArray(AbstractSpecification.class);
        for(AbstractSpecification child: children)
            autoAddReferencedSpecifications(child);
    }

    void autoAdd(AbstractSpecification spec) {
        if (spec instanceof VariableSpecification
                || spec instanceof DataSpecification
                || spec instanceof StyleSpecification
                || spec instanceof DomainSpecification
                || spec instanceof StyleCycleSpecification) {
                // The undo manager is detached around the add, so an automatic insertion is not
                // recorded as an undoable user edit, and it is restored afterwards. Only the
                // listed types are added here; anything else is ignored.
                if (this.undoManager != null) {
                    UndoManager mgr = this.undoManager;
                    this.undoManager = null;
                    add(spec);
                    this.undoManager = mgr;
                } else {
                    add(spec);
                }
        }
    }

    private void buildFromDocument(Element documentElement) throws VisualizationException {
        String name = documentElement.getNodeName ();
        String version = documentElement.getAttribute (VisualizationSpecification.VERSION);
        
        // A graph root reached through a Document is handled by the converter, without raising the
        // creation flag.
        if (name.startsWith("graph")) {
            // graph element
            final StringWriter updatedSpec = new StringWriter();
            try {
                new XmlSerialization().write(documentElement, updatedSpec);
            } catch (IOException e)  {
                throw new VisualizationIOException(e);
            }

            final ChartItem chartItem = ChartParser.parse(new StringReader(updatedSpec.toString()));
            Converter.fillVisualizationSpecification(this, chartItem);
        }
        else {
            beingCreated = true;

            // An older numeric version, for example "2.8", which is below 2.9, is upgraded in
            // place before it is read. An empty or absent version skips the upgrade.
            if (version != null && version.length() > 0 && Double.valueOf(version) < Double.valueOf(CURRENT_VERSION))
                Converter2.convert(documentElement);

            makeFromXml(documentElement);

            // Schema namespace stuff is not retained as its not part of the AbstractSpecification
            // and thus not stored in the attribute collection.
            removeAttribute(SCHEMA_INSTANCE);
            removeAttribute(SCHEMA_LOCATION);
            removeAttribute(SCHEMA_NAMESPACE);

            beingCreated = false;
        }
    }

    private void buildUsingConverter(Reader content)
            throws VisualizationException {
        try {
            final ChartItem chartItem = ChartParser.parse(content);
            beingCreated = true;
            Converter.fillVisualizationSpecification(this, chartItem);
            beingCreated = false;
        } catch (VisualizationException e)  {
            throw e;
        } catch (Exception e) {
            throw VisualizationInternalException.create(e);
        }
    }

    public final class Debugger {
        public List<WeakReference<SpecificationListener>> getListeners() {
            return listeners;
        }
    }

    public final Debugger debugger = new Debugger();

    /**
     *
     * Find any references to the given specification id, may contain duplicates.
     *
     * @param refId
     *
     * @return all of the references to the given specification, will not return null, may be empty.
     */
    public final Specification[] getReferencesTo(String refId) {
        // References are resolved first, so referrers that hold only an id string are also found.
        checkReferentialIntegrity();
        List<? extends Specification> refs = getReferrers(refId);
        return refs.toArray(new Specification[refs.size()]);
    }
}
