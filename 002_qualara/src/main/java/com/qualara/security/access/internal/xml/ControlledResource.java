/*
 * Identifies a protected resource by its resource ID, together with the point of enforcement where
 * it is checked. Each AccessControlList holds one of these.
 */
package com.qualara.security.access.internal.xml;

/**
 * The resource an access control list protects.
 */
public class ControlledResource implements java.io.Serializable {
    private java.lang.String _pointOfEnforcement;
    private java.lang.String _resourceID;

    public java.lang.String getPointOfEnforcement() {
        return _pointOfEnforcement;
    }

    public void setPointOfEnforcement(java.lang.String pointOfEnforcement) {
        _pointOfEnforcement = pointOfEnforcement;
    }

    public java.lang.String getResourceID() {
        return _resourceID;
    }

    public void setResourceID(java.lang.String resourceID) {
        _resourceID = resourceID;
    }
}
