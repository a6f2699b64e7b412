/*
 * Builds a panel with a running bar and a cancel button, tied to one visualization component. A
 * build listener on the component shows the panel when a build starts and hides it when the build
 * finishes. The button asks the component to cancel. Each change of visibility is posted to the
 * Swing event thread, whatever thread reports the build.
 */
package com.qualara.vis.graphboard;

import com.qualara.vis.component.BuildReporter;
import com.qualara.vis.component.VisualizationComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The progress panel of the Graphboard: a running bar and a cancel button, shown while the chart
 * is being built.
 */
public final class GraphboardProgress {

    private GraphboardProgress() {
    }

    /** @return a panel that shows itself while the component builds; its button cancels the build */
    public static JPanel makeProgressPanel(final VisualizationComponent component) {
        final JPanel panel = new JPanel(new BorderLayout());
        JProgressBar bar = new JProgressBar();
        // Indeterminate because no fraction done is known; the painted string shows the localized
        // building text instead.
        bar.setIndeterminate(true);
        bar.setStringPainted(true);
        bar.setString(GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.BUILDING));
        JButton cancel = new JButton(GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.CANCEL));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                component.cancel();
            }
        });
        panel.add(bar, BorderLayout.CENTER);
        panel.add(cancel, BorderLayout.EAST);
        // Hidden until the component reports its first starting build.
        panel.setVisible(false);
        component.addBuildListener(new BuildReporter() {
            public void startingBuild() {
                show(panel, true);
            }

            public void finishedBuild() {
                show(panel, false);
            }
        });
        return panel;
    }

    /**
     * invokeLater runs the changes in the order they were posted, so a start followed by a finish
     * always ends hidden.
     */
    private static void show(final JPanel panel, final boolean visible) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                panel.setVisible(visible);
            }
        });
    }
}
