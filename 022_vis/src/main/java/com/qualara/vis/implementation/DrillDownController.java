/*
 * Turns a click on a chart item into a followed link. A left click, or a left double click when
 * the specification asks for one, takes the first hit that belongs to the specification's target.
 * It builds a link from the URL base and the values of the specification's variables for that
 * item's first case. The link goes to the drill-down policy, which is a DefaultDrilldownPolicy
 * unless setPolicy replaces it.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.interaction.DrillDownSpecification;
import com.qualara.vis.specification.interaction.DrillDownType;
import com.qualara.vis.util.Log;

import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Drill-down: clicking (or double-clicking, as the specification says) an item of the target
 * follows a link made of the specification's URL base and the values of its variables for the
 * item's first case, through the drill-down policy.
 */
public class DrillDownController extends AbstractController {

    private final DrillDownSpecification spec;

    private DrillDownPolicy policy;

    public DrillDownController(VisualizationComponent component, DrillDownSpecification spec) {
        super(component, 8000);
        this.spec = spec;
        this.policy = new DefaultDrilldownPolicy(component);
    }

    public void setPolicy(DrillDownPolicy policy) {
        this.policy = policy;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (!isReadyForEvent() || event.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        // The click count must match exactly, so with the double-click type the first click of the
        // pair (count 1) and any third click are ignored.
        int clicks = spec.getInteractionType() == DrillDownType.ON_DOUBLE_CLICK ? 2 : 1;
        if (event.getClickCount() != clicks) {
            return;
        }
        Specification target = spec.getTarget();
        for (HitInfo hit : getHits(event)) {
            // A null target matches any hit; otherwise the target is compared by identity with the
            // hit's specification or its containing element.
            if (target == null || target == hit.getSpecification() || target == hit.getContainingElement()) {
                int[] cases = hit.getCases();
                String url = makeLink(spec.getURLBase(), spec.getVariables(),
                        cases == null || cases.length == 0 ? -1 : cases[0]);
                if (url != null) {
                    policy.handleLink(url, component, event);
                    event.consume();
                }
                // Only the first matching hit is used, even when it yields no link, so later hits
                // are not tried.
                return;
            }
        }
    }

    /**
     * @return the base with the variables' values of the case appended as query parameters
     *         (base?a=1&amp;b=x), or null without a base
     */
    private String makeLink(String base, VariableSpecification[] variables, int row) {
        if (base == null) {
            return null;
        }
        StringBuilder url = new StringBuilder(base);
        char separator = base.indexOf('?') >= 0 ? '&' : '?';
        if (row >= 0) {
            for (VariableSpecification variable : variables) {
                try {
                    String[] values = component.getVisualization().getColumnAsString(variable.getId());
                    // A variable whose column is missing, too short or null at the row is skipped,
                    // and the separator stays as it was.
                    if (values == null || row >= values.length || values[row] == null) {
                        continue;
                    }
                    url.append(separator).append(URLEncoder.encode(variable.getId(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(values[row], "UTF-8"));
                    separator = '&';
                } catch (VisualizationException e) {
                    // A variable that cannot be read is logged and left out; the link is still
                    // built from the others.
                    Log.warning("No drill-down value of " + variable.getId() + ": " + e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run.
                    throw new IllegalStateException(e);
                }
            }
        }
        return url.toString();
    }
}
