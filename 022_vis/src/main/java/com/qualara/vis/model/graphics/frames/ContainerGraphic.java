package com.qualara.vis.model.graphics.frames;

import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.specification.interaction.DrillDownType;
import com.qualara.vis.view.primitives.Primitive;

import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The graphic of a frame (a graph, label, legend or a frame of frames): it draws the frame's box
 * and holds the graphics of the frame's content as children.
 */
public class ContainerGraphic extends Graphic {

    private final Locale locale;
    private Map<String, String[]> meta;

    /**
     * @param locale the locale of the content; null inherits the parent's
     */
    public ContainerGraphic(Locale locale) {
        super();
        this.locale = locale;
    }

    @Override
    protected Locale getLocale() {
        // A null locale falls back to the parent's.
        return locale == null ? super.getLocale() : locale;
    }

    /**
     * Makes the frame a drill-down source: the box reports, under the interaction type, the URL
     * base, and under the type followed by "_function" the script function to call.
     */
    public void setMeta(DrillDownType type, String urlBase, String function) {
        if (meta == null) {
            meta = new LinkedHashMap<String, String[]>();
        }
        String name = type.toString();
        // A null URL base is stored as an empty string, so the type key is always present once
        // set.
        meta.put(name, new String[] {urlBase == null ? "" : urlBase});
        if (function != null) {
            // Without a function, an entry stored under "_function" for the same type by an
            // earlier call stays.
            meta.put(name + "_function", new String[] {function});
        }
        // The built primitives are discarded so the next build includes the new meta data.
        primitives = null;
    }

    public Map<String, String[]> getMeta() {
        return meta;
    }

    @Override
    protected List<? extends Primitive> createPrimitives() {
        Rectangle2D bounds = getBounds();
        if (bounds == null) {
            return Collections.emptyList();
        }
        // A frame box reports the part "frame" and no facet.
        return Collections.singletonList(new FramePrimitive(getIdentifier(), bounds, getStyle(), "frame", null, meta));
    }
}
