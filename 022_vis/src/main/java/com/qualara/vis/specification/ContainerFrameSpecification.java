/*
 * Holds the frames and extensions nested inside one frame as its children; each add method appends
 * to the shared child list, and each getter picks out the children of one class.
 */
package com.qualara.vis.specification;

import java.util.Collection;

/**
 * A frame that holds other frames (graphs, labels, legends, containers) and extensions.
 */
public class ContainerFrameSpecification extends FrameSpecification {

	public ContainerFrameSpecification() {
		super();
	}

	/**
	 * Lets subclasses name more reference attributes, which FrameSpecification passes on together
	 * with the style.
	 */
	protected ContainerFrameSpecification(Collection<String> referenceAttributes) {
		super(referenceAttributes);
	}

	public void addFrame(FrameSpecification frame) {
		add(frame);
	}

	public FrameSpecification[] getFrameSpecifications() {
		return getChildrenAsArray(FrameSpecification.class);
	}

	public void addExtension(ExtensionSpecification extension) {
		add(extension);
	}

	public ExtensionSpecification[] getExtensionSpecifications() {
		return getChildrenAsArray(ExtensionSpecification.class);
	}
}
