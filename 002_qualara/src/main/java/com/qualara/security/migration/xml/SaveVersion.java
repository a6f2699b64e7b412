/*
 * Castor-bound bean holding the lowest and highest version as plain strings.
 */
package com.qualara.security.migration.xml;

/**
 * The range of versions of a saved security state.
 */
public class SaveVersion implements java.io.Serializable {
    /**
     * The bounds are not parsed or compared here.
     */
    private java.lang.String _minVersion;
    private java.lang.String _maxVersion;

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
