/*
 * Groups graph specifications that must share insets along the x or y axis, and works out an order
 * in which to lay them out. The constructor links each spec to the spec it aligns with
 * horizontally or vertically, so each connected group shares one AlignmentInfo per axis. It then
 * computes a layout order in which a spec comes after every spec in the array that it aligns with.
 * getSpecs returns a spec's x and y infos, either of which is null when the spec has no alignment
 * on that axis. Insets set through one AlignmentInfo are therefore seen by every spec in its
 * group.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.util.Copyright;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
final class DimensionAlignment
{
    /**
     * Maps each horizontally aligned spec to its group's info; all specs in one group map to the
     * same object.
     */
    private final Map<GraphSpecification,AlignmentInfo> xinfo =
            new HashMap<GraphSpecification,AlignmentInfo>();
    private final Map<GraphSpecification,AlignmentInfo> yinfo =
            new HashMap<GraphSpecification,AlignmentInfo>();
    /**
     * Set once by the constructor and returned as is by getLayoutOrder.
     */
    private GraphSpecification[] layoutOrder;

    DimensionAlignment(final GraphSpecification[] specs)
    {
        for (final GraphSpecification spec : specs)
        {
            if (spec.getAlignWithHorizontally() != null)
            {
                setInfo(spec, spec.getAlignWithHorizontally(), xinfo);
            }
            if (spec.getAlignWithVertically() != null)
            {
                setInfo(spec, spec.getAlignWithVertically(), yinfo);
            }
        }
        // The order reads the align-with links directly and does not use the group maps.
        setLayoutOrder(specs);
    }

    private void setLayoutOrder(final GraphSpecification[] specs)
    {
        // The layout order puts root specifications before the specifications aligned with them.
        layoutOrder = new GraphSpecification[specs.length];
        // Held in a HashSet, so when several specs are free at once, their order follows hash
        // iteration rather than array order.
        final Collection<GraphSpecification> graphs =
            new HashSet<GraphSpecification>(Arrays.asList(specs));
        // Each pass places one spec that has no remaining dependency. Example: if B aligns with A
        // and C aligns with B, the order is A, B, C.
        for (int i = 0; i < specs.length; i++)
        {
            layoutOrder[i] = getRoot(graphs);
            graphs.remove(layoutOrder[i]);
        }
    }

    private GraphSpecification getRoot(final Collection<GraphSpecification> graphs)
    {
        for (final GraphSpecification g : graphs)
        {
            final GraphSpecification a = g.getAlignWithHorizontally();
            final GraphSpecification b = g.getAlignWithVertically();
            // A link to a spec outside the array, or to one already placed, does not hold this
            // spec back.
            if ((a == null || !graphs.contains(a)) && (b == null || !graphs.contains(b)))
            {
                // the current specification is not dependent on any other
                // remaining specification so can go next in the order
                return g;
            }
        }
        // Reached when every remaining spec depends on another remaining one, such as two specs
        // aligned with each other, so cyclic alignment makes the constructor throw.
        throw new IllegalStateException("DimensionAlignment getRoot badness");
    }

    GraphSpecification[] getLayoutOrder()
    {
        return layoutOrder;
    }

    private void setInfo(final GraphSpecification outer,
                         final GraphSpecification inner,
                         final Map<GraphSpecification,AlignmentInfo> info)
    {
        final AlignmentInfo outerInfo = info.get(outer);
        final AlignmentInfo innerInfo = info.get(inner);
        // Whichever side already has a group lends it to the other. If both already have different
        // groups, the inner group is merged into the outer one.
        if (outerInfo == null && innerInfo == null)
        {
            final AlignmentInfo ai = new AlignmentInfo();
            info.put(outer, ai);
            info.put(inner, ai);
        }
        else if (outerInfo == null)
        {
            info.put(outer, innerInfo);
        }
        else if (innerInfo == null)
        {
            info.put(inner, outerInfo);
        }
        else if (innerInfo != outerInfo)
        {
            // Repoints every entry of the inner group, so the two groups become one. setValue
            // during iteration is allowed because no keys change. Example: with A and B in group 1
            // and C and D in group 2, linking A to C moves C and D into group 1.
            for (final Map.Entry<GraphSpecification,AlignmentInfo> e : info.entrySet())
            {
                if (e.getValue() == innerInfo)
                {
                    e.setValue(outerInfo);
                }
            }
        }
    }

    AlignmentInfo[] getSpecs(final GraphSpecification spec)
    {
        // Always two slots, x first, then y.
        return new AlignmentInfo[]{xinfo.get(spec), yinfo.get(spec)};
    }

    /**
     * Insets shared by one alignment group. Both stay null until setInsets runs, so callers can
     * tell an unset group from one with zero insets.
     */
    final static class AlignmentInfo
    {
        private Double lowerInset = null;
        private Double upperInset = null;

        public Double getLowerInset()
        {
            return lowerInset;
        }

        public Double getUpperInset()
        {
            return upperInset;
        }

        public void setInsets(final double lowerInset, final double upperInset)
        {
            this.lowerInset = lowerInset;
            this.upperInset = upperInset;
        }

        public String toString()
        {
            return "(" + lowerInset + "," + upperInset + ")";
        }
    }
}
