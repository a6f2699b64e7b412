package com.qualara.charteditor;

import com.qualara.charteditor.component.ColorWellPanel;

/**
 * Holds the editor's palettes; the colour wells are shared by every colour button.
 */
public class PaletteManager {

    /**
     * There is one panel per manager, so every colour button that uses this manager shares the
     * same wells.
     */
    private final ColorWellPanel mColorWellPanel = new ColorWellPanel();

    public ColorWellPanel getColorWellPanel() {
        return mColorWellPanel;
    }
}
