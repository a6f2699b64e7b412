package com.qualara.vis.graphboard.actions.store;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.template.util.TemplateExtractorHelper;
import com.qualara.vis.support.xml.LocalizedString;
import com.qualara.vis.template.TemplateFactory;
import com.qualara.vis.template.TemplateVariable;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.AbstractAction;

/**
 * Keeps the chart as a new template of the user's template directory, under a name the user
 * gives: the chart's structure with its data variables left open and its styles taken out.
 */
public class ExtractAsTemplateAction extends AbstractAction {

    private final Graphboard graphboard;

    public ExtractAsTemplateAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.EXTRACT_TEMPLATE));
        this.graphboard = graphboard;
    }

    /** What the template is made with: its name, and neither variables, style sheet nor image of its own. */
    static TemplateExtractorHelper.InfoProvider provider(final String name) {
        // No template variable is given for any id, and no style sheet or image.
        return new TemplateExtractorHelper.InfoProvider() {
            public TemplateVariable getTemplateVariable(String varId) {
                return null;
            }

            public String getStyleSheet() {
                return null;
            }

            public String getImageString() {
                return null;
            }

            public LocalizedString getName() {
                LocalizedString text = new LocalizedString();
                // The plain name also serves as the default text, whatever the language.
                text.setDefault(name);
                // the template file keeps only the language strings: the name in the user's language
                text.add(name, Locale.getDefault().getLanguage());
                return text;
            }

            public LocalizedString getDescription() {
                LocalizedString text = new LocalizedString();
                // The description is empty.
                text.setDefault("");
                return text;
            }
        };
    }

    public void actionPerformed(ActionEvent e) {
        // Cancel (null) or a blank name makes no template.
        String name = ActionSupport.ask(graphboard, (String) getValue(NAME), null);
        if (name == null || name.trim().length() == 0) {
            return;
        }
        try {
            // Extraction comes before any file work, so if it fails no folder is made and no file
            // is written.
            String template = TemplateExtractorHelper.extractTemplate(graphboard.getModel().getVisualizationSpecification(),
                    provider(name.trim()));
            File directory = graphboard.getTemplateDirectory();
            directory.mkdirs();
            // The file name is the cleaned, trimmed name plus the template extension. An existing
            // file of that name is overwritten.
            File file = new File(directory, TemplateExtractorHelper.cleanFileName(name.trim(), false) + TemplateFactory.TEMPLATE_EXTENSION);
            // Written as UTF-8.
            Files.write(file.toPath(), template.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            // Any failure while extracting or writing goes to the error handler.
            graphboard.getErrorHandler().handleThrowable(ex);
        }
    }
}
