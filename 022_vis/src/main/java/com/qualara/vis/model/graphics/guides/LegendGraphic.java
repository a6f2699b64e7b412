package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.labels.CompositeLabel;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.view.primitives.LegendPrimitive;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.styles.Style;

import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The graphic of a legend: its targets (aesthetics, elements and guides), its title and the way
 * the entries flow. It is drawn by one legend primitive, which lays out the entries within the
 * legend's bounds; the legend sizer tries bounds on that primitive to find the legend's size.
 */
public class LegendGraphic extends Graphic {

    private final boolean reversed;
    private final FontRenderContext frc;
    private final List<LegendTarget> targets = new ArrayList<LegendTarget>();
    private Integer numberOfColumns;
    private Integer numberOfRows;
    private boolean horizontalFlow;
    private LabelSpecification titleSpecification;
    private CompositeLabel title;

    /**
     * @param reversed whether the entries are listed in reverse order
     * @param frc the font render context the text is measured with
     */
    public LegendGraphic(boolean reversed, FontRenderContext frc) {
        super();
        this.reversed = reversed;
        this.frc = frc;
    }

    public void add(LegendTarget target) {
        targets.add(target);
        primitives = null;
    }

    public List<LegendTarget> getTargets() {
        return Collections.unmodifiableList(targets);
    }

    public boolean isReversed() {
        return reversed;
    }

    public FontRenderContext getFontRenderContext() {
        return frc;
    }

    public void setNumberOfColumns(Integer numberOfColumns) {
        this.numberOfColumns = numberOfColumns;
    }

    /** @return the preferred number of columns, or null to choose it from the space */
    public Integer getNumberOfColumns() {
        return numberOfColumns;
    }

    public void setNumberOfRows(Integer numberOfRows) {
        this.numberOfRows = numberOfRows;
    }

    /** @return the preferred number of rows, or null to choose it from the space */
    public Integer getNumberOfRows() {
        return numberOfRows;
    }

    /** @param horizontalFlow true when entries fill rows first, false when they fill columns first */
    public void setHorizontalFlow(boolean horizontalFlow) {
        this.horizontalFlow = horizontalFlow;
    }

    public boolean isHorizontalFlow() {
        return horizontalFlow;
    }

    public void setTitle(LabelSpecification titleSpecification, CompositeLabel title) {
        this.titleSpecification = titleSpecification;
        this.title = title;
        primitives = null;
    }

    public LabelSpecification getTitleSpecification() {
        return titleSpecification;
    }

    /** @return the title, or null when the legend has none */
    public CompositeLabel getTitle() {
        return title;
    }

    /** @return the style of the title */
    public Style getTitleStyle() {
        return getLabelStyle();
    }

    /**
     * Makes the legend's one primitive for the current bounds. Public because the legend sizer
     * measures the legend through it before the graphic tree is drawn.
     */
    @Override
    public List<? extends Primitive> createPrimitives() {
        Rectangle2D bounds = getBounds();
        if (bounds == null) {
            bounds = new Rectangle2D.Double();
        }
        return Collections.singletonList(new LegendPrimitive(getIdentifier(), bounds, this));
    }
}
