package com.qualara.vis.specification;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.DuplicateIdException;
import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.exception.VisualizationRuntimeException;
import com.qualara.vis.exception.VisualizationSpecificationException;
import com.qualara.vis.util.GuardedBy;
import com.qualara.vis.util.Immutable;
import com.qualara.vis.util.StringUtilities;
import com.qualara.vis.util.ThreadSafe;
import com.qualara.vis.util.XmlSerialization;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class for specifications.
 */
@ThreadSafe
public abstract class AbstractSpecification implements Specification, Cloneable {
	/**
	 * The ID attribute.
	 */
	@Immutable
	private static final String ID = "id";

	/**
	 * Number formatter that returns the shortest text representation.
	 */
	@GuardedBy("SERIALIZATION_FORMAT")
	private static final NumberFormat SERIALIZATION_FORMAT;
	static {
		// Eighteen optional fractional digits and no required ones give the shortest text: 2.5
		// becomes "2.5", 3.0 becomes "3" and 0.125 stays "0.125". The separator is forced to '.'
		// so output does not depend on the default locale, and grouping is off so 1234567 is
		// written as "1234567".
		DecimalFormat fmt = new DecimalFormat("0.##################");
		DecimalFormatSymbols symbols = fmt.getDecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		fmt.setDecimalFormatSymbols(symbols);
		fmt.setGroupingUsed(false);
		SERIALIZATION_FORMAT = fmt;
	}

	/**
	 * Counter for assigning unique IDs to all instances of AbstractSpecification and
	 * its sub-classes.
	 */
	@ThreadSafe
	private static final AtomicLong counter = new AtomicLong(0);

	/**
	 * Assigned on instance creation.
	 * Needs to be initialized first before all of the other fields.
	 */
	private ReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Assigned on instance creation and never changes.
	 */
	@GuardedBy("lock")
	private String xmlName;

	/**
	 * The parent of this specification
	 */
	@GuardedBy("lock")
	private AbstractSpecification parent;

	/**
	 * The list of the attributes that are actually references to other
	 * specifications.
	 */
	@GuardedBy("lock")
	private Collection<String> referenceAttributes;

	/**
	 * The attributes of this specification, as a map of names to attributes.
	 * The ID value is stored here as well.
	 */
	@GuardedBy("lock")
	private Map<String, Attribute> attributes = new HashMap<String, Attribute>();

	/**
	 * List of children of this specification.
	 */
	@GuardedBy("lock")
	private List<AbstractSpecification> children = new LinkedList<AbstractSpecification>();

	protected AbstractSpecification() {
		this(Collections.<String>emptySet(), true);
	}

	protected AbstractSpecification(boolean newId) {
		this(Collections.<String>emptySet(), newId);
	}

	protected AbstractSpecification(Collection<String> referenceAttributes) {
		this(referenceAttributes, true);
	}

	/**
	 * Field initializers run before this body, so the lock already exists when the setters below
	 * take it. The XML name must be set before the ID, because getNextID builds the ID from it.
	 */
	private AbstractSpecification(Collection<String> referenceAttributes, boolean newId) {
		this.referenceAttributes = referenceAttributes;
		setXmlName(makeName());
		if (newId) {
			setId(getNextID(this));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ReadWriteLock getLock() {
		return lock;
	}
	
	/**
	 * Set the lock for the tree to use a specific lock.
	 * @param newLock The new lock object to set
	 */
	private void setLock(final ReadWriteLock newLock) {
		this.lock = newLock;
		for (AbstractSpecification c : children) {
			c.setLock(newLock);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final Specification[] getChildren() {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			return children.toArray(new AbstractSpecification[children.size()]);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * {@inheritDoc}
	 * <b>TODO For concurrency, this can't just traverse up to the top object using parent
	 * pointers, because it hasn't got a lock over the whole tree.  The
	 * locking needs fixing, so we can guarantee that a single lock applies
	 * to the complete tree.</b>
	 */
	public final VisualizationSpecification getTop() {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			Specification top = this;
			while (top.getParent() != null) {
				top = top.getParent();
			}
			// A tree whose root is not a VisualizationSpecification has no top, so null is
			// returned.
			if (!(top instanceof VisualizationSpecification)) {
				return null;
			}
			return (VisualizationSpecification) top;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public final <T extends Specification> T[] findTrueDescendantsOfType(Class<T> type) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			List<T> returnValues = new LinkedList<T>();
			addDescendentsMatchingType(returnValues, type);
			return (T[]) returnValues.toArray((Specification[]) Array.newInstance(type, returnValues.size()));
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieves specification attribute value by key
	 * @param key the key to look up
	 * @return the value associated with the key provided, or null if the key is not found
	 */
	public final Attribute getAttribute(String key) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			return attributes.get(key);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Tells whether one of the attributes of this specification is the given
	 * specification (e.g. an element's x variable).
	 */
	public final boolean refersTo(Specification target) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			for (Attribute attribute : attributes.values()) {
				if (attribute != null && attribute.isSpecification() && attribute.asSpecification() == target) {
					return true;
				}
			}
			return false;
		} finally {
			lock.unlock();
		}
	}

	/** Remove all existing attributes, including the ID attribute. */
	protected void clearAttributes() {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			attributes.clear();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Initializes specification using data read from an XML element
	 * @param element the element containing the XML document description for the
	 *        specification
	 * @throws VisualizationSpecificationException if there is an error
	 */
	public void makeFromXml(Element element) throws VisualizationSpecificationException {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			makeFromXml(element, Specifications.getInstance());
		} finally {
			lock.unlock();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void makeFromXml(Element element, SpecificationFactory specificationFactory)
			throws VisualizationSpecificationException {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// Fetch all attributes.
			NamedNodeMap atts = element.getAttributes();
			for (int i = 0; i < atts.getLength(); i++) {
				Attr attr = (Attr) atts.item(i);
				attributes.put(attr.getName(), new Attribute(attr.getValue()));
			}

			// Re-set the ID so the ID counter is kept above it
			String id = getId();
			if (id != null) {
				setId(id);
			}

			// Process the child elements
			NodeList nodes = element.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				// Text, comment and other non-element nodes are skipped.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element childElement = (Element) node;
					if (!handleChild(childElement)) {
						// Elements that handleChild does not take are built by the factory, filled
						// recursively, and then attached through add.
						AbstractSpecification child = specificationFactory.make(childElement.getNodeName(), childElement);
						child.makeFromXml(childElement, specificationFactory);
						add(child);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns the xml representation of this specification.
	 * @return the equivalent xml
	 */
	public final String toXml() {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			XmlSerialization serializer = new XmlSerialization();
			Element structElement = this.toXmlElement();
			StringWriter stringWriter = new StringWriter();
			try {
				serializer.write(structElement, stringWriter);
			} catch (IOException e) { // this should never come up
				throw new VisualizationRuntimeException(e);
			}
			return stringWriter.toString();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns the xml representation of this specification as a parsed DOM element structure.
	 * @return the equivalent xml as an Element
	 */
	public final Element toXmlElement() {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			XmlSerialization serializer = new XmlSerialization();
			Document doc = serializer.makeDocument();
			// The element is built under a temporary "fragment" holder, and its first child is the
			// element created by addToParent.
			Element holder = doc.createElement("fragment");
			addToParent(holder, doc);
			Node node = holder.getFirstChild();
			if (node == null || !(node instanceof Element)) {
				throw new VisualizationRuntimeException("Problem occurred trying to serialize code fragment.  "
						+ "Unable to find representative DOM element.");
			}
			return (Element) node;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Creates a copy of this specification with new IDs. The cloned subgraph
	 * is independent of the original.
	 */
	@Override
	public Object clone() {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			return clone(false);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieves the string form of the specification; non-comprehensive
	 * @return string form of the specification
	 */
	@Override
	public final String toString() {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(super.toString());
			sb.append(" ").append(getIdType());
			if (attributes.isEmpty() == false) {
				sb.append("[");
				boolean first = true;
				for (String key : attributes.keySet()) {
					if (!first) {
						sb.append(",");
					}
					sb.append(key).append("=").append(getAttributeAsString(key));
					first = false;
				}
				sb.append("]");
			}
			
			if (children.size() > 0) {
				boolean firstChild = true;
				sb.append("{");
				for (AbstractSpecification child : children) {
					if (!firstChild) {
						sb.append(",");
					}
					sb.append(child.getIdType());
					firstChild = false;
				}
				sb.append("}");
			}
			return sb.toString();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getId() {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			return getAttributeAsString(ID);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * {@inheritDoc} The base implementation returns the XML name.
	 */
	public String getIdType() {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			return xmlName;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final Identifier getParentIdentifier() {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			return getParent();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final Specification getParent() {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			return parent;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets the parent of this object.
	 * @param parent the new parent.
	 */
	protected void setParent(AbstractSpecification parent) {
		// The local reference keeps hold of the old lock, so it is that lock which is unlocked in
		// finally, even after setLock swaps the field.
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			this.parent = parent;
			// We don't want to inadvertently associate this child with a whole
			// complex of parents.
			if (null == parent) {
				// A detached node gets a fresh lock, so it and its subtree no longer share locking
				// with the former tree.
				setLock(new ReentrantReadWriteLock());
			} else {
				// If we have a parent, make us and all of our children use its lock.
				setLock(parent.getLock());
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Determine if a specification is an immediate child or descendent of this specification.
	 * @param spec The specification we're looking to find.  May not be <code>null</code>.
	 * @return <code>true</code> if the <tt>spec</tt> is an immediate child,
	 * or a child of a child, etc., of this specification; <code>false</code> otherwise.
	 */
	public final boolean containsDescendent(Specification spec) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			for (Specification child : getChildren()) {
				if (child == spec) {
					return true;
				}
				if (child.containsDescendent(spec)) {
					return true;
				}
			}

			return false;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns true if this specification is equivalent to the other specification.
	 * @param spec the specification to compare to
	 * @return true if equivalent, false otherwise
	 */
	public boolean equivalent(Specification spec) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			List visited = new ArrayList();
			return equivalent2((AbstractSpecification) spec, true, visited);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Locates this specification, if it matches, and all descendents of this specification
	 * that match the provided type.
	 * Unlike <code>getChildrenAsArray</code>, this is recursive so it will operate over
	 * the entire children hierarchy of this object.
	 * @param type the type of children to look for.
	 * @return the array of children matching this type.  may be an empty
	 *         array if no children match.
	 */
	@SuppressWarnings("unchecked")
	public final <T extends Specification> T[] findDescendantsOfType(Class<T> type) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			List<T> returnValues = new LinkedList<T>();
			if (type.isInstance(this)) {
				returnValues.add(type.cast(this));
			}
			addDescendentsMatchingType(returnValues, type);

			return (T[]) returnValues.toArray((Specification[]) Array.newInstance(type, returnValues.size()));
		} finally {
			lock.unlock();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean remove(Specification spec) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			if (spec == null) {
				return false; // must not be null
			}
			// Only direct children are removed, and the removed child is detached and given its
			// own lock.
			if (!children.remove(spec)) {
				return false; // not a child, so can't remove it
			}
	
			((AbstractSpecification) spec).setParent(null);
			return true;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Note: this currently includes ourself on the search.  This is an enhancement idea
	 * if we make it so ancestor wouldn't check itself.
	 * @param type the class to search for.
	 * @return the first ancestor that matches the passed-in class.  If not found in the ancestors, null.
	 */
	public final <T extends Specification> T findAncestorOfType(Class<T> type) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			Object spec = this;
			if (type.isInstance(spec)) {
				return type.cast(spec);
			}
			Specification parent = this.getParent();
			while (parent != null) {
				if (type.isInstance(parent)) {
					return type.cast(parent);
				}
				parent = parent.getParent();
			}
	
			return null;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Adds the specification passed in as a child of this specification.
	 * @param spec the child to add
	 */
	protected final void add(AbstractSpecification spec) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// Null and children already present are ignored, so adding twice has no effect.
			if (spec == null || children.contains(spec)) {
				return;
			}
	
			// The child is first detached from any other parent. Under a
			// VisualizationSpecification parent it is also explicitly given a null parent, and
			// with it a fresh lock, before being reattached here.
			if (spec.getParent() != null) {
				if (spec.getParent() == this) {
					return;
				} else if (spec.getParent() instanceof VisualizationSpecification) {
					spec.getParent().remove(spec);
					spec.setParent(null);
				} else {
					spec.getParent().remove(spec);
				}
			}
	
			// setParent comes first so the child and its subtree switch to this tree's lock before
			// being listed among the children.
			spec.setParent(this);
			children.add(spec);
			// Only when this node belongs to a complete tree are the specifications referenced by
			// the new child added to the top.
			VisualizationSpecification top = this.getTop();
			if (top != null) {
				top.autoAddReferencedSpecifications(spec);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * This is the method that should be used to add attributes to the XML element
	 * @param parentElement The parent element
	 */
	protected void addAttributes(Element parentElement) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			// Iterate through the map of attributes, and for each one fetch the simplest way
			// of converting it to a String for writing to XML
			for (String key : attributes.keySet()) {
				Attribute attr = getAttribute(key);
				String value = null;
				if (attr != null) {
					// DecimalFormat is not thread-safe, and this one instance is shared by every
					// specification, so each use holds its monitor.
					synchronized (SERIALIZATION_FORMAT) {
						value = attr.asString(SERIALIZATION_FORMAT);
					}
				}
				parentElement.setAttribute(key, value);
			}
		} finally {
			lock.unlock();
		}
	}

	protected void addChildren(Element parentElement, Document document) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			addChildren(children, parentElement, document);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Adds the children to a DOM element tree in the given document, as children.
	 * @param childCollection the children to be added.  This is a typed collection of AbstractSpecification objects.
	 * @param parentElement the parent element to add the children to.
	 * @param document the document to create the new elements in
	 */
	protected final void addChildren(List<? extends AbstractSpecification> childCollection, Element parentElement,
			Document document) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			for (AbstractSpecification child : childCollection) {
				child.addToParent(parentElement, document);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieves a list of all of the specifications that reference an id.
	 * @param id the id of the specification that is to be checked
	 * @return the list of specifications that reference the id, it is an
	 *       empty list if no specifications reference the id
	 */
	@SuppressWarnings("unchecked")
	final List<? extends AbstractSpecification> getReferrers(String id) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			if (id == null) {
				return new ArrayList<AbstractSpecification>();
			}
			int changeCount = 0;
			List<AbstractSpecification> referrers = new ArrayList<AbstractSpecification>();
			// The whole subtree, this node included, is scanned. Every node holding this ID is
			// counted and every node referring to it is collected, and the duplicate check runs
			// only after the full scan.
			for (AbstractSpecification child : findDescendantsOfType(AbstractSpecification.class)) {
				if (id.equals(child.getId())) {
					changeCount++;
				}
				if (child.refersTo(id)) {
					referrers.add(child);
				}
			}
			// More than one node holding the ID throws DuplicateIdException. Zero holders is
			// allowed and still returns the referrers.
			if (changeCount > 1) {
				throw new DuplicateIdException(id, changeCount);
			}
			return referrers;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Determines if this is a specification refers to the specification with the provided id.
	 * @param id the id to compare to
	 * @return true if the id is a reference, false otherwise
	 */
	private boolean refersTo(String id) {
		assert id != null;
		// Only the declared reference attributes are checked, and each is split on ';' and every
		// part is compared to the ID.
		for (String s : referenceAttributes) {
			Attribute attr = attributes.get(s);
			if (attr == null) {
				continue;
			}
			for (String ref : StringUtilities.toArray(attr.asString(), ';', true)) {
				if (id.equals(ref)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Adds a DOM-type element representing this specification to the parent node.
	 * @param parentElement the parent element, can't be null
	 * @param document the document tree, can't be null
	 * @return the newly created element added, never null
	 */
	protected Element addToParent(Node parentElement, Document document) {
		final Lock myLock = getLock().readLock();
		myLock.lock();
		try {
			Element ourElement = document.createElement(getIdType());
			// The ID is written first. The copy of it in the attribute map is written again by
			// addAttributes with the same value.
			if (getId() != null) {
				ourElement.setAttribute(ID, getId());
			}
			addAttributes(ourElement);
			addChildren(ourElement, document);
			parentElement.appendChild(ourElement);
			return ourElement;
		} finally {
			myLock.unlock();
		}
	}

	/**
	 * Creates a copy of this specification. The cloned subgraph
	 * is independent of the original.
	 * @return the cloned object
	 * @param copyIDs whether to copy the IDs from the cloned object or assign new ones.
	 */
	protected AbstractSpecification clone(boolean copyIDs) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			try {
				// super.clone is shallow, so the lock, children list, attributes and reference
				// list are all still shared at this point. Each is replaced below, and the lock
				// first, so the clone's setters do not lock the original's lock.
				AbstractSpecification localClone = (AbstractSpecification) super.clone();
				localClone.lock = new ReentrantReadWriteLock();
				localClone.setChildrenAsList(new LinkedList<AbstractSpecification>());
				localClone.copyAttributes(this);
				if (copyIDs) {
					String id = this.getId();
					localClone.setId(id);
				} else {
					// A new ID comes from the counter and uses the clone's XML name.
					localClone.setId(getNextID(localClone));
				}
				// Detaching gives the clone another fresh lock and a null parent, before the
				// children are copied in and adopt that lock.
				localClone.setParent(null);
				// Each child is cloned recursively with the same copyIDs flag, so the whole
				// subtree either keeps its IDs or gets new ones.
				localClone.copyChildren(this, copyIDs);
				localClone.referenceAttributes = new LinkedList<String>(referenceAttributes);
				return localClone;
			} catch (CloneNotSupportedException e) {
				throw new UnsupportedOperationException("Clone is not supported");
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Converts the named attribute to contents of the specified element.
	 * The attribute is removed from the element.
	 * If the element already has content, then the new content is added with the previous
	 * content.
	 * @param parentElement the parent element to add the new content to
	 * @param document the document that has the header information
	 * @param name the name of the attribute to get the contents from
	 */
	protected final void convertAttributeToContent(Element parentElement, Document document, String name) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			String value = this.getAttributeAsString(name);
			if (value != null) {
				parentElement.appendChild(document.createTextNode(value));
				parentElement.removeAttribute(name);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Converts text content for the specified element to an attribute.
	 * @param parentElement the parent element
	 * @param attributeName the name of the attribute to create
	 */
	protected final void convertContentToAttribute(Element parentElement, String attributeName) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			NodeList kids = parentElement.getChildNodes();
			int length = kids.getLength();
			for (int i = 0; i < length; i++) {
				Node item = kids.item(i);
				if (item.getNodeType() == Node.TEXT_NODE) {
					setAttribute(attributeName, item.getNodeValue());
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Copy attributes from other specification to this one.
	 * @param otherRef the reference to the other specification
	 */
	protected final void copyAttributes(AbstractSpecification otherRef) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// The receiver's own ID is kept: it is read before the map is replaced and restored
			// afterwards, and the source's ID is never copied.
			String id = getId();
			attributes = new HashMap<String, Attribute>();
			Map<String, Attribute> otherAttributes = otherRef.attributes;
			for (Map.Entry<String, Attribute> entry : otherAttributes.entrySet()) {
				if (entry.getKey().equals(ID)) {
					continue; // Don't copy the ID attribute
				}
				Attribute value = entry.getValue();
				// Resolved references are stored back as ID strings, so the copy does not point at
				// objects in the source tree and resolves them again in its own tree.
				if (value.isSpecification()) {
					// Convert references to other specification by id
					attributes.put(entry.getKey(), new Attribute(value.asString()));
				} else {
					// Otherwise a full clone of the attribute
					attributes.put(entry.getKey(), (Attribute) value.clone());
				}
			}
			setId(id);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Copy the children from one specification to this one.
	 * @param otherRef the other specification
	 * @param copyIDs whether or not to copy the IDs for the children
	 */
	protected final void copyChildren(AbstractSpecification otherRef, boolean copyIDs) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			for (Specification s : otherRef.getChildren()) {
				// The child clone is listed first and then given this node as parent, which moves
				// it onto this node's lock.
				AbstractSpecification newChild = ((AbstractSpecification) s).clone(copyIDs);
				this.children.add(newChild);
				newChild.setParent(this);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Finds the specification with the given id among this Specification and its descendants.
	 * @param id The id of the child to find
	 * @return The Specification with the given id
	 * @throws DuplicateIdException if the id is found more than once, something is wrong
	 */
	protected final Specification findChildSpecification(String id) throws DuplicateIdException {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {

			// No match returns null, one match returns that node, and two or more throw
			// DuplicateIdException with the count.
			List<Specification> specsById = getAllSpecificationsWithID(id);
			if (specsById.size() == 1) {
				return specsById.get(0);
			} else if (specsById.size() != 0) {
				throw new DuplicateIdException(id, specsById.size());
			}
			return null; // not found
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Collects this specification and its descendants that have the given id.
	 */
	private List<Specification> getAllSpecificationsWithID(String id) {
		AbstractSpecification[] dependents = this
				.findDescendantsOfType(AbstractSpecification.class);
		ArrayList<Specification> returnList = new ArrayList<Specification>(10);
		for (Specification s : dependents) {
			if (id.equals(s.getId())) {
				returnList.add(s);
			}
		}
		returnList.trimToSize();
		return returnList;
	}

	/**
	 * Retrieves the value of the 'attributeName' attribute as a Boolean
	 * @param attributeName the name of the attribute to retrieve
	 * @return Boolean value associated with the attribute in the specification
	 */
	protected final Boolean getAttributeAsBoolean(String attributeName) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			Attribute attr = getAttribute(attributeName);
			return (attr == null) ? null : attr.asBoolean();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieves a data value from the given attribute
	 * @param attributeName the key of the attribute to retrieve
	 * @return the data value, or null if not found
	 */
	protected final DataValue getAttributeAsDataValue(String attributeName) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			Attribute attr = getAttribute(attributeName);
			return (attr == null) ? null : attr.asDataValue();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieves a date from the given attribute
	 * @param attributeName the key of the attribute to retrieve
	 * @return the date, or null if not found
	 */
	protected final Date getAttributeAsDate(String attributeName) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			Attribute attr = getAttribute(attributeName);
			return (attr == null) ? null : attr.asDate();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieves a double from the given attribute.
	 * @param attributeName the key of the attribute to retrieve
	 * @return the double associated with the key specified.
	 *         If the attribute is not present, then null ia returned.
	 */
	protected final Double getAttributeAsDouble(String attributeName) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			Attribute attr = getAttribute(attributeName);
			return (attr == null) ? null : attr.asDouble();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Searches for an Enumerated type with stored text value that matches the attributeName and is of a
	 * specific Enumerated type.
	 * @param attributeName stored text value used to identify the Enumerated type to be loaded
	 * @param asType specific Enumerated type to be loaded
	 * @return found matching Enumerated type
	 * @param <T> specific subclass of EnumeratedType
	 */
	protected final <T extends EnumeratedType> T getAttributeAsEnumerated(String attributeName, Class<T> asType) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			Attribute attr = getAttribute(attributeName);
			return (attr == null) ? null : EnumeratedType.get(attr.asString(), asType);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieves a float from the given attribute
	 * @param attributeName the key of the attribute to retrieve
	 * @return the float, or null if the attribute isn't found
	 */
	protected final Float getAttributeAsFloat(String attributeName) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			Attribute attr = getAttribute(attributeName);
			if (attr == null) {
				return null;
			}
			// The stored value is read as a double and narrowed to float.
			return attr.asDouble().floatValue();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * @param attributeName the name of the attribute to retrieve
	 * @return Integer value associated with the attribute in the specification
	 */
	protected final Integer getAttributeAsInt(String attributeName) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			Attribute attr = getAttribute(attributeName);
			return (attr == null) ? null : attr.asInt();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieves a Length from the given attribute.
	 * @param attributeName the key of the attribute to retrieve
	 * @return the Length, or null if the attribute isn't found
	 */
	protected final Length getAttributeAsLength(String attributeName) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			Attribute attr = getAttribute(attributeName);
			return (attr == null) ? null : attr.asLength();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieves a specification from the given attribute.  The
	 * attribute may either be assigned the specification directly, or
	 * the specification ID.
	 * @param attributeName the name of the attribute to retrieve
	 * @return the specification indicated by the attribute, null if
	 *         not found
	 */
	protected final Specification getAttributeAsSpecification(String attributeName) {
		// Get the write lock, because what we're doing is likely to update
		// the attribute.
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// Only attributes declared as references may be read as specifications. Anything else
			// throws UndeclaredReferenceException.
			if (!referenceAttributes.contains(attributeName)) {
				throw new UndeclaredReferenceException(this, attributeName);
			}
	
			Attribute attr = getAttribute(attributeName);
			if (attr == null) {
				return null;
			}
			if (attr.isSpecification()) {
				// Easy case is that we have a reference
				return attr.asSpecification();
			}
			// Otherwise, we need to get the reference by doing a search for
			// the specification by id
			AbstractSpecification spec = getReferencedSpecification(attr.asString());
			// Store as a reference for future efficiency
			setAttribute(attributeName, spec);
			return spec;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * @param attributeName the name of the attribute to retrieve
	 * @return String value associated with the attribute in the specification
	 */
	protected String getAttributeAsString(String attributeName) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			Attribute attr = getAttribute(attributeName);
			return (attr == null) ? null : attr.asString();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * @param attributeName the name of the attribute to retrieve
	 * @return String value associated with the attribute in the specification split and
	 *        returned like an array list
	 */
	protected final String[] getAttributeAsStringArray(String attributeName) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			String value = getAttributeAsString(attributeName);
			// A null or empty value gives an empty array rather than null.
			if (value == null || value.length() == 0) {
				return new String[0];
			}
			return StringUtilities.toArray(value, ';', false);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieves a map of all of the attributes stringified
	 * @return map of all attributes keys to their String values
	 */
	protected final Map<String,String> getAttributesStringified() {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			Map<String,String> map = new LinkedHashMap<String,String>();
			// Keys are sorted so the returned map has a stable, alphabetical order, unlike the
			// HashMap it comes from.
			List<String> keyList = new LinkedList<String>(attributes.keySet());
			Collections.sort(keyList);
			for (String key : keyList) {
				map.put(key, getAttributeAsString(key));
			}
			return map;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieves a child of a specific specification.  This will return the first
	 * instance of the child corresponding to the specicication class type provided.
	 * <b>TODO</b> It should probably instead throw an exception if more than one object of the
	 * requested type is found among the children.
	 * @param clazz the type of the child specification to retrieve.
	 * @return The first instance of the child matching the specification type, or null if
	 *         not found.
	 * @param <T> The AbstractSpecification implementation we are looking for in the children
	 */
	protected final <T extends AbstractSpecification> T getChild(Class<T> clazz) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			for (AbstractSpecification spec : children) {
				if (clazz.isInstance(spec)) {
					return clazz.cast(spec);
				}
			}
			return null;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieves all children that match the Class type.
	 * This will <b>NOT</b> return grandchildren - only immediate children.
	 * @param clazz The particular class we're filtering on
	 * @return An array of T elements containing matching children
	 * @param <T> The AbstractSpecificaton implementation we're looking for
	 */
	@SuppressWarnings("unchecked")
	protected final <T extends AbstractSpecification> T[] getChildrenAsArray(Class<T> clazz) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			List<T> matches = getMatchingChildrenOfType(clazz);
			return (T[]) matches.toArray((AbstractSpecification[]) Array.newInstance(clazz, matches.size()));
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retrieves a list of all children matching a given type.
	 * Helper method to make API creation easier.
	 * @param clazz can't be null
	 * @param <T> a specification subtype
	 * @return a list, not null
	 */
	protected final <T extends AbstractSpecification> List<T> getMatchingChildrenOfType(Class<T> clazz) {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			List<T> returnValues = new LinkedList<T>();
			for (AbstractSpecification spec : children) {
				if (clazz.isInstance(spec)) {
					returnValues.add(clazz.cast(spec));
				}
			}

			return returnValues;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Get the list of attributes that are really references.
	 * @return The collection of attributes that are references
	 */
	protected final Collection<String> getReferenceAttributes() {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			return referenceAttributes;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Set the list if attributes that are references to other non-child
	 * specifications.
	 * @param referenceAttributes The new collection of attributes.
	 */
	protected final void setReferenceAttributes(Collection<String> referenceAttributes) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			this.referenceAttributes = referenceAttributes;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Gives subclasses a chance to process a child element themselves.
	 * The base implementation handles nothing.
	 * @param childElement the xml dom element representing the child
	 * @return true if the child is handled, false otherwise
	 */
	protected boolean handleChild(Element childElement) {
		return false;
	}

	/**
	 * Creates the element name for this specification.  The base implementation uses
	 * the convention that we strip the leading package and everything from
	 * the last 'Specification' forward (which requires that any subclass
	 * of AbstractSpecification follow this convention).  If we can't find
	 * Specification, then we use the full class name, which will give us
	 * a way to figure out what classes are using the wrong convention.
	 * @return the name of the element
	 */
	protected String makeName() {
		// Takes the simple class name and cuts it at the last "Specification", or at "Properties"
		// when "Specification" is absent, then lower-cases the first letter. For example
		// "pkg.BarChartSpecification" becomes "barChart" and "pkg.AxisProperties" becomes "axis".
		String className = getClass().getName();

		int dotIndex = className.lastIndexOf('.');
		int specIndex = className.lastIndexOf("Specification");
		int propsIndex = className.lastIndexOf("Properties");
		// In some cases the properties name difference forces
		// Specification to not be part of the class name.
		if (propsIndex > 0 && specIndex < 0) {
			specIndex = propsIndex;
		}

		// If we didn't find a Specification name, use the full class name.
		String shortName = (dotIndex >= 0 && specIndex >= 0) ? className.substring(dotIndex + 1, specIndex)
				: className;
		// The name starts with an uppper class (we're unlikely to ever run
		// into non-english alphabets here).
		return shortName.substring(0, 1).toLowerCase(Locale.US) + shortName.substring(1);
	}

	/**
	 * Remove the named attribute.
	 * @param attributeName attribute to be removed from the set of attributes
	 */
	protected final void removeAttribute(String attributeName) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			Attribute attr = attributes.get(attributeName);
			if (attr == null) {
				return;
			}

			attributes.remove(attributeName);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets an attribute of the specification to a string.
	 * @param attributeName the key of the attribute to set
	 * @param value the value to set for the attribute
	 */
	protected final void setAttribute(String attributeName, String value) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// A null value removes the attribute, as the other object setters below also do.
			if (value == null) {
				removeAttribute(attributeName);
			} else {
				setAttribute(attributeName, new Attribute(value));
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets an attribute of the specification to a double
	 * @param attributeName the key of the attribute to set
	 * @param value the value to set for the attribute
	 */
	protected final void setAttribute(String attributeName, double value) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			setAttribute(attributeName, new Attribute(value));
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets an attribute of the specification to a boolean
	 * @param attributeName the key of the attribute to set
	 * @param value the value to set for the attribute
	 */
	protected final void setAttribute(String attributeName, boolean value) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			setAttribute(attributeName, new Attribute(value));
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets an attribute of the specification to a integer
	 * @param attributeName the key of the attribute to set
	 * @param value the value to set for the attribute
	 */
	protected final void setAttribute(String attributeName, int value) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			setAttribute(attributeName, new Attribute(value));
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets the named attribute in the set of attributes to the named enumerated value.
	 * If the named enumerated value is null, the attribute is removed from the set of attributes.
	 * @param attributeName name of the EnumeratedType attribute in the set of attributes
	 * @param attributeValue the value to set the named attribute to
	 */
	protected final void setAttribute(String attributeName, EnumeratedType attributeValue) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			if (attributeValue == null) {
				removeAttribute(attributeName);
			} else {
				setAttribute(attributeName, attributeValue.toString());
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets an attribute of the specification to a Boolean
	 * @param attributeName the key of the attribute to set
	 * @param value the value to set for the attribute
	 */
	protected final void setAttribute(String attributeName, Boolean value) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			if (value == null) {
				removeAttribute(attributeName);
			} else {
				setAttribute(attributeName, new Attribute(value.booleanValue()));
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets an attribute of the specification to a Double
	 * @param attributeName the key of the attribute to set
	 * @param value the value to set for the attribute
	 */
	protected final void setAttribute(String attributeName, Double value) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			if (value == null) {
				removeAttribute(attributeName);
			} else {
				setAttribute(attributeName, new Attribute(value.doubleValue()));
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets an attribute of the specification to a Integer
	 * @param attributeName the key of the attribute to set
	 * @param value the value to set for the attribute
	 */
	protected final void setAttribute(String attributeName, Integer value) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			if (value == null) {
				removeAttribute(attributeName);
			} else {
				setAttribute(attributeName, new Attribute(value.intValue()));
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets the named attribute in the set of attributes to the named dataValue.
	 * If the named dataValue is null, the attribute is removed from the set of attributes.
	 * @param attributeName name of the DataValue attribute in the set of attributes
	 * @param dataValue the value to set it to
	 */
	protected final void setAttribute(String attributeName, DataValue dataValue) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			if (dataValue == null) {
				removeAttribute(attributeName);
			} else {
				Attribute attr = new Attribute(dataValue);
				setAttribute(attributeName, attr);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets an attribute of the specification to a date
	 * @param attributeName the key of the attribute to set
	 * @param value the value to set for the attribute
	 */
	protected final void setAttribute(String attributeName, Date value) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			if (value == null) {
				removeAttribute(attributeName);
			} else {
				Attribute attr = new Attribute(value);
				setAttribute(attributeName, attr);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets an attribute of the specification to a reference to the
	 * specification.  The attribute must be declared as a reference
	 * attribute (by being in the collection of reference attributes)
	 * @param attributeName the key of the attribute to set
	 * @param value the specification to be referenced.
	 */
	protected final void setAttribute(String attributeName, Specification value) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			if (value == null) {
				removeAttribute(attributeName);
			} else {
				if (!referenceAttributes.contains(attributeName)) {
					throw new UndeclaredReferenceException(this, attributeName);
				}
				Attribute attr = new Attribute(value);
				setAttribute(attributeName, attr);
				// A referenced specification that has no parent yet is added to the top of this
				// tree, if there is one, so that its ID can later be resolved.
				if (value.getParent() == null) {
					VisualizationSpecification top = this.getTop();
					if (top != null) {
						top.autoAdd((AbstractSpecification) value);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets an attribute of the specification to a list of references to the
	 * specification.  The attribute must be declared as a reference
	 * attribute (by being in the collection of reference attributes)
	 * @param attributeName the key of the attribute to set
	 * @param value the specifications to be referenced.
	 */
	protected final void setAttribute(String attributeName, Specification[] value) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// A null or empty array removes the attribute. Otherwise the specifications' IDs are
			// joined with ';', so "a_1" and "b_2" are stored as "a_1;b_2".
			if (value == null || value.length == 0) {
				this.removeAttribute(attributeName);
			} else {
				if (!referenceAttributes.contains(attributeName)) {
					throw new UndeclaredReferenceException(this, attributeName);
				}
				String[] ids = new String[value.length];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = value[i].getId();
				}
				this.setAttribute(attributeName, new Attribute(StringUtilities.fromArray(ids, ';')));
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets an attribute that is an array of Strings.  No special meaning is taken
	 * for escaping.  This really won't work well if there are array separators in the
	 * strings.
	 * @param attributeName The attribute name
	 * @param values The values to set.  <code>null</code> or lists of
	 *          zero length are treated as unset.
	 */
	protected final void setAttribute(String attributeName, String[] values) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			if (values == null || values.length == 0) {
				this.removeAttribute(attributeName);
			} else {
				setAttribute(attributeName, StringUtilities.fromArray(values, ';'));
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets the named attribute in the set of attributes to the named lengthValue.
	 * If the named lengthValue is null, the attribute is removed from the set of attributes.
	 * @param attributeName name of the Length attribute in the set of attributes
	 * @param lengthValue the value to set it to
	 */
	protected final void setAttribute(String attributeName, Length lengthValue) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			if (lengthValue == null) {
				removeAttribute(attributeName);
			} else {
				Attribute attr = new Attribute(lengthValue);
				setAttribute(attributeName, attr);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets an attribute of the specification to a new value.
	 * @param attributeName the key of the attribute to set
	 * @param newAttribute the new attribute to store into the collection of attributes
	 */
	protected final void setAttribute(String attributeName, Attribute newAttribute) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// The ID can only be changed through setId, which also updates the counter, or through
			// setAttributeInternal.
			if (attributeName.equals(ID)) {
				throw new SpecificationException("Cannot set a specification's id");
			}
			attributes.put(attributeName, newAttribute);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * For internal use only, this allows you to set the ID (or any attribute, there's no check here).
	 * This should only be used in cases where a property other than ID needs to be set internally that is NOT
	 * available in the public API.
	 * @param attributeName the key of the attribute to set
	 * @param newAttribute the new attribute to store into the collection of attributes
	 */
	protected final void setAttributeInternal(String attributeName, Attribute newAttribute) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			attributes.put(attributeName, newAttribute);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets the id of the specification
	 * @param id the new id for the specification
	 */
	protected final void setId(String id) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// A null ID removes the attribute, so getId then returns null.
			if (id == null) {
				attributes.remove(ID);
			} else {
				// Ensure high water mark for new ID values
				int num = AbstractSpecification.extractTrailingNumber(id);
				long oldCounter = counter.get();
				if (oldCounter < num) {
					counter.compareAndSet(oldCounter, num + 1);
				}
				attributes.put(ID, new Attribute(id));
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Utility for descendant methods.
	 * @param returnValues The lest to be appended to.
	 * @param type The desired type of Specification
	 * @param <T> The type of the Specification
	 */
	private <T extends Specification> void addDescendentsMatchingType(Collection<T> returnValues, Class<T> type) {
		for (AbstractSpecification child : children) {
			if (type.isInstance(child)) {
				returnValues.add(type.cast(child));
			}
			child.addDescendentsMatchingType(returnValues, type);
		}
	}

	private boolean areAttributesEquivalent(AbstractSpecification otherRef, final boolean compareReferences,
			List visited) {
		// The ID attribute counts towards the size check, but its value is skipped in the loop
		// below.
		if (this.attributes.size() != otherRef.attributes.size()) {
			return false;
		}
		VisualizationSpecification thisTop = this.getTop();
		VisualizationSpecification otherTop = otherRef.getTop();
		for (String key : this.attributes.keySet()) {
			if (key.equals(ID)) {
				continue;
			}
			Attribute otherAttr = this.attributes.get(key);
			Attribute theirAttr = otherRef.attributes.get(key);
			if (theirAttr == null) {
				return false;
			}
			// Values are compared as strings. A difference fails at once unless the key is a
			// declared reference, in which case the referenced specifications are compared
			// instead.
			if (!otherAttr.asString().equals(theirAttr.asString())) {
				if (!this.referenceAttributes.contains(key)) {
					Logger.getLogger("spss.vis.speification").log(
							Level.FINE,
							"Attribute " + key + " are not equivalent. This specification's attribute "
									+ "has value of " + otherAttr.asString()
									+ ".  Other specification's attribute has value of " + theirAttr.asString() + ".");
					return false;
				}
				// now, check each reference
				if ((thisTop == null && otherTop == null))
				// neither is part of a complete specification
				{
					continue;
				}
				if (compareReferences && !referenceSpecificationEquivalent(otherRef, key, visited)) {
					return false;
				}

			} else {
				// Identical reference strings in different trees may still point at different
				// content, so the references are followed when comparing is enabled.
				if (this.referenceAttributes.contains(key) && thisTop != otherTop && compareReferences
						&& !referenceSpecificationEquivalent(otherRef, key, visited))
				// identical ids
				{
					return false;
				}
			}
		}
		return true;
	}

	private List<Specification> getChilderenWithoutExtensionSpecifications() {
		List<Specification> retval = new ArrayList<Specification>(children.size());
		for (AbstractSpecification child : children) {
			// Extension specifications are left out of both sides before children are counted and
			// matched.
			if (!(child instanceof ExtensionSpecification)) {
				retval.add(child);
			}
		}

		return retval;
	}

	private boolean areChildrenEquivalent(AbstractSpecification otherRef, List visited) {
		List<Specification> ourChildren = getChilderenWithoutExtensionSpecifications();
		List<Specification> theirChildren = otherRef.getChilderenWithoutExtensionSpecifications();
		if (theirChildren.size() != ourChildren.size()) {
			return false;
		}
		// At this point, we want to make sure that for all our ourChildren, we have identical other children.
		for (Specification ourChild : ourChildren) {
			// try to fine one of theirChildren that's equivalent to ourChild.
			boolean foundChild = false;
			for (Specification theirChild : theirChildren) {
				// visited is a list of ids that makes it unnecessary to recurse into formerly visited references.
				if (((AbstractSpecification) theirChild).equivalent2((AbstractSpecification) ourChild, true, visited)) {
					// Each matched child is removed, so one of the other side's children cannot
					// match two of ours. The removal is from a fresh list, and the loop is left at
					// once with break.
					theirChildren.remove(theirChild);
					foundChild = true;
					break;
				}
			}
			if (!foundChild) {
				return false;
			}
		}
		return true;
	}

	private boolean checkEquivalence(String ourSpecId, String theirSpecId, AbstractSpecification theirSpec,
			List visited) {
		// Equal IDs are treated as equivalent without being resolved.
		if (ourSpecId.equals(theirSpecId)) {
			return true;
		}
		AbstractSpecification referencedSpec = getReferencedSpecification(ourSpecId);
		AbstractSpecification otherReferencedSpec = theirSpec.getReferencedSpecification(theirSpecId);
		if ((referencedSpec instanceof VisualizationSpecification)
				&& (otherReferencedSpec instanceof VisualizationSpecification)) {
			// When both references resolve to the tops of their own trees, they count as
			// equivalent.
			if (referencedSpec == this.getTop() && otherReferencedSpec == otherReferencedSpec.getTop()) {
				return true;
			}
			if (otherReferencedSpec == otherReferencedSpec.getTop()) {
				return false;
			}

		}
		// Visited IDs stop endless recursion through cyclic references, and a reference already
		// visited counts as equivalent. References are compared without following their own
		// references further.
		if (!visited.contains(ourSpecId)) {
			visited.add(ourSpecId);
			return referencedSpec.equivalent2(otherReferencedSpec, false, visited);
		}
		return true;
	}

	/**
	 * @param otherRef to compare
	 * @param compareReferences - whether to follow this reference while doing the comparison
	 * @param visited - a list of refenrece-es used to detect where we have already visited in recursion
	 * @return <code>true</code> if the class, attributes and children are equivalent
	 */
	private boolean equivalent2(AbstractSpecification otherRef, final boolean compareReferences, List visited) {
		if (otherRef == null) {
			return false;
		}
		if (!this.getClass().equals(otherRef.getClass())) {
			Logger.getLogger("spss.vis.specification").log(
					Level.FINE,
					"Other specification has a different class.  This class is " + this.getClass() + " and"
							+ "the other class is " + otherRef.getClass());
			return false;
		}

		if (!areAttributesEquivalent(otherRef, compareReferences, visited)) {
			Logger.getLogger("spss.vis.specification").log(Level.FINE,
					"Other specification's attribute are not equivalent.");
			return false;
		}

		if (!areChildrenEquivalent(otherRef, visited)) {
			Logger.getLogger("spss.vis.specification").log(Level.FINE,
					"Other specification's children are not equivalent.");
			return false;
		}

		return true;
	}

	/**
	 * Produces the XML name, an underscore and the next counter value, for example "bar_7".
	 * Counter values are unique across all instances in the process.
	 */
	private static String getNextID(AbstractSpecification specification) {
		long id = AbstractSpecification.counter.incrementAndGet();
		return specification.getXmlName() + "_" + id;
	}

	/**
	 * Retrieved the specification represented by the provided id.  This is, of course, only relevant
	 * for specifications that actually have a parent, since otherwise there is nothing to be
	 * referenced--in effect, this specification is the only one there is.
	 * @param id the id (guid) of the specification to be retrieved
	 * @return the specification that this id refers to
	 */
	private AbstractSpecification getReferencedSpecification(String id) {
		// IDs are only resolved from the top of a complete tree. An unknown ID throws
		// SpecificationException, and a tree without a VisualizationSpecification top throws
		// IllegalStateException.
		Specification top = this;
		while (top.getParent() != null) {
			top = top.getParent();
		}
		if (top instanceof VisualizationSpecification) {
			AbstractSpecification returnValue = (AbstractSpecification) ((VisualizationSpecification) top)
					.getSpecification(id);
			if (returnValue == null) {
				throw new SpecificationException("No specification defined for id '" + id + "'");
			}
			return returnValue;
		}
		throw new IllegalStateException("Attribute '" + id + "' was defined by id, and is not part of a complete "
				+ "specification, so it cannot be converted to a reference");
	}

	/**
	 * Splits both attribute values into lists of ids and checks that the referenced
	 * specifications are pairwise equivalent.
	 * @param otherSpec the specification to compare to
	 * @param key the key to the reference specification in each
	 * @param visited the list of visitors
	 * @return true if the attribute references specifications that are equivalent, false otherwise
	 */
	private boolean referenceSpecificationEquivalent(AbstractSpecification otherSpec, String key, List visited) {
		Attribute ourAttr = getAttribute(key);
		Attribute theirAttr = otherSpec.getAttribute(key);
		if ((ourAttr == null) && (theirAttr == null)) {
			return true;
		}
		if ((ourAttr == null) || (theirAttr == null)) {
			return false;
		}
		String ourSpecIdString = ourAttr.asString();
		String theirSpecIdString = theirAttr.asString();
		// Both values are split on ';' and compared pairwise in order, so lists of different
		// lengths are never equivalent.
		String[] ourSpecIds = StringUtilities.toArray(ourSpecIdString, ';', true);
		String[] theirSpecIds = StringUtilities.toArray(theirSpecIdString, ';', true);
		if (ourSpecIds.length != theirSpecIds.length) {
			return false;
		}
		for (int i = 0; i < theirSpecIds.length; i++) {
			if (!checkEquivalence(ourSpecIds[i], theirSpecIds[i], otherSpec, visited)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Because of API issues, this must be declared as not ever using a write lock.
	 * @return xmlName
	 */
	final String getXmlName() {
		final Lock lock = getLock().readLock();
		lock.lock();
		try {
			return xmlName;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets the XMLname
	 * @param xmlName the xmlname
	 */
	protected final void setXmlName(String xmlName) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			this.xmlName = xmlName;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Replaces the list of children.
	 * @param newChildren the children
	 */
	protected final void setChildrenAsList(List<AbstractSpecification> newChildren) {
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			this.children = newChildren;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Extracts the trailing number from a string.
	 * @param str - the string to evaluate
	 * @return the number that trails the string; 0 if there is no trailing number
	 */
	static int extractTrailingNumber(String str) {
		// Returns the run of digits at the end of the string. "bar_12" gives 12, "bar" and "" give
		// 0, and a run too long for an int gives 0 through the caught NumberFormatException.
		if (str.length() == 0) {
			return 0;
		}

		// find where the number begins
		int begIndex;
		// This scans backwards until it meets a non-digit. begIndex ends up at the first digit of
		// the trailing run, or at 0 if the whole string is digits.
		for (begIndex = str.length(); begIndex > 0; begIndex--) {
			if (!Character.isDigit(str.charAt(begIndex - 1))) {
				break;
			}
		}

		// if no number return 0;
		if (begIndex == str.length()) {
			return 0;
		}

		// convert string to number
		try {
			return Integer.parseInt(str.substring(begIndex, str.length()));
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	/** @return The string that represents the list (does not end with ;). */
	protected static String parseIntArrayToString(int[] list) {
		if (list == null) {
			return null;
		}

		// An empty array gives "", and a null array gives null.
		String propString = "";
		if (list.length > 0) {
			propString += list[0];
		}
		for (int i = 1; i < list.length; i++) {
			propString += ";";
			propString += Integer.toString(list[i]);
		}
		return propString;
	}

	/** @return The string that represents the list (does not end with ;). */
	protected static String parseDoubleArrayToString(double[] list) {
		if (list == null) {
			return null;
		}

		String propString = "";
		if (list.length > 0) {
			propString += list[0];
		}
		for (int i = 1; i < list.length; i++) {
			propString += ";";
			propString += list[i];
		}
		return propString;
	}

	/** @return The parsed int list, or null if the string is null */
	protected static int[] parseStringToIntArray(String list) {
		if (list == null) {
			return null;
		}

		// An empty string splits into one empty element, so parsing it throws
		// NumberFormatException.
		String[] dataStrs = list.split(";");

		int[] values = new int[dataStrs.length];
		for (int i = 0; i < dataStrs.length; i++) {
			values[i] = Integer.parseInt(dataStrs[i]);

		}

		return values;
	}

	/** @return The parsed double list, or null if the string is null */
	protected static double[] parseStringToDoubleArray(String list) {
		if (list == null) {
			return null;
		}

		String[] dataStrs = list.split(";");

		double[] values = new double[dataStrs.length];
		for (int i = 0; i < dataStrs.length; i++) {
			values[i] = StringUtilities.parseDouble(dataStrs[i]);

		}

		return values;
	}

}
