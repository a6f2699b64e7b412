package com.qualara.vis.action.guide;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.ContainerFrameSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;

/**
 * Sets the text of the page's title, footnote or other label of a purpose:
 * the label frame of that purpose gets a new label, or a new label frame is
 * added, a title at the top of the page and a footnote at the bottom. The
 * result's primary specification is the label frame.
 */
public class SetPageTitleAction extends SpecificationAction {

	private final String text;
	private final LabelPurposeType purpose;

	public SetPageTitleAction(String text, LabelPurposeType purpose) {
		super(ACTS_ON_WHOLE);
		this.text = text;
		this.purpose = purpose;
	}

	@Override
	public Specification modifyWhole(VisualizationSpecification vis) throws VisualizationException {
		return setLabel(vis, text, purpose);
	}

	/**
	 * Does the action's work in the page or another container (e.g. the
	 * frame that holds a graph).
	 *
	 * @return the label frame
	 */
	public static LabelFrameSpecification setLabel(ContainerFrameSpecification vis, String text, LabelPurposeType purpose) {
		LabelSpecification label = new LabelSpecification(text);
		label.setLabelPurpose(purpose);
		// The first label frame with this purpose gets the new label and keeps its place. Only
		// when none exists is a frame added and placed.
		for (FrameSpecification frame : vis.getFrameSpecifications()) {
			if (frame instanceof LabelFrameSpecification) {
				LabelFrameSpecification labelFrame = (LabelFrameSpecification) frame;
				LabelSpecification old = labelFrame.getLabelChild();
				// Frames with no label never match.
				if (old != null && old.getLabelPurpose() == purpose) {
					labelFrame.setLabelChild(label);
					return labelFrame;
				}
			}
		}
		LabelFrameSpecification labelFrame = new LabelFrameSpecification(label);
		// The frame is added before it is placed; place skips it among the other frames.
		vis.addFrame(labelFrame);
		place(vis, labelFrame, purpose);
		return labelFrame;
	}

	/**
	 * Puts a new title frame at the top of the page or other container (below
	 * the titles there are) and a new footnote frame at the bottom (above the
	 * footnotes there are), as high as its text, and moves the other frames
	 * that reach that edge (e.g. the graph) to its other side.
	 */
	private static void place(ContainerFrameSpecification vis, LabelFrameSpecification frame, LabelPurposeType purpose) {
		boolean title = LabelPurposeType.isTitle(purpose);
		// Labels that are neither titles nor footnotes are added without a location.
		if (!title && !LabelPurposeType.isFootnote(purpose)) {
			return;
		}
		LocationPartType edge = title ? LocationPartType.TOP : LocationPartType.BOTTOM;
		FrameSpecification outer = null;
		// The last title (or footnote) in the container's order is taken as the one nearest the
		// content, and the new frame goes next to it.
		for (FrameSpecification other : vis.getFrameSpecifications()) {
			if (other != frame && other instanceof LabelFrameSpecification && ((LabelFrameSpecification) other).getLabelChild() != null) {
				LabelPurposeType otherPurpose = ((LabelFrameSpecification) other).getLabelChild().getLabelPurpose();
				if (title ? LabelPurposeType.isTitle(otherPurpose) : LabelPurposeType.isFootnote(otherPurpose)) {
					outer = other;
				}
			}
		}
		LocationSpecification side = new LocationSpecification(edge);
		if (outer == null) {
			// This is the first label of its kind: it sits flush with the edge, a title at 0% and
			// a footnote at 100%.
			side.setFixedValue(title ? Length.PERCENT_ZERO : Length.PERCENT_100);
		} else {
			side.setAttachedTo(outer);
		}
		frame.addLocation(side);
		LocationSpecification height = new LocationSpecification(LocationPartType.HEIGHT);
		height.setSizeToContent();
		frame.addLocation(height);
		// Label frames are skipped, so earlier titles and footnotes stay where they are.
		for (FrameSpecification other : vis.getFrameSpecifications()) {
			if (other instanceof LabelFrameSpecification) {
				continue;
			}
			LocationSpecification own = other.getLocation(edge);
			// Frames with no location at this edge, or attached to the previous nearest label, are
			// now attached to the new frame. Frames with an edge of their own keep it.
			if (own == null || (outer != null && own.getAttachedTo() == outer)) {
				LocationSpecification attached = new LocationSpecification(edge);
				attached.setAttachedTo(frame);
				other.addLocation(attached);
			}
		}
	}
}
