/*
 * Castor-bound bean pairing a plug-in ID with a minimum and maximum version.
 */
package com.qualara.security.migration.xml;

/**
 * A plug-in and the range of its previously installed versions.
 */
public class PackageVersion implements java.io.Serializable {
    /**
     * Plug-in identifier.
     */
    private java.lang.String _id;
    /**
     * The bounds are plain strings; nothing in this class compares or orders them.
     */
    private java.lang.String _minVersion;
    private java.lang.String _maxVersion;

    public java.lang.String getId() {
        return _id;
    }

    public void setId(java.lang.String id) {
        _id = id;
    }

    public java.lang.String getMinVersion() {
        return _minVersion;
    }

    public void setMinVersion(java.lang.String minVersion) {
        _minVersion = minVersion;
    }

    public java.lang.String getMaxVersion() {
        return _maxVersion;
    }

    public void setMaxVersion(java.lang.String maxVersion) {
        _maxVersion = maxVersion;
    }
}
