/*
 * Tool bar docked to the south that shows log output. build puts a read-only text area in a scroll
 * pane and adds a Handler to the shared logger, which appends each record's formatted message.
 */
package com.qualara.vis.graphboard.debug;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.palette.GraphboardToolBar;
import com.qualara.vis.util.Log;

import java.awt.Dimension;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Experimental tool bar: shows the engine's log messages as they come.
 */
public class LogToolBar extends GraphboardToolBar {

    private final JTextArea text = new JTextArea(6, 60);

    public LogToolBar(Graphboard graphboard) {
        super("log", graphboard, Behavior.ALWAYS);
    }

    protected void build(Graphboard graphboard) {
        text.setEditable(false);
        JScrollPane scroll = new JScrollPane(text);
        scroll.setPreferredSize(new Dimension(600, 120));
        add(scroll);
        final SimpleFormatter format = new SimpleFormatter();
        Log.getLogger().addHandler(new Handler() {
            public void publish(final LogRecord record) {
                // publish may be called from any thread that logs, so the append is handed to the
                // event thread. formatMessage gives only the message text, without the time or
                // level that SimpleFormatter.format would add.
                SwingUtilities.invokeLater(() -> text.append(format.formatMessage(record) + "\n"));
            }

            // Nothing is buffered, so flush and close have nothing to do.
            public void flush() {
            }

            public void close() {
            }
        });
    }

    public String getDockLocation() {
        return "South";
    }
}
