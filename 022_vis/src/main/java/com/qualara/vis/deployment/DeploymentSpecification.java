package com.qualara.vis.deployment;

import com.qualara.vis.deployment.exception.DeploymentException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationSpecificationException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Attribute;
import com.qualara.vis.specification.SpecificationPersistance;
import com.qualara.vis.specification.action.ActionSpecification;
import com.qualara.vis.util.XmlSerialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The document interface for manipulation of Deployment XML documents.
 * 
 */
public class DeploymentSpecification extends AbstractSpecification implements SpecificationPersistance
{

	/**
	 * Key for the version of the deployment specification.
	 */
	private static final String VERSION = "version"; //$NON-NLS-1$

	/**
	 * Schema instance namespace attribute, removed after reading.
	 */
	private static final String SCHEMA_INSTANCE = "xmlns:xsi"; //$NON-NLS-1$

	/**
	 * Default namespace attribute, removed after reading.
	 */
	private static final String SCHEMA_NAMESPACE = "xmlns"; //$NON-NLS-1$

	/**
	 * Schema location attribute, removed after reading.
	 */
	private static final String SCHEMA_LOCATION = "xsi:schemaLocation"; //$NON-NLS-1$

	private static final String CURRENT_VERSION = "1.0"; //$NON-NLS-1$

	private static final String BASE = "visualization"; //$NON-NLS-1$

	/**
	 * Creates a specification object and assigns the version attribute.
	 * 
	 */
	public DeploymentSpecification() {
		super();
		// Every new specification starts at the current format version; the stream, document and
		// reader constructors chain here first, so a version attribute in the parsed XML then
		// overwrites it.
		setAttribute(VERSION, CURRENT_VERSION);
	}

	/**
	 * Creates a deployment specification from an input stream.
	 * 
	 * @param stream
	 *            the source stream
	 * 
	 * @throws DeploymentException
	 *             if error reading the file
	 */
	public DeploymentSpecification(final InputStream stream) throws DeploymentException {
		this();
		try {
			// Parse failures come back as VisualizationException and are rewrapped, so callers
			// only ever handle DeploymentException.
			buildFromDocument(new XmlSerialization().parse(stream));
		} catch (final VisualizationException ve) {
			throw new DeploymentException(ve);
		}
	}

	/** Creates a DeploymentSpecification using the supplied XML document as the model */
	public DeploymentSpecification(final Document doc) throws DeploymentException {
		this();
		buildFromDocument(doc);
	}

	/**
	 * Creates a deployment specification from a reader.
	 * 
	 * @param reader
	 *            the source reader
	 * 
	 * @throws DeploymentException
	 *             if error reading the file
	 */
	public DeploymentSpecification(final Reader reader) throws DeploymentException {
		this();
		try {
			buildFromDocument(new XmlSerialization().parse(reader));
		} catch (final VisualizationException ve) {
			throw new DeploymentException(ve);
		}
	}

	/**
	 * Get all action specifications contained in this deployment object.
	 * 
	 * @return Action specification array
	 */
	public ActionSpecification[] getActionSpecifications() {
		return (ActionSpecification[]) getChildrenAsArray(ActionSpecification.class);
	}

	/**
	 * Get the base chart ID.
	 * 
	 * @return base chart id
	 */
	public String getBase() {
		return (String) getAttributeAsString(BASE);
	}

	/**
	 * Set the base chart ID.
	 * 
	 * @param id
	 *            base chart id
	 */
	public void setBase(final String id) {
		setAttribute(BASE, id);
	}

	/**
	 * Get the version of the layout format.
	 * 
	 * @return the version
	 */
	public float getVersion() {
		// The version is stored as text and read through a double, so "1.0" gives 1.0f.
		return getAttributeAsDouble(VERSION).floatValue();
	}

	/**
	 * Adds the given ActionSpecification object to this deployment specification.
	 * 
	 * @param action
	 *            The ActionSpecification to add.
	 */
	public void addAction(final ActionSpecification action) {
		add(action);
	}

	/**
	 * @see com.qualara.vis.specification.AbstractSpecification#makeFromXml
	 *      (org.w3c.dom.Element)
	 */
	@Override
	public void makeFromXml(final Element element) throws VisualizationSpecificationException {
		// Read the attributes.
		NamedNodeMap nnm = element.getAttributes();
		for (int i = 0; i < nnm.getLength(); i++) {
			Attr obj = (Attr) nnm.item(i);
			// Every XML attribute is copied verbatim, including the namespace and schema location
			// attributes that buildFromDocument strips afterwards.
			setAttributeInternal(obj.getName(), new Attribute(obj.getValue()));
		}
		// Re-apply the id read from the attributes
		String thisId = getId();
		if (thisId != null) {
			setId(thisId);
		}

		// Read children
		NodeList nl = element.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element childElement = (Element) n;
				// Children the base class does not claim are built by node name through
				// DeploymentSpecifications, so an unknown element name fails there rather than
				// being skipped.
				if (!handleChild(childElement)) {
					AbstractSpecification spec;
					spec = DeploymentSpecifications.make(childElement.getNodeName());
					spec.makeFromXml(childElement);
					add(spec);
				}
			}
		}
	}

	public void makeInDocument(final Document doc) {
		addToParent(doc, doc);
	}

	/**
	 * Removes the given ActionSpecification object from this deployment specification.
	 * 
	 * @param action
	 *            The ActionSpecification to remove.
	 */
	public void removeAction(final ActionSpecification action) {
		remove(action);
	}

	/**
	 * Writes the deployment specification to the given Writer.
	 * 
	 * @param writer
	 *            Target Writer to write the specification xml.
	 */
	public void writeXml(final Writer writer) throws IOException {
		new XmlSerialization().write(this, writer);
	}

	/**
	 * Builds from the XML document and strips the schema attributes.
	 */
	private void buildFromDocument(final Document document) throws DeploymentException {
		try {
			makeFromXml(document.getDocumentElement());
		} catch (final VisualizationSpecificationException vse) {
			throw new DeploymentException(vse);
		}
		// Schema attributes are dropped only after the whole tree is read, so they never survive
		// into writeXml output.
		removeAttribute(SCHEMA_INSTANCE);
		removeAttribute(SCHEMA_LOCATION);
		removeAttribute(SCHEMA_NAMESPACE);
	}
}
