package com.qualara.vis.graphboard.template;

import com.qualara.pes.help.Helper;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.LocaleChangeListener;

import java.util.Locale;

import javax.swing.JComponent;

/**
 * Builds charts from templates for the Graphboard it is given to: it keeps the detail component of
 * its template chooser (the maps a map template may use), made once, in the output locale.
 */
public class TemplateBuilder implements LocaleChangeListener {

    private final Graphboard graphboard;
    private TemplateDetailPanel detailPanel;

    public TemplateBuilder(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    /** @return the detail component of the template chooser (a TemplateDetailPanel) */
    public JComponent getDetailTemplateComponent(Helper helpHandler) {
        // Made on the first request and reused after that, so its list and locale persist between
        // calls; the helper argument is not used.
        if (detailPanel == null) {
            detailPanel = new TemplateDetailPanel(graphboard.getMapDirectory());
        }
        return detailPanel;
    }

    public void localeChanges(Locale newLocale) {
        // the Graphboard passes its output locale, which is null until one is set
        if (newLocale != null && detailPanel != null) {
            detailPanel.setLocale(newLocale);
            detailPanel.updateTexts();
        }
    }
}
