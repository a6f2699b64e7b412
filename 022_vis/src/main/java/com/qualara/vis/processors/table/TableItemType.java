package com.qualara.vis.processors.table;

/**
 * What an item of an exported table is.
 */
public enum TableItemType {
    /**
     * GraphTableProcessor groups DATA and ROW_HEADER items; every other kind only covers cells.
     */
    TABLE, TITLE, SUB_TITLE, SUB_SUB_TITLE, FOOTNOTE, SUB_FOOTNOTE, SUB_SUB_FOOTNOTE, LAYER_LABEL,
    CORNER_LABEL, ROW_HEADER, COLUMN_HEADER, DATA, LINE
}
