package com.qualara.globalstore;

import com.qualara.security.authentication.internal.vcoord.VcoordListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the listeners registered for one locus and notifies each of them with that locus.
 */
public class ListenerData {
    private String              m_locus;
    /**
     * Synchronized so add and remove can run from several threads; fire iterates over an array
     * snapshot to avoid ConcurrentModificationException.
     */
    private List<VcoordListener> m_listeners = Collections.synchronizedList(new ArrayList<VcoordListener>());

    public ListenerData(String locus) {
        m_locus = locus;
    }
    
    public void add(VcoordListener vcoordListener) {
        m_listeners.add(vcoordListener);
    }
    
    public void remove(VcoordListener vcoordListener) {
        m_listeners.remove(vcoordListener);
    }
    
    /**
     * Calls listeners in registration order, passing only the locus, not the new data.
     */
    public void fire() {
        for (VcoordListener vcoordListener : m_listeners.toArray(new VcoordListener[0])) {
            vcoordListener.dataUpdate(m_locus);
        }
    }
}
