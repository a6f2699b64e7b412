/*
 * Routes update notifications by locus: a process-wide synchronized map holds one ListenerData per
 * locus, created on the first addListener for it. fire calls every listener registered for the
 * locus, and removeListener and fire do nothing for a locus never registered. Map entries stay
 * even when their listener list empties; resetForUnitTests replaces the whole map.
 */
package com.qualara.globalstore;

import com.qualara.security.authentication.internal.vcoord.VcoordListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VcoordStore {
    private static Map s_listeners = Collections.synchronizedMap( new HashMap() );

    public static void addListener(String locus, VcoordListener vcoordListener) {
        ListenerData listenerData = (ListenerData)s_listeners.get(locus);
        if (listenerData == null) {
            listenerData = new ListenerData(locus);
            s_listeners.put(locus, listenerData);
        }
        listenerData.add(vcoordListener);
    }

    public static void removeListener(String locus, VcoordListener vcoordListener) {
        ListenerData listenerData = (ListenerData)s_listeners.get(locus);
        if (listenerData != null) {
            listenerData.remove(vcoordListener);
        }
    }

    public static void fire(String locus) {
        ListenerData listenerData = (ListenerData)s_listeners.get(locus);
        if (listenerData != null) {
            listenerData.fire();
        }
    }

    public static void resetForUnitTests() {
        s_listeners = Collections.synchronizedMap( new HashMap() );
    }

}
