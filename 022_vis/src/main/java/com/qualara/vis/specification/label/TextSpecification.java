package com.qualara.vis.specification.label;

import com.qualara.vis.exception.VisualizationSpecificationException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.SpecificationFactory;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.specification.style.TextStyle;

import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A run of text in a label, with its own style and position (normal, superscript or
 * subscript). The text is written as the content of the XML element. A text may define a
 * reference (such as a footnote mark) or be shown only where a reference it uses is defined.
 */
public class TextSpecification extends AbstractSpecification {

	private static final String TEXT = "text";
	private static final String STYLE = "style";
	private static final String POSITION = "position";
	private static final String USES_REFERENCE = "usesReference";
	private static final String DEFINES_REFERENCE = "definesReference";

	public TextSpecification() {
		// Only style is a reference attribute; the text is a plain attribute that is moved to and
		// from the element's content.
		super(Arrays.asList(STYLE));
	}

	/**
	 * For a plain run of text with no style set.
	 */
	public TextSpecification(final String text) {
		this();
		setText(text);
	}

	public String getText() {
		return getAttributeAsString(TEXT);
	}

	public void setText(final String text) {
		setAttribute(TEXT, text);
	}

	public TextStyle getStyle() {
		return (StyleSpecification) getAttributeAsSpecification(STYLE);
	}

	public void setStyle(final StyleSpecification style) {
		setAttribute(STYLE, style);
	}

	public TextPositionType getPosition() {
		return getAttributeAsEnumerated(POSITION, TextPositionType.class);
	}

	public void setPosition(final TextPositionType position) {
		setAttribute(POSITION, position);
	}

	/**
	 * A text that defines reference "1" is the mark itself; a text that uses "1" is shown only
	 * where that reference is defined.
	 */
	public String getUsesReference() {
		return getAttributeAsString(USES_REFERENCE);
	}

	public void setUsesReference(final String reference) {
		setAttribute(USES_REFERENCE, reference);
	}

	public String getDefinesReference() {
		return getAttributeAsString(DEFINES_REFERENCE);
	}

	public void setDefinesReference(final String reference) {
		setAttribute(DEFINES_REFERENCE, reference);
	}

	/**
	 * Reads the element's text content into the text attribute.
	 */
	@Override
	public void makeFromXml(final Element element, final SpecificationFactory specificationFactory)
			throws VisualizationSpecificationException {
		// The base reads the attributes first; only then is the content moved into the text
		// attribute, so getText works once reading is done.
		super.makeFromXml(element, specificationFactory);
		convertContentToAttribute(element, TEXT);
	}

	/**
	 * Writes the text attribute as the element's text content.
	 */
	@Override
	protected Element addToParent(final Node parentElement, final Document document) {
		// The base builds the element first, so the text attribute can then be written into that
		// element's content.
		Element element = super.addToParent(parentElement, document);
		convertAttributeToContent(element, document, TEXT);
		return element;
	}
}
