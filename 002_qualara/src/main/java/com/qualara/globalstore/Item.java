/*
 * Holds a data object with its creation and last-access timestamps.
 */
package com.qualara.globalstore;

public class Item {
    private long   m_createStamp;
    private long   m_accessedStamp;
    private Object m_data;
}
