package com.qualara.vis.graphboard.zone.model;

import com.qualara.vis.component.hit.HitInfo;

/**
 * What the Graphboard shows its host of the zones (the drop targets for variables): whether they
 * take drops now, and the zone a drag is over.
 */
public class PublicZoneModelContainer {

    private final boolean active;
    private final HitInfo dropZone;

    public PublicZoneModelContainer(boolean active, HitInfo dropZone) {
        this.active = active;
        this.dropZone = dropZone;
    }

    public boolean isActive() {
        return active;
    }

    /** @return the item a drag is over, or null */
    public HitInfo getDropZone() {
        return dropZone;
    }
}
