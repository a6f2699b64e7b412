package com.qualara.vis.specification;

import com.qualara.vis.specification.format.ParagraphSpecification;
import com.qualara.vis.specification.label.LabelSpecification;

import java.util.concurrent.locks.Lock;

/**
 * A frame that shows a label, such as a title or a footnote.
 */
public class LabelFrameSpecification extends FrameSpecification {

	public LabelFrameSpecification() {
		super();
	}

	/**
	 * @param id the frame's id, by which other frames are attached to it
	 */
	public LabelFrameSpecification(String id) {
		this();
		// The id is set after the plain constructor has run.
		setId(id);
	}

	public LabelFrameSpecification(LabelSpecification label) {
		this();
		setLabelChild(label);
	}

	public LabelSpecification getLabelChild() {
		return getChild(LabelSpecification.class);
	}

	/**
	 * Replaces the label.
	 */
	public void setLabelChild(LabelSpecification label) {
		Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// A frame shows one label. The old one is removed before the new one is added, both
			// under the write lock.
			remove(getLabelChild());
			add(label);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * @return how the label's text is set as a paragraph, or null
	 */
	public ParagraphSpecification getParagraphChild() {
		return getChild(ParagraphSpecification.class);
	}
}
