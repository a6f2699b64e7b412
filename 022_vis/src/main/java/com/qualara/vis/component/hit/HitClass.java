package com.qualara.vis.component.hit;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.ConditionalStyleSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.axis.GridlineSpecification;
import com.qualara.vis.specification.axis.MajorTicksSpecification;
import com.qualara.vis.specification.axis.MinorTicksSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.element.EdgeSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PathSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.element.SchemaSpecification;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetLevelSpecification;
import com.qualara.vis.specification.facet.SetCellPropertiesSpecification;
import com.qualara.vis.specification.facet.TableLayoutSpecification;
import com.qualara.vis.specification.guide.FunctionGuideSpecification;
import com.qualara.vis.specification.guide.GuideSpecification;
import com.qualara.vis.specification.guide.LineGuideSpecification;
import com.qualara.vis.specification.interaction.LineGuideControllerSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.label.TextSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.legend.LegendTargetSpecification;
import com.qualara.vis.specification.style.SetFrameStyleSpecification;
import com.qualara.vis.specification.style.SetStyleSpecification;

import java.util.LinkedList;

/** Classifies a specification that is hit in a visualization by the style properties it supports.
 */
public class HitClass {

    /**
     * The flags are, in order: main color, secondary color, text color, symbol and text. The
     * instances are compared by identity, since the constructor is private.
     */
    public static final HitClass FILLABLE = new HitClass("fillable",true,true,false,false,false);
    public static final HitClass FILLABLE_SYMBOL = new HitClass("fillable_symbol",true,true,false,true,false);
    public static final HitClass LINEAR = new HitClass("linear",true,false,false,false,false);
    public static final HitClass TEXT = new HitClass("text",false,false,true,false,true);
    public static final HitClass NULL = new HitClass("null", false,false,false,false,false);
    public static final HitClass TEXT_WITH_BOX = new HitClass("text_with_box", true, true, true, false, true);

    private final String name;
    private final boolean hasMainColor;
    private final boolean hasSecondaryColor;
    private final boolean hasTextColor;
    private final boolean hasSymbol;

    private final boolean isText;

    /** Gets the hit class for a specification / subType in a hit.
     *
     * @param hi HitInfo which is used to determine the class.
     * @return the hit class associated with the specification / subType.
     */
    public static HitClass getHitClassOf( HitInfo hi ) {

        // Subtype checks below use a mix of case-sensitive and case-insensitive matching, so the
        // casing of the subtype matters for all of them except "Labeling".
        Specification spec = hi.getSpecification();
        String subType = hi.getSubType();

        // ElementSpecification
        if (spec instanceof ElementSpecification) {
            // Labels drawn on an element are classified as boxed text before the element's own
            // shape type is considered.
            if ("Labeling".equalsIgnoreCase(subType))
                return TEXT_WITH_BOX;

            // lines with a z dimension are drawn as filled shapes
            if (spec instanceof LineSpecification) {
                // An element is treated as 3D whenever a z dimension is set.
                return is3D((ElementSpecification) spec) ? FILLABLE : LINEAR;
            }
            else if (spec instanceof EdgeSpecification) {
                return LINEAR;
            }
            else if (spec instanceof PathSpecification) {
                return LINEAR;
            }
            else if (spec instanceof SchemaSpecification) {
                if ("median".equals(subType)) return LINEAR;  //irregular box - median
                else if ("fence".equals(subType)) return LINEAR; //irregular box - fences
                else return FILLABLE; //irregular box - box and whisker
            }
            else if (spec instanceof PointSpecification) {
                return FILLABLE_SYMBOL;
            }
            else { //other elements represent shape, and use fill color
                return FILLABLE;
            }
        }

        //AxisSpecification
        else if (spec instanceof AxisSpecification) {
            return "tickLabel".equals(subType) ? TEXT_WITH_BOX : LINEAR;
        }

        //GuideSpecification
        else if (spec instanceof GuideSpecification) {
            if (spec instanceof LineGuideSpecification ) return LINEAR;
            else if (spec instanceof FunctionGuideSpecification ) return LINEAR;
            else return FILLABLE;
        }

        //LegendTargetSpecification
        else if (spec instanceof LegendTargetSpecification) {
            if ("swatch".equals(subType)) {
                return NULL;
            }
            else return TEXT_WITH_BOX;
        }

        //LabelSpecification
        else if (spec instanceof LabelSpecification) return TEXT_WITH_BOX;

        //FrameSpecification
        else if (spec instanceof FrameSpecification) return FILLABLE;

        else if (spec instanceof GridlineSpecification) return LINEAR;

        //MajorTicksSpecification
        else if (spec instanceof MajorTicksSpecification) return TEXT_WITH_BOX;

        //MinorTicksSpecification
        else if (spec instanceof MinorTicksSpecification) return LINEAR;

        //FacetLevelSpecification
        else if (spec instanceof FacetLevelSpecification) return TEXT_WITH_BOX;

        //ConditionalStyleSpecification
        else if (spec instanceof ConditionalStyleSpecification) return FILLABLE;

        //LabelingSpecification
        else if (spec instanceof LabelingSpecification) return TEXT_WITH_BOX;

        //LineGuideControllerSpecification
        else if (spec instanceof LineGuideControllerSpecification) return LINEAR;

        //SetCellPropertiesSpecification
        else if (spec instanceof SetCellPropertiesSpecification) return FILLABLE;

        //SetStyleSpecification
        else if (spec instanceof SetStyleSpecification) return FILLABLE;

        //SetFrameStyleSpecification
        else if (spec instanceof SetFrameStyleSpecification) return FILLABLE;

        //TableLayoutSpecification
        else if (spec instanceof TableLayoutSpecification) return FILLABLE;

        //TextSpecification (stand-alone)
        else if (spec instanceof TextSpecification) return TEXT;

        else {
            // Every hittable specification type must be listed above; adding a new hittable type
            // without a branch here makes classification fail at runtime.
            throw new IllegalStateException("Unknown type: " + spec);
        }
    }

    /** Returns true if the element has a z dimension.
     * @param spec ElementSpecification
     * @return true if ElementSpecification geometry is 3D
     */
    private static boolean is3D(ElementSpecification spec) {
        return spec.getZ() != null;
    }

    private HitClass(String name,
                     boolean hasMainColor,
                     boolean hasSecondaryColor,
                     boolean hasTextColor,
                     boolean hasSymbol,
                     boolean isText) {
        this.name = name;
        this.hasMainColor = hasMainColor;
        this.hasSecondaryColor = hasSecondaryColor;
        this.hasTextColor = hasTextColor;
        this.hasSymbol = hasSymbol;

        this.isText = isText;
    }

    /** True if this class has a main fill / color property.
     *
     * @return primary
     */
    public boolean hasMainColor() {
        return hasMainColor;
    }

    /** True if this class has a secondary fill / color property.
     *
     * @return secondary
     */
    public boolean hasSecondaryColor() {
        return hasSecondaryColor;
    }

    /** True if this hit has symbol property.
     *
     * @return hasSymbol
     */
    public boolean hasSymbol() {
        return hasSymbol;
    }

    /** True if this class has a text color property.
     *
     * @return hasTextColor
     */
    public boolean hasTextColor() {
        return hasTextColor;
    }

    public boolean isText() {
        return isText;
    }

    /** Gets completed style sheet entry given a color and a spec HitInfo.
     *
     * @param hi HitInfo for specification
     * @param itemName either color or color2
     * @param value The value for the property
     * @return completed StyleSheetEntry i.e.   'prefix{key:value}'
     */
    public String getStyleSheetEntry(HitInfo hi, String itemName, String value) {
        return getStyleSheetEntry(hi.getSpecification(), hi.getSubType(),itemName, value);
    }

    /** Gets completed style sheet entry given a color and a specification.
     *
     * @param specification the specification for the style entry.
     * @param subType the subtype for the entry.
     * @param itemName either color or color2
     * @param value The value for the property
     * @return completed StyleSheetEntry i.e.   'prefix{key:value}'
     */
    public String getStyleSheetEntry(Specification specification, String subType, String itemName, String value) {
        // Always uses fallback generalization and shared element styles. Callers needing exact or
        // per-element selectors must call getStyleSheetEntryPrefix directly.
        return getStyleSheetEntryPrefix(specification, itemName, subType, true, false) + "{" + getStyleSheetEntryKey( itemName ) + ":" + value + "}";
    }

    /** Gets partial style sheet entry string given a target spec.
     *
     * @param spec the specification for the style entry
     * @param itemName either color or color2
     * @param subType the subtype of the hit, may be null
     * @param useFallback if true, the text returned includes prefixes that might match more spec (or no specs)
     * @param useSeparateElements If true, each element gets its own set of styles.  Otherwise, the styles apply to all elements.
     * @return style sheet entry prefix
     */
    public String getStyleSheetEntryPrefix( Specification spec, String itemName, String subType,
                                                boolean useFallback, boolean useSeparateElements ) {
        String result;
        boolean allowLabelHierarchy = useFallback;
        // The visualization root has no hierarchy to describe and returns a fixed prefix before
        // any other processing, ignoring item name and subtype.
        if ( spec instanceof VisualizationSpecification ) return "visualization ";
        else if ( spec instanceof LabelingSpecification && ((LabelingSpecification) spec).getTop().findDescendantsOfType(LabelingSpecification.class).length > 1 ) {
            allowLabelHierarchy = false;
        }

        String typeId = spec.getIdType();

        String prefix = "";

        // A legend target is styled through its owning legend, so every later hierarchy lookup
        // runs against the parent. typeId was read before this, so it keeps the target's own id
        // type.
        if ( spec instanceof LegendTargetSpecification ) spec = spec.getParent();

        // if gridline is a child of MinorTicks, it is a minor gridline
        if ( spec instanceof GridlineSpecification
                && spec.getParent() instanceof MinorTicksSpecification) {
            typeId = "minorgridline";
        }

        // used to build key related to parents
        String hierarchyName = getFrameHierarchy(spec, allowLabelHierarchy )
                + getCoordinatesOrFacetHierarchy((AbstractSpecification) spec, allowLabelHierarchy )
                + getDimensionHierarchy( spec, allowLabelHierarchy )
                + getElementHierarchy(spec, allowLabelHierarchy, useSeparateElements )
                + getMiscHierarchy( spec, allowLabelHierarchy )
                + getAxisHierarchy((AbstractSpecification)spec, allowLabelHierarchy );

        // Text-bearing classes route the colors to the frame around the text. A null itemName
        // throws a NullPointerException here only when hasTextColor is true.
        if ( hasTextColor && ( itemName.equals( "color") ||
                               itemName.equals( "color2" ) ) ) {
            prefix = "textFrame";
        }

        // The subtype checks run in sequence and later ones override earlier ones. For example,
        // "majorTicks" replaces any "textFrame" prefix with "mark", and a schema subtype replaces
        // everything with the subtype itself.
        if( subType != null ) {
            if( subType.equalsIgnoreCase( "baseline" ) ) {
                typeId = "axis";
            }
            if( spec instanceof LegendSpecification ) {
                if( subType.startsWith( "tick" ) ) {
                    if( prefix.equals( "textFrame" ) ) {
                        prefix = "tickFrame";  // tickFrame=color
                    } else {
                        prefix = "tickText";   // tickText=color2
                    }
                }
            } else if( subType.equalsIgnoreCase( "tickLabel" ) ) {
                typeId = "majorTicks";
                if( prefix.equals( "textFrame" ) ) {
                    prefix = "tickFrame"; // majorticks#1/tickFrame=#ffff
                }
            }
            if( subType.equalsIgnoreCase( "majorGridlines" ) ) {
                typeId = "gridline";
            }
            if ( subType.equalsIgnoreCase( "majorTicks" ) || subType.equalsIgnoreCase( "mark" ) ) {
                typeId = "majorTicks";
                // we are always using mark as a prefix with corresponding property names
                prefix = "mark";
            }
            if( subType.equalsIgnoreCase( "cell" ) ) {
                prefix = "cell";  // property name
            }
            // typeId may already have been rewritten above, so this only applies when the spec's
            // own id type is "schema".
            if( typeId.equals( "schema")) { // if it was a schema, include subtype in property name
                prefix = subType;
            }
            if ( subType.equals( "tickFrame" ) ) {
                prefix = subType;
            }
        }

        String target = typeId + " ";
        // These types need a positional qualifier such as "axis#2 " instead of the bare id type,
        // otherwise entries for sibling axes or elements would apply to all of them.
        if( spec instanceof ElementSpecification || spec instanceof AxisSpecification || spec instanceof FrameSpecification ) { // if it is an element, style needs to include a Hierarchy qualifier for the spec.
            target = getHierarchyPosition((AbstractSpecification)spec, allowLabelHierarchy ? GeneralizeMethod.NAME_ONLY : GeneralizeMethod.NO_GENERALIZING, useSeparateElements );
        }


        if( "Labeling".equalsIgnoreCase( subType ) ) {
            target += "labeling ";
        }

        if ( prefix.length() > 0 ) {
            prefix += "=";
        }
        // The result has the form "<hierarchy tokens><target> <prefix>=". For example, "graph#1
        // element#2 textFrame=" becomes "graph#1 element#2 textFrame={color:red}" once
        // getStyleSheetEntry appends the braces.
        result = hierarchyName + target + prefix;

        return result;
    }

    public String toString() {
        return name;
    }

    private AbstractSpecification getAncestorOfType(Specification spec, Class typ) {
        // Starts with the spec itself, so a spec of the requested type is its own ancestor.
        // Returns null when no match exists up to the root.
        while( spec != null && !typ.isInstance(spec) ) {
            spec = spec.getParent();
        }
        return (AbstractSpecification)spec;
    }

    private String getAxisHierarchy(AbstractSpecification spec, boolean useFallback) {
        // An axis is already qualified by its target, so repeating it in the hierarchy would
        // duplicate the token.
        if (spec instanceof AxisSpecification) return "";
        return getHierarchyPosition(getAncestorOfType(spec, AxisSpecification.class), useFallback ? GeneralizeMethod.NAME_ONLY : GeneralizeMethod.NO_GENERALIZING, false );
    }

    private String getCoordinatesOrFacetHierarchy(AbstractSpecification spec, boolean useFallback) {
        // The coordinates ancestor wins over facet ancestors. Under fallback, coordinates are
        // omitted entirely while facets keep their name.
        AbstractSpecification ancestor = getAncestorOfType(spec, CoordinatesSpecification.class);
        if( ancestor != null ) {
            return getHierarchyPosition(ancestor, useFallback ? GeneralizeMethod.SHOW_NOTHING : GeneralizeMethod.NAME_ONLY, false );
        }
        ancestor = getAncestorOfType(spec, FacetLevelSpecification.class);
        if ( ancestor != null ) {
            return getHierarchyPosition(ancestor, useFallback ? GeneralizeMethod.NAME_ONLY : GeneralizeMethod.NO_GENERALIZING, false );
        }
        return getHierarchyPosition( getAncestorOfType(spec, FacetLayoutSpecification.class ), useFallback ? GeneralizeMethod.NAME_ONLY : GeneralizeMethod.NO_GENERALIZING, false );
    }

    private String getDimensionHierarchy( Specification spec, boolean useFallback ) {
        return getHierarchyPosition( getAncestorOfType(spec, DimensionSpecification.class ), useFallback ? GeneralizeMethod.SHOW_NOTHING :  GeneralizeMethod.NO_GENERALIZING, false );
    }

    private String getElementHierarchy( Specification spec, boolean useFallback, boolean useSeparateElements ) {
        // Searching starts at the parent, because an element's own position is emitted by the
        // target and must not appear twice.
        return getHierarchyPosition( getAncestorOfType(spec.getParent(), ElementSpecification.class ), useFallback ? GeneralizeMethod.SHOW_NOTHING :  GeneralizeMethod.NO_GENERALIZING, useSeparateElements );
    }

    private String getMiscHierarchy( Specification spec, boolean useFallback ) {
        return getHierarchyPosition( getAncestorOfType(spec, GuideSpecification.class ), useFallback ? GeneralizeMethod.NAME_ONLY : GeneralizeMethod.NO_GENERALIZING, false );
    }

    private String getFrameHierarchy(Specification spec, boolean useFallback) {
        // A frame is qualified by its own target, so no enclosing frame token is added. Graph
        // takes precedence over legend, and legend takes precedence over label frame.
        if (spec instanceof FrameSpecification) return "";
        AbstractSpecification ancestor = getAncestorOfType(spec, GraphSpecification.class);
        if( ancestor != null ) {
            return getHierarchyPosition(ancestor, useFallback ? GeneralizeMethod.SHOW_NOTHING : GeneralizeMethod.NO_GENERALIZING, false );
        }
        ancestor = getAncestorOfType(spec, LegendSpecification.class);
        if ( ancestor != null ) {
            return getHierarchyPosition(ancestor, useFallback ? GeneralizeMethod.NAME_ONLY : GeneralizeMethod.NO_GENERALIZING, false );
        }
        return getHierarchyPosition( getAncestorOfType(spec, LabelFrameSpecification.class), useFallback ? GeneralizeMethod.NAME_ONLY : GeneralizeMethod.NO_GENERALIZING, false );
    }

    /**
     * Builds one hierarchy token such as "element#2 " from the spec's position among same-type
     * siblings, always ending in a space so tokens concatenate. A null spec or a spec with no
     * parent yields "", so every ancestor lookup that finds nothing contributes nothing to the
     * prefix.
     */
    private String getHierarchyPosition(AbstractSpecification spec, GeneralizeMethod fallback, boolean useSeparateElements) {
        // Facet levels are keyed by their level number rather than sibling position, and this
        // check runs before the null/parent check, so a parentless facet level still gets a token.
        if ( spec instanceof FacetLevelSpecification ) {
            return spec.getIdType() + "#" + ((FacetLevelSpecification)spec).getLevel() + " ";

        }
        else if( spec == null || spec.getParent() == null ) {
            return "";
        }
        Specification[] siblings = getSiblings( spec, useSeparateElements );
        // Generalizing only applies when the spec has no same-type sibling; with two or more
        // siblings the numbered form is always used so the entry can tell them apart.
        // NO_GENERALIZING falls through to the numbered form even for a single sibling.
        if( !useSeparateElements && siblings.length < 2 ) {
            if ( fallback == GeneralizeMethod.NAME_ONLY ) {
                // useSeparateElements is always false inside this branch, so this returns the id
                // type followed by a space.
                return useSeparateElements && spec instanceof ElementSpecification ? "element " : spec.getIdType() + " ";
            } else if ( fallback == GeneralizeMethod.SHOW_NOTHING ) {
                return "";
            }
        }

        // Positions are 1-based: the first matching sibling yields "#1". Identity comparison is
        // used, so an equal but distinct spec does not match.
        for ( int siblingIndex = 0; siblingIndex < siblings.length; siblingIndex++ ) {
            Specification sibling = siblings[siblingIndex];
            if ( sibling == spec ) {
                String elementId = useSeparateElements && spec instanceof ElementSpecification ? "element" : spec.getIdType();
                return elementId + "#" + (siblingIndex+1) + " ";
            }
        }
        // Reached only if the spec is absent from its own scope's descendants of its class, which
        // means the tree is inconsistent.
        throw new IllegalStateException("Could not find spec in list of parent's children");
    }

    private Specification[] getSiblings(AbstractSpecification spec, boolean useSeparateElements ) {
        // With separate elements, numbering is across all element specs of the graph regardless of
        // element subclass, so a point after a line is "element#2". This assumes the parent is a
        // GraphSpecification; any other parent throws ClassCastException.
        if( useSeparateElements && spec instanceof ElementSpecification ) {
            return((GraphSpecification)spec.getParent()).getElementSpecifications();
        }
        // usually the parent is the group that holds specs of the same type; frames are looked up
        // across the whole visualization
        Specification scope = spec instanceof FrameSpecification ? spec.getTop() : spec.getParent();

        // Matches on the exact runtime class's descendants, so siblings of a different subclass
        // are not counted in the position.
        Specification[] raw = scope.findDescendantsOfType(spec.getClass());
        LinkedList<Specification> filtered = new LinkedList<Specification>();
        for (Specification sibling : raw) {
            // The scope itself can be an instance of the searched class, for example a frame
            // searching from the top, so it is dropped to keep it from taking position 1.
            if (sibling != scope) {
                filtered.add(sibling);
            }
        }
        return filtered.toArray(new Specification[filtered.size()]);
    }

    public String getStyleSheetEntryKey( String itemName ) {
        // Text classes store their text color under the plain "color" key. Any other item name
        // passes through unchanged.
        return hasTextColor && itemName.equals("colorText") ? "color" : itemName;
    }

    private static final class GeneralizeMethod {
        private static final GeneralizeMethod NO_GENERALIZING = new GeneralizeMethod();  // use hierarchy identifier
        private static final GeneralizeMethod NAME_ONLY = new GeneralizeMethod(); // use generic identifier
        private static final GeneralizeMethod SHOW_NOTHING = new GeneralizeMethod(); // exclude identifier
    }
}
