package com.qualara.vis.component;

import com.qualara.vis.component.hit.HitInfo;

import java.awt.image.BufferedImage;
import java.util.Collection;

/**
 * What building a component's visualization produced, kept so that the component can later be put
 * back in that state without building again.
 */
public class BuildResult {

    private final BufferedImage image;

    /**
     * Null when the build did not collect hits; callers must tell that from an empty collection.
     */
    private final Collection<HitInfo> hits;

    /**
     * @param image the built image
     * @param hits the hits of the build (null if not collected)
     */
    public BuildResult(BufferedImage image, Collection<HitInfo> hits) {
        this.image = image;
        this.hits = hits;
    }

    public BufferedImage getImage() {
        return image;
    }

    public Collection<HitInfo> getHits() {
        return hits;
    }
}
