package com.qualara.vis.support.xml;

import javax.swing.JPopupMenu;

/**
 * The menu of content-assist offers in the XML editor; it takes the keyboard focus so the offers
 * can be chosen with the arrow keys.
 */
class ContentAssistantPopup extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    ContentAssistantPopup() {
        super("Content Assist");
        // Focusable so that the arrow keys reach the menu and not the editor.
        setFocusable(true);
    }
}
