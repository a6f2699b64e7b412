package com.qualara.vis.graphboard.template;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's chart builder choices: per template id, whether the template's dialog should be
 * skipped from now on. Without a map the choices are not kept.
 */
public class TemplateModel {

    private final Map<Object, Boolean> showDialogAgain;

    /** @param keepChoices whether the user's "don't show again" choices are kept */
    public TemplateModel(boolean keepChoices) {
        // With keepChoices false the map is null: getShowDialogAgainMap returns null and
        // addShowAgainEntry does nothing.
        showDialogAgain = keepChoices ? new HashMap<Object, Boolean>() : null;
    }

    public Map<Object, Boolean> getShowDialogAgainMap() {
        return showDialogAgain;
    }

    public void addShowAgainEntry(Object templateId, boolean choice) {
        if (showDialogAgain != null) {
            // A later choice for the same id replaces the earlier one.
            showDialogAgain.put(templateId, choice);
        }
    }
}
