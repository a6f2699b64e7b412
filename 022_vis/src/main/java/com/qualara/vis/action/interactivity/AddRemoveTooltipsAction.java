package com.qualara.vis.action.interactivity;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.action.SpecificationActionResult;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.interaction.PopupSpecification;

/**
 * Toggles element tooltips on the whole visualization, driven by two flags captured at
 * construction; neither flag is null-checked, so a null Boolean fails on unboxing in modifyWhole.
 */
public class AddRemoveTooltipsAction extends SpecificationAction {

    private Boolean hasActivePopups;
    private Boolean isEditMode;

    /**
     * Constructor.
     *
     * @param hasActivePopups   True or False depending on whther the popups are active.
     * @param isEditMode        True or False depending on whether the graph is in edit mode.
     */
    public AddRemoveTooltipsAction(Boolean hasActivePopups, Boolean isEditMode) {
        super(ACTS_ON_WHOLE);
        this.hasActivePopups = hasActivePopups;
        this.isEditMode = isEditMode;
    }

    /**
     * Edit the graph's tooltips based on whether the graph is in edit mode and whether the
     * tooltips are currently active for the graph.
     *
     * @param spec  The visualization specification.
     * @return  Null or the specification to modify.
     * @throws VisualizationException
     */
    @Override
    public Specification modifyWhole(VisualizationSpecification spec) throws VisualizationException {
        // Collected before any branch, so this call dereferences spec even though a null check
        // appears further down.
        PopupSpecification[] popupSpecs = spec.findDescendantsOfType(PopupSpecification.class);

        if (! isEditMode) {
            // Add action to add tooltips if not in edit mode and they do not already exist.
            if (! hasActivePopups) {
                AddToolTipsAction action = new AddToolTipsAction();
                // Only an added popup is returned; any other outcome falls through to the final
                // null.
                if (spec != null) {
                    SpecificationActionResult result = action.modify(spec);
                    if (result != null) {
                        return result.getPrimarySpecification();
                    }
                }
            }
        }
        else {
            // Add action to remove tooltips if they exist.
            if (! hasActivePopups) {
                for (PopupSpecification popupSpec : popupSpecs) {
                    // A popup whose active flag is unset counts as active and is removed too.
                    if (popupSpec.isActive() == null || popupSpec.isActive()) {
                        spec.remove(popupSpec);
                    }
                }
            }
        }
        // Null is returned both when nothing changed and after popups are removed in place.
        return null;
    }
}
