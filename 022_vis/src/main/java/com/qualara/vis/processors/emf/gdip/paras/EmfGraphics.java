package com.qualara.vis.processors.emf.gdip.paras;

/**
 * The native objects GDI+ makes for one EMF besides its graphics: filled by
 * GDIP.NewEMFGraphics and handed back to GDIP.DeleteEMFGraphics.
 */
public class EmfGraphics {

    /**
     * Written by the native side; kept untouched until they are handed back.
     */
    public long nativeBits;
    public long nativeGraphicsContext;
}
