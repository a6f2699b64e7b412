package com.qualara.charteditor;

/**
 * The chart editor; its screens reach the shared editor state through it.
 */
public class MyEditor {

    private final EditorInfo mInfo;

    /**
     * This constructor runs during EditorInfo's field initialization, before EditorInfo's own
     * fields are set.
     */
    public MyEditor(EditorInfo info) {
        mInfo = info;
    }

    public EditorInfo getEditorInfo() {
        return mInfo;
    }
}
