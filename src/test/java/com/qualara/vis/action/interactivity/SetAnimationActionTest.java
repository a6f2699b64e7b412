/*
 * Checks that SetAnimationAction binds an animation to a column of the chart's only data source
 * and places its controls in a fixed-height sub-sub-footnote label frame. A second call edits that
 * same animation instead of adding another.
 */
package com.qualara.vis.action.interactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.interaction.AnimationModeType;
import com.qualara.vis.specification.interaction.AnimationSpecification;
import com.qualara.vis.specification.layout.LocationPartType;

import org.junit.Test;

/**
 * An animation over a column set on a chart specification, with the footnote frame that holds its controls.
 */
public class SetAnimationActionTest {

	@Test
	public void animationAddedInAFootnoteFrameThenReused() throws Exception {
		VisualizationSpecification vis = new VisualizationSpecification();
		UserSourceSpecification data = new UserSourceSpecification("data");
		vis.addData(data);
		// The chart has no frames or variables, only the data source. The animation binds to that
		// source and to the named column.
		AnimationSpecification animation = (AnimationSpecification) new SetAnimationAction("year", AnimationModeType.FULL_ANIMATION)
				.modify(vis).getPrimarySpecification();
		assertSame(data, animation.getSource());
		assertEquals("year", animation.getSourceColumnName());
		LabelFrameSpecification frame = (LabelFrameSpecification) animation.getTargetFrame();
		assertSame(LabelPurposeType.SUB_SUB_FOOTNOTE, frame.getLabelChild().getLabelPurpose());
		// The controls frame is fixed at 90px high.
		assertEquals("90px", frame.getLocation(LocationPartType.HEIGHT).getFixedValue().toString());
		// The second call returns the existing animation with its column changed to "month", and
		// the chart still holds one interaction specification.
		assertSame(animation, new SetAnimationAction("month", AnimationModeType.FULL_ANIMATION).modify(vis).getPrimarySpecification());
		assertEquals("month", animation.getSourceColumnName());
		assertEquals(1, vis.getInteractionSpecifications().length);
	}
}
