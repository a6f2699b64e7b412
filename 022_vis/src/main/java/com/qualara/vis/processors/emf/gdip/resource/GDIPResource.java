package com.qualara.vis.processors.emf.gdip.resource;

/**
 * A GDI+ object held by its native handle; 0 once it is disposed.
 */
public abstract class GDIPResource {

    /**
     * isDisposed relies on dispose setting this back to 0.
     */
    protected long handle;

    public boolean isDisposed() {
        return handle == 0;
    }

    /** Frees the native object. */
    public abstract void dispose();
}
