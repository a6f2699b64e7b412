/*
 * Pairs one controlled resource with its ordered access entries, an append flag and an owner name.
 * The entries live in a list behind add, get and set methods: get returns a copy, and set replaces
 * the whole list.
 */
package com.qualara.security.access.internal.xml;

/**
 * The entries to install on one controlled resource; without append the existing entries are cleared first.
 */
public class AccessControlList implements java.io.Serializable {
    private ControlledResource _controlledResource;
    private java.util.List<AccessEntry> _accessEntryList = new java.util.ArrayList<AccessEntry>();
    /**
     * Defaults to false when never set, so clearing the existing entries applies unless append is
     * given.
     */
    private boolean _append;
    private java.lang.String _owner;

    public ControlledResource getControlledResource() {
        return _controlledResource;
    }

    public void setControlledResource(ControlledResource controlledResource) {
        _controlledResource = controlledResource;
    }

    public void addAccessEntry(AccessEntry vAccessEntry) {
        _accessEntryList.add(vAccessEntry);
    }

    public AccessEntry[] getAccessEntry() {
        return _accessEntryList.toArray(new AccessEntry[0]);
    }

    /**
     * Clears first, then adds in array order. A null array throws NullPointerException.
     */
    public void setAccessEntry(AccessEntry[] vAccessEntryArray) {
        _accessEntryList.clear();
        _accessEntryList.addAll(java.util.Arrays.asList(vAccessEntryArray));
    }

    public boolean getAppend() {
        return _append;
    }

    public void setAppend(boolean append) {
        _append = append;
    }

    public java.lang.String getOwner() {
        return _owner;
    }

    public void setOwner(java.lang.String owner) {
        _owner = owner;
    }
}
