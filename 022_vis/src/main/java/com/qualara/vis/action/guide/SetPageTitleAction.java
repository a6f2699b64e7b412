package com.qualara.vis.action.guide;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.label.LabelSpecification;

/**
 * Sets the text of the page's title, footnote or other label of a purpose:
 * the label frame of that purpose gets a new label, or a new label frame is
 * added. The result's primary specification is the label frame.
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
		LabelSpecification label = new LabelSpecification(text);
		label.setLabelPurpose(purpose);
		for (FrameSpecification frame : vis.getFrameSpecifications()) {
			if (frame instanceof LabelFrameSpecification) {
				LabelFrameSpecification labelFrame = (LabelFrameSpecification) frame;
				LabelSpecification old = labelFrame.getLabelChild();
				if (old != null && old.getLabelPurpose() == purpose) {
					labelFrame.setLabelChild(label);
					return labelFrame;
				}
			}
		}
		LabelFrameSpecification labelFrame = new LabelFrameSpecification(label);
		vis.addFrame(labelFrame);
		return labelFrame;
	}
}
