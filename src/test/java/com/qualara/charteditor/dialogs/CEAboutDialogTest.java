/*
 * Opens the chart editor's about dialog on a real frame, checks its title and label texts, and
 * checks that its button hides it; the test is skipped where no display exists.
 */
package com.qualara.charteditor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.charteditor.ChartEditorFrame;
import com.qualara.charteditor.EditorInfo;
import com.qualara.vis.specification.VisualizationSpecification;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Assume;
import org.junit.Test;

public class CEAboutDialogTest {

    @Test
    public void showsVersionsAndOkHidesIt() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        ChartEditorFrame frame = new ChartEditorFrame("editor");
        // The editor info gets the frame, an empty specification and a listener that ignores the
        // events it is handed.
        CEAboutDialog about = new CEAboutDialog(new EditorInfo(frame, new VisualizationSpecification(), e -> { }));
        List<String> texts = new ArrayList<String>();
        JButton ok = null;
        // Only the content pane's direct children are searched, so the labels and the button must
        // sit there.
        for (Component c : about.getContentPane().getComponents()) {
            if (c instanceof JLabel) texts.add(((JLabel) c).getText());
            if (c instanceof JButton) ok = (JButton) c;
        }
        assertEquals("About the Chart Editor", about.getTitle());
        assertTrue(texts.contains("Chart Editor version 2.0"));
        assertTrue(texts.contains(" 2.0"));
        // A modal dialog's setVisible(true) blocks until it is hidden, so modality is switched off
        // first to let the test click the button.
        about.setModal(false);
        about.setVisible(true);
        ok.doClick();
        assertTrue(!about.isVisible());
        // Both windows are disposed so neither outlives the test.
        about.dispose();
        frame.dispose();
    }
}
