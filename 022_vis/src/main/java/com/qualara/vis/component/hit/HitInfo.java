/*
 * Records one drawn item for hit testing: the specification it came from, an optional part name,
 * its shapes, styled text, case indices, aesthetic group names, stroke width and colors.
 * HitProcessor builds these while a chart is rendered; callers then test a pointer shape with
 * contains, and relate hits to one another with matches (exact), getSimilarity (scored) and
 * isSubHitOf (parent with wildcards). The replace and strip methods and clone build new instances
 * rather than altering this one. Of the fields, only color2 is changed after construction, through
 * setColor2.
 */
package com.qualara.vis.component.hit;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.element.AreaSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PolygonSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.NamedColor;
import com.qualara.vis.util.ShapeIntersection;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.Arrays;

/**
 * Natural ordering is by specification id type, then by subtype, as described on compareTo.
 */
public class HitInfo implements Comparable {
    /**
     * Part name of the drawn item; subTypesSimilar treats "main" the same as null.
     */
    private final String subType;

    /**
     * Areas tested by contains; toString reports the union of their bounds.
     */
    private final Shape[] shapes;

    /**
     * Not always the specification passed in: extractSpecification swaps an axis for its major
     * tick child when the subtype is "tickLabel".
     */
    private final AbstractSpecification specification;

    private final AttributedCharacterIterator textContent;

    /**
     * Compared position by position in isSubHitOf, where null entries in the parent act as
     * wildcards.
     */
    private final String[] aestheticGroups;

    /**
     * A width above 2 widens the probe rectangle in contains.
     */
    private final float strokeWidth;
    /**
     * Main color of the paint when the item was logged; isVisible also consults color2.
     */
    private final Color color;

    //Outline color, set when a filled shape is drawn again
    private Color color2;

    private String popupContent;

    /**
     * Case indices the item represents; matches and getSimilarity compare them with Arrays.equals,
     * so order and length both count.
     */
    private int[] cases;

    private boolean shapeFilled;
    /**
     * Set by HitProcessor only for axis items with faceting enabled; null otherwise and in every
     * copy made here.
     */
    private FacetsAndTicks facetsAndTicks;


    /**
     * Hit with no shapes, text, cases or groups, stroke width 1, black and unfilled.
     */
    public static HitInfo makeSimple(Specification specification) {
        return new HitInfo(specification, null, null, null, null, null, null, 1, Color.BLACK, false, null);

    }

    public static HitInfo makeSimple(Specification specification, String subType) {
        return new HitInfo(specification, subType, null, null, null, null, null, 1, Color.BLACK, false, null);

    }

    public static HitInfo makeSimple(ElementSpecification specification, int row[]) {
        return new HitInfo(specification, null, null, null, null, row, null, 1, Color.BLACK, false, null);
    }

    /**
     * Returns a 1-based position counted only among siblings of the same class, up to and
     * including spec, matched by identity. Example: if the parent's children are [GraphA, Legend,
     * GraphB] and all graphs share one class, GraphB gives 2. If spec is not among its parent's
     * children, this throws.
     */
    private static int getIndexWithinParent(Specification spec) {
        Specification[] peers = ((AbstractSpecification) spec.getParent()).getChildren();
        int index = 0;
        for (int i = 0; i < peers.length; i++) {
            if (peers[i].getClass().equals(spec.getClass())) {
                index++;
            }
            if (spec == peers[i]) {
                return index;
            }
        }
        throw new IllegalStateException("Serious internal vis error: " + spec + " was not a child of its parent");
    }

    HitInfo(Specification specification, String subType, Shape[] shapes, AttributedCharacterIterator str, String popupContent, int[] distinct, String[] aestheticTypes, float strokeWidth, Color color, boolean isFilled,
            FacetsAndTicks facetsAndTicks) {
        this.subType = subType;
        this.shapes = shapes;
        this.textContent = str;
        this.popupContent = popupContent;
        this.cases = distinct;
        this.aestheticGroups = aestheticTypes;
        this.strokeWidth = strokeWidth;
        this.color = color;
        // Must run after subType is known, because the tickLabel swap depends on it; getType then
        // reports the tick child's id type.
        this.specification = extractSpecification(specification, subType);
        shapeFilled = isFilled;
        this.facetsAndTicks = facetsAndTicks;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Returns this hit's own specification if it is an element, otherwise the nearest element
     * ancestor.
     */
    public ElementSpecification getContainingElement() {
        if (specification instanceof ElementSpecification) {
            return (ElementSpecification) specification;
        } else {
            return specification.findAncestorOfType(ElementSpecification.class);
        }
    }

    public FacetsAndTicks getFacetsAndTick() {
        return facetsAndTicks;
    }

    public GraphSpecification getContainingGraph() {
        if (specification instanceof GraphSpecification) {
            return (GraphSpecification) specification;
        } else {
            return specification.findAncestorOfType(GraphSpecification.class);
        }
    }

    public HitClass getHitClass() {
        return HitClass.getHitClassOf(this);
    }

    public Shape[] getShapes() {
        return shapes;
    }

    public Specification getSpecification() {
        return specification;
    }

    public String[] getAestheticGroups() {
        return aestheticGroups;
    }


    public String getPopupContent() {
        return popupContent;
    }

    public static class FacetsAndTicks {
        String facets[];
        String ticks[];

        FacetsAndTicks(String[] facets, String[] ticks) {
            this.facets = facets;
            this.ticks = ticks;
        }

        public String[] getFacets() {
            return facets;
        }

        public String[] getTicks() {
            return ticks;
        }
    }

    public String getSubType() {
        return subType;
    }

    public AttributedCharacterIterator getContents() {
        return textContent;
    }

    /**
     * Walks the iterator from first() to DONE, so it leaves the iterator positioned at its end;
     * copies made by clone or the replace methods share the same iterator object.
     */
    public String getTextContent() {
        if (textContent == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (char c = textContent.first(); c != CharacterIterator.DONE; c = textContent.next()) {
            builder.append(c);
        }
        return builder.toString();
    }

    public String getType() {
        return specification.getIdType();
    }

    public boolean isElement() {
        return specification instanceof ElementSpecification;
    }

    public boolean isFrame() {
        return specification instanceof FrameSpecification;
    }

    public boolean isShapeFilled() {
        return shapeFilled;
    }

    /**
     * Polygons and areas count as elements but are excluded here; any other element is sizeable.
     */
    public boolean isSizeableElement() {
        if (specification instanceof PolygonSpecification)
            return false;
        else if (specification instanceof AreaSpecification)
            return false;
        else return specification instanceof ElementSpecification;
    }

    /**
     * Visible if either the main color or the outline color has nonzero alpha, so a transparent
     * fill with an opaque outline still counts.
     */
    public boolean isVisible() {
        return color.getAlpha() > 0 || (color2 != null && color2.getAlpha() > 0);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }


    public int[] getCases() {
        return cases;
    }

    /**
     * -1 when there is no dimension ancestor; otherwise the 1-based index among same-class
     * siblings from getIndexWithinParent.
     */
    public int getDimensionIndex() {
        Specification dim = specification.findAncestorOfType(DimensionSpecification.class);
        if (dim == null) {
            return -1;
        }
        return getIndexWithinParent(dim);
    }

    /**
     * Same scheme as getDimensionIndex, applied to the nearest graph ancestor.
     */
    public int getGraphIndex() {
        Specification graph = specification.findAncestorOfType(GraphSpecification.class);
        if (graph == null) {
            return -1;
        }
        return getIndexWithinParent(graph);
    }

    /**
     * The aesthetic group and case arrays are copied so changing the copy's arrays leaves this hit
     * unchanged; shapes and the text iterator are the same objects in both.
     */
    public Object clone() {
        String newAes[] = aestheticGroups == null ? null : aestheticGroups.clone();
        int newDistinct[] = cases == null ? null : cases.clone();

        HitInfo info = new HitInfo(specification, subType, shapes, textContent, popupContent, newDistinct, newAes, strokeWidth, color, shapeFilled, null);
        return info;
    }

    /**
     * Stroke width, colors, the fill flag and facets are not part of equality; shapes are compared
     * element by element with Arrays.equals.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HitInfo hitInfo = (HitInfo) o;

        if (!Arrays.equals(aestheticGroups, hitInfo.aestheticGroups)) return false;
        if (!Arrays.equals(cases, hitInfo.cases)) return false;
        if (popupContent != null ? !popupContent.equals(hitInfo.popupContent) : hitInfo.popupContent != null)
            return false;
        if (!Arrays.equals(shapes, hitInfo.shapes)) return false;
        if (specification != null ? !specification.equals(hitInfo.specification) : hitInfo.specification != null)
            return false;
        if (subType != null ? !subType.equals(hitInfo.subType) : hitInfo.subType != null) return false;
        if (textContent != null ? !textContent.equals(hitInfo.textContent) : hitInfo.textContent != null) return false;

        return true;
    }

    /**
     * Hashes only fields that equals also compares, so equal hits always produce equal hash codes.
     */
    public int hashCode() {
        int result;
        result = subType != null ? subType.hashCode() : 0;
        result = 29 * result + (specification != null ? specification.hashCode() : 0);
        result = 29 * result + (textContent != null ? textContent.hashCode() : 0);
        result = 29 * result + (popupContent != null ? popupContent.hashCode() : 0);
        return result;
    }

    /**
     * Builds text such as "type-subtype:text [groups]{bounds}", leaving out the subtype when it
     * equals the type; with more than one shape it gives a count and the union of all their
     * bounds, e.g. "{2 shapes:...}".
     */
    public String toString() {
        StringBuilder buff = new StringBuilder();
        buff.append(getType());
        if (getSubType() != null && !getSubType().equals(getType())) {
            buff.append("-" + getSubType());
        }
        if (textContent != null) {
            buff.append(":" + textContent);
        }

        if (aestheticGroups != null) {
            buff.append(" " + Arrays.asList(aestheticGroups));
        }
        if (shapes != null) {
            Rectangle2D bounds = shapes[0].getBounds();
            for (int i = 1; i < shapes.length; i++) {
                bounds = bounds.createUnion(shapes[i].getBounds());
            }
            buff.append("{");
            if (shapes.length > 1) {
                buff.append(shapes.length + " shapes:");
            }
            buff.append(bounds);
            buff.append("}");
        }
        return buff.toString();
    }

    /**
     * Orders by type, then subtype; a null subtype sorts before any non-null subtype.
     */
    public int compareTo(Object o) {
        HitInfo other = (HitInfo) o;
        int typeDiff = this.getType().compareTo(other.getType());
        if (typeDiff != 0) return typeDiff;
        // Both null gives 0, only this null gives -1, only the other null gives 1.
        if (getSubType() == null || other.getSubType() == null) {
            return getSubType() == null ? (other.getSubType() == null ? 0 : -1) : 1;
        }
        return getSubType().compareTo(other.getSubType());
    }

    /**
     * Used to determine if the specified location intersects the hit item.
     *
     * @param location the click or mouse location
     * @return true if the given location intersects one of the hit item's shapes
     */
    public boolean contains(Shape location) {
        if (location == null) return false;
        // For a thick stroke the probe rectangle grows by half the width on every side. Example:
        // width 4 turns a 1x1 rectangle at (10,10) into a 5x5 one at (8,8). The rectangle is
        // cloned first so the caller's shape is not modified.
        if (strokeWidth > 2 && location instanceof RectangularShape) {
            RectangularShape rect = (RectangularShape) ((RectangularShape) location).clone();
            rect.setFrame(rect.getX() - strokeWidth / 2, rect.getY() - strokeWidth / 2, rect.getWidth() + strokeWidth, rect.getHeight() + strokeWidth);
            location = rect;
        }
        for (Shape shape : shapes) {
            if (ShapeIntersection.intersect(location, shape)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares this Hit info type with the provided hitinfo type. Considers #cases, aesthetic groups, type of hit, etc.
     * Positive values are score of similarity. Negative values, of which -1 is returned, means no simularity.
     *
     * @param hitInfo the hit to compare to
     * @return Positive values are score of similarity. Negative values, of which -1 is returned, means no simularity.
     */
    public double getSimilarity(HitInfo hitInfo) {
        // Scoring: different types give -1 unless both are elements, which start at 5; the same
        // specification object adds 100. Only when subtypes are similar are further points added:
        // 1 for the subtype, 1 for matching label text, 10 for equal cases and 20 for equal
        // groups. Example: same specification, same subtype, equal cases and groups, not a label:
        // 100+1+10+20 = 131. With dissimilar subtypes the score stays at 0, 5, 100 or 105.
        if (hitInfo == null) return -1;
        if (hitInfo == this) return 1000;
        double similarity = 0;
        //Only consider matches if same type. Additionally
        //if both are elements of different types, it doesn't count as much
        if (!hitInfo.getType().equals(this.getType())) {
            if (!(isElement() && hitInfo.isElement())) {
                return -1;
            }
            similarity = 5;
        }
        if (specification == hitInfo.specification) {
            similarity += 100;
        }

        if (subTypesSimilar(subType, hitInfo.subType)) {
            similarity++;

            if (getSpecification() instanceof LabelSpecification) {
                if (textContent == null && hitInfo.textContent == null) {
                    similarity++;
                }
                if (textContent != null && textContent.equals(hitInfo.textContent)) {
                    similarity++;
                }
            }
            if (Arrays.equals(cases, hitInfo.cases)) {
                similarity += 10;
            }

            if (Arrays.equals(aestheticGroups, hitInfo.aestheticGroups)) {
                similarity += 20;
            }
            return similarity;
        }

        return similarity;
    }

    /**
     * Considers the cases field of the parent hit if it has one.
     *
     * @param info hit info that is the parent
     * @return true if you are a child of the specified HitInfo
     */
    public boolean isSubHitOf(HitInfo info) {
        // Specifications must share an id, and subtypes must match exactly, with null matching
        // only null.
        if (info == this) return true;
        if (!this.specification.getId().equals(info.specification.getId())) {
            return false;
        }
        if (info.subType != null && !info.subType.equals(subType)) {
            return false;
        }
        if (info.subType == null && subType != null) {
            return false;
        }
        // The parent's cases are checked only when the parent has them; a parent with null cases
        // accepts any cases.
        if (info.cases != null && !Arrays.equals(cases, info.cases)) {
            return false;
        }
        // A parent without groups accepts any child; a parent with groups requires the child to
        // have them. Each non-null parent entry must equal the child's entry at the same index.
        // Example: parent ["a", null] accepts child ["a", "b"].
        if (info.aestheticGroups == null) {
            return true;
        }
        if (aestheticGroups == null) {
            return false;
        }
        for (int i = 0; i < info.aestheticGroups.length; i++) {
            String aestheticGroup = info.aestheticGroups[i];
            if (aestheticGroup != null && !aestheticGroup.equals(aestheticGroups[i])) {
                return false;
            }

        }
        return true;
    }

    /**
     * Stricter than getSimilarity: type, subtype, label text, cases and groups must all match
     * exactly.
     */
    public boolean matches(HitInfo info) {
        if (info == null) return false;
        if (info == this) return true;
        if (!info.getType().equals(getType())) return false;
        if (subType == null && info.subType != null) {
            return false;
        }
        if (subType != null && !subType.equals(info.subType)) {
            return false;
        }
        if (getSpecification() instanceof LabelSpecification) {
            if (textContent == null && info.textContent != null) {
                return false;
            }
            if (textContent != null && !textContent.equals(info.textContent)) {
                return false;
            }
        }
        if (!Arrays.equals(cases, info.cases)) {
            return false;
        }

        if (!Arrays.equals(aestheticGroups, info.aestheticGroups)) {
            return false;
        }

        // Even with every other field equal, distinct specification objects do not match; only
        // identity passes.
        if (getSpecification() == info.getSpecification()) {
            return true;
        }
        return false;
    }

    /**
     * Creates a hit that has the same information except that it has the specified cases instead.
     *
     * @param cases cases
     * @return a HitInfo with the cases $cases
     */
    public HitInfo replaceCases(int[] cases) {
        return new HitInfo(specification, subType, shapes, textContent, popupContent, cases, aestheticGroups, strokeWidth, color, shapeFilled, null);
    }

    /**
     * Creates a hit that has the same information except that it has the specified text instead.
     *
     * @param text the new text
     * @return a HitInfo with the specific text
     */
    public HitInfo replaceText(String text) {
        // The new text is wrapped by AString into a fresh iterator.
        return new HitInfo(specification, subType, shapes, AString.getInstance(text).getIterator(), popupContent, cases, aestheticGroups, strokeWidth, color, shapeFilled, null);
    }

    /**
     * Strips case information
     *
     * @return a Hit without cases
     */
    public HitInfo stripCases() {
        return new HitInfo(specification, subType, shapes, textContent, popupContent, null, aestheticGroups, strokeWidth, color, shapeFilled, null);
    }

    /**
     * Strips aesthetic groups
     *
     * @return a Hit without aesthetic groups
     */
    public HitInfo stripGroups() {
        return new HitInfo(specification, subType, shapes, textContent, popupContent, cases, null, strokeWidth, color, shapeFilled, null);
    }

    /**
     * Only the "tickLabel" subtype on an axis redirects to the major tick child; anything else is
     * cast as-is, so a specification that is not an AbstractSpecification throws
     * ClassCastException.
     */
    private AbstractSpecification extractSpecification(Specification spec, String subtype) {
        if (subtype != null && subtype.equals("tickLabel")) {
            if (spec instanceof AxisSpecification) {
                return ((AxisSpecification) spec).getMajorTickChild();
            }
        }
        return (AbstractSpecification) spec;
    }

    /**
     * "main" is folded to null first, so "main" and null count as similar, as do two nulls;
     * otherwise the strings must be equal.
     */
    private boolean subTypesSimilar(String subType1, String subType2) {
        if ("main".equals(subType1)) subType1 = null;
        if ("main".equals(subType2)) subType2 = null;

        if (subType1 == null) {
            return subType2 == null ? true : false;
        } else {
            return subType1.equals(subType2);
        }
    }

    /**
     * Only the main color of the paint is kept.
     */
    public void setColor2(Paint paint) {
        color2 = NamedColor.getMainColor(paint);
    }
}
