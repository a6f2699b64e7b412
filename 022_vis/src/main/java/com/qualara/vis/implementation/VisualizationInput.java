/*
 * Carries one immutable snapshot of everything a build needs: specification, user sources,
 * credentials, cell limit, size, font context, animation augmentation and filters. The constructor
 * copies the three maps into new HashMaps and turns the integer suggested size into a
 * DoubleDimension2D, so later changes the caller makes to its own maps do not reach this snapshot.
 * The getters give read-only views of augmentation and filters and a fresh size object on each
 * call. The specification, credentials and font context are kept as the same objects that were
 * passed in.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.Credentials;
import com.qualara.vis.Source;
import com.qualara.vis.model.data.source.FilteredSource;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.Immutable;

import java.awt.Dimension;
import java.awt.font.FontRenderContext;
import java.awt.geom.Dimension2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Specification and data for building and running a Visualization. The {@link VisualizationSpecification},
 * {@link Source}s, augmentation and filters are held here. They are not interpreted in any way by this class.
 */
@Immutable
public class VisualizationInput {
    private final Integer cellLimit;
    private final VisualizationSpecification specification;
    private final Map<String, Source> userSources;
    private final Credentials credentials;
    private final Dimension2D userSize;
    private final HashMap<String, double[]> animationAugmentation;
    private final HashMap<String, FilteredSource.Filter> filters;
    private final FontRenderContext fontRenderContext;

    /**
     * The three maps must be non-null, because the HashMap copy constructor throws
     * NullPointerException on null. suggestedSize may be null, which means no user size.
     */
    public VisualizationInput(
            Integer cellLimit,
            VisualizationSpecification specification,
            Map<String, Source> userSources,
            Credentials credentials,
            FontRenderContext renderContext,
            Dimension suggestedSize,
            HashMap<String, double[]> animationAugmentation,
            HashMap<String, FilteredSource.Filter> filters) {
        this.cellLimit = cellLimit;
        this.fontRenderContext = renderContext;
        if ( suggestedSize == null ) {
            userSize = null;
        } else {
            // Dimension stores ints, and getWidth and getHeight return them as doubles, so a 640 x
            // 480 suggestion is stored as 640.0 x 480.0.
            userSize = new DoubleDimension2D(suggestedSize.getWidth(), suggestedSize.getHeight());
        }
        // Copies are taken here so that later puts on the caller's maps leave this input
        // unchanged. The double arrays and Filter objects inside the maps are the same objects the
        // caller holds.
        this.animationAugmentation = new HashMap<String, double[]>(animationAugmentation);
        this.filters = new HashMap<String, FilteredSource.Filter>(filters);
        this.specification = specification;
        this.userSources = new HashMap<String, Source>(userSources);
        this.credentials = credentials;
    }

    public Integer getCellLimit() {
        return cellLimit;
    }

    public VisualizationSpecification getSpecification() {
        return specification;
    }

    public Map<String, Source> getUserSources() {
        return userSources;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * Returns a new object on every call, so a caller that resizes the result cannot change the
     * stored size. Returns null when no size was suggested.
     */
    public Dimension2D getUserSize() {
        if ( userSize == null ) return null;
        return new DoubleDimension2D(userSize.getWidth(), userSize.getHeight());
    }

    public FontRenderContext getFontRenderContext() {
        return fontRenderContext;
    }

    /**
     * Read-only view: a put or remove on it throws UnsupportedOperationException.
     */
    public Map<String, double[]> getAnimationAugmentation() {
        return Collections.unmodifiableMap(animationAugmentation);
    }

    public Map<String, FilteredSource.Filter> getFilters() {
        return Collections.unmodifiableMap(filters);
    }
}
