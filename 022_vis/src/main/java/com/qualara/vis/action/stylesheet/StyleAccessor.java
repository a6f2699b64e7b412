/*
 * Routes a style part key to the matching getter or setter on one kind of specification, so
 * callers can read or replace a part's style by key. Each nested class casts the target to its own
 * specification type and compares the key against StyleParser part constants. For any other key,
 * getStyle returns null and setStyle does nothing. A target of the wrong class throws
 * ClassCastException when cast. Legend and Schema cast before checking the key; the others cast
 * only once a key has matched.
 */
package com.qualara.vis.action.stylesheet;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.axis.MajorTicksSpecification;
import com.qualara.vis.specification.axis.TicksSpecification;
import com.qualara.vis.specification.element.SchemaSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

public interface StyleAccessor
{
    /**
     * Returns the style of the part named by type, or null when this accessor does not handle that
     * key, so null can mean "unknown part" as well as "no style set".
     */
    public StyleSpecification getStyle( AbstractSpecification target, String type );
    /**
     * Stores style on the part named by type; a key this accessor does not handle is ignored
     * silently, so a caller cannot tell that the assignment was dropped.
     */
    public void setStyle( StyleSpecification style, AbstractSpecification graph, String type );

    /**
     * Handles only the cell part of a graph; every other key reads as null and writes as a no-op.
     */
    static class Graph implements StyleAccessor
    {
        @Override
        public StyleSpecification getStyle( AbstractSpecification target, String type )
        {
            // The constant is the receiver of equals, so a null type falls through to the null
            // return instead of throwing.
            if( StyleParser.CELL.equals( type ) )
            {
                GraphSpecification graph = (GraphSpecification) target;
                return graph.getCellStyle();
            }

            return null;
        }

        @Override
        public void setStyle( StyleSpecification style, AbstractSpecification target, String type )
        {
            if( StyleParser.CELL.equals( type ) )
            {
                GraphSpecification graph = (GraphSpecification) target;
                graph.setCellStyle( style );
            }
        }
    }

    /**
     * Handles two keys: textframe addresses the text frame style and labeling addresses the
     * labeling's own style.
     */
    static class Labeling implements StyleAccessor
    {
        @Override
        public StyleSpecification getStyle( AbstractSpecification target, String type )
        {
            if( StyleParser.TEXT_FRAME.equals( type ) )
            {
                LabelingSpecification labeling = (LabelingSpecification) target;
                return (StyleSpecification) labeling.getTextFrameStyle();
            }
            else if( StyleParser.LABELING.equals( type ) )
            {
                LabelingSpecification labeling = (LabelingSpecification) target;
                return (StyleSpecification) labeling.getStyle();
            }

            return null;
        }

        @Override
        public void setStyle( StyleSpecification style, AbstractSpecification target, String type )
        {
            if( StyleParser.TEXT_FRAME.equals( type ) )
            {
                LabelingSpecification labeling = (LabelingSpecification) target;
                labeling.setTextFrameStyle( style );
            }
            else if( StyleParser.LABELING.equals( type ) )
            {
                LabelingSpecification labeling = (LabelingSpecification) target;
                labeling.setStyle( style );
            }
        }
    }

    /**
     * Handles only the textframe key of a label.
     */
    static class Label implements StyleAccessor
    {
        @Override
        public StyleSpecification getStyle( AbstractSpecification target, String type )
        {
            if( StyleParser.TEXT_FRAME.equals( type ) )
            {
                LabelSpecification textContent = (LabelSpecification) target;
                return (StyleSpecification) textContent.getTextFrameStyle();
            }

            return null;
        }

        @Override
        public void setStyle( StyleSpecification style, AbstractSpecification target, String type )
        {
            if( StyleParser.TEXT_FRAME.equals( type ) )
            {
                LabelSpecification textContent = (LabelSpecification) target;
                textContent.setTextFrameStyle( style );
            }
        }
    }

    /**
     * Handles the ticktext and tickframe parts of a legend.
     */
    static class Legend implements StyleAccessor
    {
        @Override
        public StyleSpecification getStyle( AbstractSpecification target, String type )
        {
            // The cast runs before any key check, so passing a non-legend target throws
            // ClassCastException even for a key this class would ignore, unlike Graph, Labeling
            // and Label.
            LegendSpecification legend = (LegendSpecification) target;

            if( StyleParser.TICK_TEXT.equals( type ) )
            {
                return (StyleSpecification) legend.getTickTextStyle();
            }
            else if( StyleParser.TICK_FRAME.equals( type ) )
            {
                return (StyleSpecification) legend.getTickFrameStyle();
            }

            return null;
        }

        @Override
        public void setStyle( StyleSpecification style, AbstractSpecification target, String type )
        {
            LegendSpecification legend = (LegendSpecification) target;

            if( StyleParser.TICK_TEXT.equals( type ) )
            {
                legend.setTickTextStyle( style );
            }
            else if( StyleParser.TICK_FRAME.equals( type ) )
            {
                legend.setTickFrameStyle( style );
            }
        }
    }

    /**
     * Handles the mark and tickframe parts of tick specifications, but casts to a different type
     * for each key.
     */
    static class Ticks implements StyleAccessor
    {
        @Override
        public StyleSpecification getStyle( AbstractSpecification target, String type )
        {
            if( StyleParser.MARK.equals( type ) )
            {
                TicksSpecification ticks = (TicksSpecification) target;
                return (StyleSpecification) ticks.getMarkStyle();
            }
            else if( StyleParser.TICK_FRAME.equals( type ) )
            {
                // Only tickframe needs a MajorTicksSpecification, so tickframe on a target of
                // another ticks type throws ClassCastException while mark on the same target
                // works.
                MajorTicksSpecification ticks = (MajorTicksSpecification) target;
                return (StyleSpecification) ticks.getTickFrameStyle();
            }

            return null;
        }

        @Override
        public void setStyle( StyleSpecification style, AbstractSpecification target, String type )
        {
            if( StyleParser.MARK.equals( type ) )
            {
                TicksSpecification ticks = (TicksSpecification) target;
                ticks.setMarkStyle( style );
            }
            else if( StyleParser.TICK_FRAME.equals( type ) )
            {
                MajorTicksSpecification ticks = (MajorTicksSpecification) target;
                ticks.setTickFrameStyle( style );
            }
        }
    }

    /**
     * Handles the five box-and-whisker parts (extreme, fence, hinge, median, outlier), where the
     * median key maps to the median line style.
     */
    static class Schema implements StyleAccessor
    {
        @Override
        public StyleSpecification getStyle( AbstractSpecification target, String type )
        {
            // Cast first, as in Legend, so a wrong target fails before the key is examined.
            SchemaSpecification schema = (SchemaSpecification) target;

            if( StyleParser.EXTREME.equals( type ) )
            {
                return schema.getExtremeStyle();
            }
            else if( StyleParser.FENCE.equals( type ) )
            {
                return (StyleSpecification) schema.getFenceStyle();
            }
            else if( StyleParser.HINGE.equals( type ) )
            {
                return schema.getHingeStyle();
            }
            else if( StyleParser.MEDIAN.equals( type ) )
            {
                return (StyleSpecification) schema.getMedianLineStyle();
            }
            else if( StyleParser.OUTLIER.equals( type ) )
            {
                return schema.getOutlierStyle();
            }

            return null;
        }

        @Override
        public void setStyle( StyleSpecification style, AbstractSpecification target, String type )
        {
            // The branches follow the same key order and mapping as getStyle, so a style written
            // under a key is read back under that same key.
            SchemaSpecification schema = (SchemaSpecification) target;

            if( StyleParser.EXTREME.equals( type ) )
            {
                schema.setExtremeStyle( style );
            }
            else if( StyleParser.FENCE.equals( type ) )
            {
                schema.setFenceStyle( style );
            }
            else if( StyleParser.HINGE.equals( type ) )
            {
                schema.setHingeStyle( style );
            }
            else if( StyleParser.MEDIAN.equals( type ) )
            {
                schema.setMedianLineStyle( style );
            }
            else if( StyleParser.OUTLIER.equals( type ) )
            {
                schema.setOutlierStyle( style );
            }
        }
    }
}
