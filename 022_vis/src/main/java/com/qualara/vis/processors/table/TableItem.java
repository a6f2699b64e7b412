package com.qualara.vis.processors.table;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.specification.style.BorderStyleType;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.util.Date;

/**
 * One cell of a chart exported as a table (TableExportProcessor.getTableItems): where it sits
 * in the grid, what it shows and how it looks.
 */
public interface TableItem {

    /**
     * One of the TableItemType kinds, such as a header, a data cell or a title.
     */
    TableItemType getType();

    /** @return the value the item's information holds under the key, or null */
    Object getAttribute(ItemInfo.Key key);

    Specification getSpecification();

    /** @return the grid cells (column, row, width, height) the item covers */
    Rectangle getGridCellsSpanned();

    /** @return where the item was drawn */
    Rectangle2D getBounds();

    String getContentsAsString();

    AttributedCharacterIterator getContents();

    boolean isNumeric();

    double getContentsAsNumber();

    boolean isDate();

    Date getContentsAsDate();

    FormatSpecification getFormat();

    String[] getFacet();

    Color getBackGroundColor();

    Color getTextColor();

    Color[] getBorderColors();

    BorderStyleType[] getBorderTypes();

    float[] getPadding();

    int getHorizontalAlignment();

    int getVerticalAlignment();
}
