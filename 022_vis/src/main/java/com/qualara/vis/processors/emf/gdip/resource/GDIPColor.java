/*
 * Wraps one native GDI+ colour made from a Java colour's ARGB value; its handle is needed to make
 * brushes and is freed by dispose.
 */
package com.qualara.vis.processors.emf.gdip.resource;

import com.qualara.vis.processors.emf.gdip.GDIP;
import com.qualara.vis.processors.emf.gdip.GDIPMgr;

import java.awt.Color;

/**
 * represents the GDIPlus Color object
 */
public class GDIPColor extends GDIPResource {

    private final GDIP gdip = GDIPMgr.getInstance().getGdip();

    public GDIPColor(Color color) throws GDIPException {
        handle = gdip.Color_new(color.getRGB());
    }

    public long getHandle() {
        return handle;
    }

    @Override
    public void dispose() {
        // Handle 0 marks it as freed, so later calls do nothing.
        if (isDisposed()) {
            return;
        }
        gdip.Color_delete(handle);
        handle = 0;
    }
}
