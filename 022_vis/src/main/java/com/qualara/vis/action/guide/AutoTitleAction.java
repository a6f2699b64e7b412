/*
 * Builds the title from the first element that ActionHelper finds, and hands it to
 * SetPageTitleAction. If there is no element, or neither axis has a usable name, the result is
 * null and the visualization is left unchanged. When a title is made, the label frame from
 * SetPageTitleAction is the result.
 */
package com.qualara.vis.action.guide;

import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.action.StatisticInternationalization;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

/**
 * Titles a visualization after the variables of its first element: the
 * variable along y "by" the one along x (e.g. "Mean Sales by Region"), or
 * the one variable there is.
 */
public class AutoTitleAction extends SpecificationAction {

	private final boolean replaceTitle;
	private final boolean withSummary;

	/**
	 * @param replaceTitle whether a title there is already is replaced; if not, such a visualization is left alone
	 * @param withSummary whether the summary statistic of the element is named in the title
	 */
	public AutoTitleAction(boolean replaceTitle, boolean withSummary) {
		super(ACTS_ON_WHOLE);
		this.replaceTitle = replaceTitle;
		this.withSummary = withSummary;
	}

	@Override
	public Specification modifyWhole(VisualizationSpecification vis) throws VisualizationException {
		// Only the page's own frames are checked for a title, so a title kept inside a graph's
		// container does not stop the action.
		if (!replaceTitle && hasTitle(vis)) {
			return null;
		}
		ElementSpecification[] elements = ActionHelper.findElement(vis);
		if (elements.length == 0) {
			return null;
		}
		String title = makeTitle(elements[0]);
		if (title == null) {
			return null;
		}
		// An existing title frame gets the new label. Otherwise a new frame is added at the top,
		// and the other frames are moved below it.
		return new SetPageTitleAction(title, LabelPurposeType.TITLE).modifyWhole(vis);
	}

	private static boolean hasTitle(VisualizationSpecification vis) {
		for (FrameSpecification frame : vis.getFrameSpecifications()) {
			// The purpose must be exactly TITLE, so other title-like purposes count as no title
			// here.
			if (frame instanceof LabelFrameSpecification && ((LabelFrameSpecification) frame).getLabelChild() != null
					&& ((LabelFrameSpecification) frame).getLabelChild().getLabelPurpose() == LabelPurposeType.TITLE) {
				return true;
			}
		}
		return false;
	}

	private String makeTitle(ElementSpecification element) {
		String x = name(element.getX());
		String y = name(element.getY());
		// The summary only wraps the y name, for example MEAN with "Sales" becomes the localized
		// "summaryOf" text before "titleBy" joins it with x.
		if (y != null && withSummary) {
			SummaryType summary = getSummary(element);
			if (summary != null) {
				y = StatisticInternationalization.getLocalizedMessage("summaryOf", //$NON-NLS-1$
						StatisticInternationalization.getLocalizedStatistic(summary), y);
			}
		}
		if (x != null && y != null) {
			return StatisticInternationalization.getLocalizedMessage("titleBy", y, x); //$NON-NLS-1$
		}
		// With only one axis named, that name is the whole title, and y comes first; if neither
		// axis is named, the result is null.
		return y != null ? y : x;
	}

	private static SummaryType getSummary(ElementSpecification element) {
		// The first summary statistic found decides the wording, and any later ones are ignored.
		for (StatisticSpecification statistic : element.getStatistics()) {
			if (statistic instanceof SummaryStatisticSpecification) {
				return ((SummaryStatisticSpecification) statistic).getMethod();
			}
		}
		return null;
	}

	private static String name(VariableSpecification variable) {
		if (variable == null) {
			return null;
		}
		String name = labelText(variable);
		// An empty label counts as no name, so it can't produce a half-empty "by" title.
		return name == null || name.length() == 0 ? null : name;
	}

	private static String labelText(VariableSpecification variable) {
		String label = variable.getLabel();
		// The explicit label comes first, then the source column name or the expression text.
		// Other variable kinds without a label yield null.
		if (label == null && variable instanceof com.qualara.vis.specification.data.SourceVariableSpecification) {
			label = ((com.qualara.vis.specification.data.SourceVariableSpecification) variable).getSourceName();
		} else if (label == null && variable instanceof com.qualara.vis.specification.data.ExpressionVariableSpecification) {
			label = ((com.qualara.vis.specification.data.ExpressionVariableSpecification) variable).getExpression();
		}
		return label;
	}
}
