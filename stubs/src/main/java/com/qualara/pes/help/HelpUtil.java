package com.qualara.pes.help;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Stand-in for the host application's help wiring: F1 on the component asks the helper for the topic.
 */
public final class HelpUtil {

    private HelpUtil() {
    }

    public static void addHelpKeyListener(Component component, final Helper helper, final String helpId) {
        component.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F1 && helper != null) {
                    helper.handleHelp(helpId);
                }
            }
        });
    }
}
