package com.qualara.charteditor.toolbars;

import com.qualara.charteditor.EditorInfo;

import javax.swing.RootPaneContainer;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * Toolbar look of the editor: the bar can be dragged off and docked again at any edge of the
 * editor frame; a floating bar belongs to the editor frame.
 */
public class MultiDockToolBarUI extends BasicToolBarUI {

    private final EditorInfo mInfo;

    public MultiDockToolBarUI(EditorInfo info) {
        mInfo = info;
    }

    protected RootPaneContainer createFloatingWindow(javax.swing.JToolBar toolbar) {
        RootPaneContainer window = super.createFloatingWindow(toolbar);
        // Only a Window can take icons; with no editor frame yet, the floating window keeps its
        // default icons.
        if (window instanceof java.awt.Window && mInfo.getFrame() != null) {
            ((java.awt.Window) window).setIconImages(mInfo.getFrame().getIconImages());
        }
        return window;
    }
}
