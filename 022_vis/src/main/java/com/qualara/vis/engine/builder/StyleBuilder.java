package com.qualara.vis.engine.builder;

import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.style.CycleSpecification;
import com.qualara.vis.specification.style.FrameStyle;
import com.qualara.vis.specification.style.StyleCycleSpecification;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.specification.style.TextStyle;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.styles.StyleCycle;

import java.util.Locale;

/**
 * Constructs Style objects given the appropriate specifications.  Style are put in the Pool once they are constructed.
 *  Note that {@link StyleCycle} object are also Styles and therefore, they too are constructed and put in the pool.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Visualization Designer\r\n\r\n© Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
final class StyleBuilder {

    /** This is the Pool used by the builder */
    private final Pool pool;

    /**
     * Constructor
     * @param pool pool to hold constructed Styles.
     */
    StyleBuilder(Pool pool) {
        this.pool = pool;
    }

    /**
     * Build the {@link StyleCycle} from each {@link StyleCycleSpecification}.
     * The construction is based on information in the {@link Pool}
     * @param styleCycleSpecs specifications for style cycles.
     * @param userLocale Locale to use for the user interface.
     */
    void buildStyleCyles(StyleCycleSpecification[] styleCycleSpecs, Locale userLocale) {
        for (final StyleCycleSpecification styleCycleSpec : styleCycleSpecs) {
            final StyleCycle theCycle = new StyleCycle();

            final CycleSpecification[] cycles = styleCycleSpec.getCycles();
            for (int i = 0; i < cycles.length; i++) {
                final StyleSpecification[] styleSpecs = cycles[i].getStyles();
                // Each cycle after the first opens a new sub-cycle, so the first one's styles go
                // into the cycle's starting group.
                if (i > 0) {
                    theCycle.newCycle();
                }
                for (final StyleSpecification styleSpec : styleSpecs) {
                    // makeStyle also puts each style into the pool under its own ID, so a style id
                    // used in two cycles trips the assertion in makeStyle.
                    theCycle.add(makeStyle(styleSpec, userLocale));
                }
            }
            // The cycle itself is put into the pool as a Style under the cycle spec's ID.
            pool.put(Pool.PoolType.SGRAPH, styleCycleSpec.getId(), theCycle);
        }
    }

	/**
	 * Build the plain styles styles
	 * @param styleSpecs specifications for styles
	 * @param userLocale Locale to use for the user interface.
	 */
	void buildStyles(StyleSpecification[] styleSpecs, Locale userLocale) {
		Log.fine("start");
        for (final StyleSpecification styleSpec : styleSpecs) {
            // make sure that we haven't already made this style.  If we have, then use the first one
            // we created.  Create because a style may be attached to more than one element, eg the element
            // inside of a CompositeElement and the CompositeElement itself.
            final Object thisStyle = pool.get(Pool.PoolType.SGRAPH, styleSpec.getId());
            // A style already built (e.g. as the parent of a child listed before it) is not built
            // again, but its sub-styles still are.
            if (thisStyle == null) {
                makeStyle(styleSpec, userLocale);
            }
            // recurse down
            final StyleSpecification[] subStyles = styleSpec.getStyles();
            if (subStyles.length > 0) {
                buildStyles(subStyles, userLocale);
            }
		}
		Log.fine("end");
	}

	/**
	 * Create an instance of a Style and add it to pool.
	 * @param spec the specs for a style
	 * @param userLocale Locale to use in the user interface.
	 * @return the {@link Style} created
	 */
	private Style makeStyle(StyleSpecification spec, Locale userLocale)
	{
		Style theSpec = null;
		Specification parent = spec.getParent(); // copy of parent
		// we only expect to use parent when it is a StyleSpec
        if (parent != null && parent instanceof StyleSpecification) {
            final StyleSpecification sspec = (StyleSpecification) parent;
            // The parent Style has to exist first because the new Style takes it as its base.
            theSpec = (Style) pool.get(Pool.PoolType.SGRAPH, sspec.getId());
            // This Style class may not be in the Pool yet, because the parent may be later in the list than this child.
            if (theSpec == null) {
                // If it isn't there, we can build it anyway.
                makeStyle(sspec, userLocale);
                theSpec = (Style) pool.get(Pool.PoolType.SGRAPH, sspec.getId());
            }
		}
		final Style newStyle = new Style(spec, theSpec, userLocale);
		Log.finest(newStyle.toString());
        // Every ID is built once; a second build of the same ID would replace the Style that
        // children already point to.
        assert (pool.get(Pool.PoolType.SGRAPH, spec.getId()) == null);
		pool.put(Pool.PoolType.SGRAPH, spec.getId(), newStyle);
		return newStyle;
	}

    /**
     * Attach visual properties that describe a frames look in the display to textual properties.
     * @param textSpec Text style
     * @param frameSpec Style properties that determine the frames border and fill look.
     * @param pool Pool of built Styles
     * @return style with text and frames properties
     */
    static Style attachFrameToTextStyle(TextStyle textSpec, FrameStyle frameSpec, Pool pool)
    {
        final Style textStyle;
        if (textSpec == null) {
            textStyle = Style.getDefaultTextStyle();
        } else {
            // A text style missing from the pool falls back to the default text style.
            textStyle = pool.getStyle(textSpec.getId(), Style.getDefaultTextStyle());
        }
        final Style frameStyle;
        if (frameSpec == null) {
            frameStyle = Style.getInvisibleStyle();
        } else {
            frameStyle = pool.getStyle(frameSpec.getId(), Style.getInvisibleStyle());
        }
        // A new Style is made so that attaching the frame leaves the pooled text style unchanged.
        final Style result = new Style(textStyle);
        result.setTextFrameStyle(frameStyle);
        return result;
    }

}
