/*
 * Holds the settings shared by all guides (name, style, label, facet styles, z-order, popup and a
 * map of string parameters) and serves them to the legend through Legendable. setParameter runs
 * the subclass's checkParameter before storing a value, and subclasses read the map when they
 * build graphics. createGraphic has the subclass build the base graphic in createBaseGraphic and
 * then copies the shared settings onto it.
 */
package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.Identifier;
import com.qualara.vis.Parameterizable;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.graphics.geometry.FacetStyle;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.view.primitives.Legendable;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.styles.Style;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class Guide implements Parameterizable, Legendable {

    private final AString name;
    /**
     * Package-private, and getParameters returns it as it is; keys and values are the strings
     * given to setParameter.
     */
    Map parameters = new HashMap();
    private Identifier identifier;
    private Style style = Style.getDefaultStyle();
    private List facetStyles = new LinkedList();
    private Style labelStyle = Style.getDefaultTextStyle();
    private Identifier labelIdentifier;
    private AString label;
    private Double zOrder;
    private String popup;

    protected Guide(final Identifier id, final AString name) {
        this.identifier = id;
        this.name = name;
    }

    /**
     * Returns a fixed 100 by 100 box at the origin, whatever the guide's state.
     */
    public Rectangle2D getTargetBounds() {
        return new Rectangle(0, 0, 100, 100);
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public AString getName() {
        return name;
    }

    public Map getParameters() {
        return parameters;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(final Style style) {
        this.style = style;
    }

    /**
     * A Guide has no separately styled parts, just the one style,
     * so this always returns null.
     */
    public String getStylePartName() {
        return null;
    }

    /**
     * The legend gets a single tick at position 0.5 that carries the guide's name.
     */
    public final List<Tick> getTicks() {
        return Collections.singletonList(new Tick(0, 0.5f, name));
    }

    public Double getZOrder() {
        return zOrder;
    }

    public void setZOrder(final Double zOrder) {
        this.zOrder = zOrder;
    }

    /**
     * @see com.qualara.vis.view.primitives.Legendable#isFillable()
     */
    public boolean isFillable() {
        // A guide that reports itself as a line is not fillable; subclasses change this by
        // overriding isLine.
        return !isLine();
    }

    public boolean isLine() {
        return false;
    }

    public void setLabelStyle(final Style labelStyle) {
        this.labelStyle = labelStyle;
    }

    public void set100percentSize(RendererContext context) {};
    
    public boolean isVariableGlyph() {
        return false;
    }
    
    public Legendable createCombinedLegend(Legendable legendable) {
        return null;
    }

    public boolean isSizeAffecting() {
        return false;
    }

    public void applyRenderers(double size, String stylePartName,
            RendererContext gc) {
    }

    public boolean isUsingTwoColors() {
        return false;
    }

    public void setPopup(final String string) {
        this.popup = string;
    }
    
    public String getPopup() {
        return this.popup;
    }
    
    /**
     * Sets a parameter for this Guide.
     * @param name - the parameter name
     * @param value - the parameter value, as a String
     * @throws BadParameterException - if the parameter could not be processed.
     */
    public void setParameter(final String name, final String value) throws BadParameterException {
        // Validation comes first, so a rejected value is not stored. A later valid call with the
        // same name replaces the earlier value.
        checkParameter(name, value);
        parameters.put(name, value);
    }

    /**
     * Subclasses have different parameter checking.
     * @param name - parameter name
     * @param value - parameter value, as a String
     * @throws BadParameterException - if  the parameter could not be processed
     */
    protected abstract void checkParameter(String name, String value) throws BadParameterException;

    public void addFacetStyle(final String type, final Style style, final int level, final FormatBuilder fb) throws BadParameterException {
        facetStyles.add(new FacetStyle(type, style, level, fb));
    }
    
    public final GuideGraphic createGraphic(final ScaleSystemManager ssm, final Cell root, final Style cellStyle) throws VisualizationException {
        // The subclass builds the graphic first, and the style, cell style, identifier and root
        // are applied to it afterwards.
        final GuideGraphic result = createBaseGraphic(ssm, root);
        result.setStyle(style);
        result.setCellStyle(cellStyle);
        result.setIdentifier(identifier);
        result.setRootCell(root);
        // The label and its style are copied only when a label has been set.
        if (label != null) {
            result.setLabel(label, labelIdentifier);
            result.setLabelStyle(labelStyle);
        }
        for (Iterator fi = facetStyles.iterator(); fi.hasNext(); ) {
            FacetStyle fs = (FacetStyle) fi.next();
            result.addFacetStyle(fs);
        }
        return result;
    }

    /**
     * The identifier comes first here, the reverse of the graphic's setLabel, which takes the text
     * first.
     */
    public void setLabel(final Identifier id, final AString label) {
        this.labelIdentifier = id;
        this.label = label;
    }

    public abstract GuideGraphic createBaseGraphic(ScaleSystemManager ssm, Cell root) throws VisualizationException;
    
}
