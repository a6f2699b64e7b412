package com.qualara.vis.action.statistic;

import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

/**
 * On elements that summarize their cases, gives each aesthetic with a
 * variable but no summary one: the mode for a categorical variable, else the
 * mean. The result's primary specification is the first aesthetic changed.
 */
public class AddNecessaryStatisticToAestheticAction extends SpecificationAction {

	public AddNecessaryStatisticToAestheticAction() {
		super(ACTS_ON_WHOLE);
	}

	@Override
	public Specification modifyWhole(VisualizationSpecification vis) throws VisualizationException {
		Specification first = null;
		for (ElementSpecification element : vis.findDescendantsOfType(ElementSpecification.class)) {
			// Elements that draw every case need no summary.
			if (!ActionHelper.aggregatesValues(element)) {
				continue;
			}
			for (AestheticSpecification aesthetic : element.getAestheticSpecifications()) {
				// An aesthetic that already has a summary keeps it.
				if (aesthetic.getVariable() != null && aesthetic.getSummaryChild() == null) {
					// An unknown (null) categorical flag counts as not categorical and gets the
					// mean.
					boolean categorical = Boolean.TRUE.equals(aesthetic.getVariable().getCategorical());
					aesthetic.setSummaryChild(new SummaryStatisticSpecification(categorical ? SummaryType.MODE : SummaryType.MEAN));
					if (first == null) {
						first = aesthetic;
					}
				}
			}
		}
		// Null when no aesthetic was given a summary.
		return first;
	}
}
