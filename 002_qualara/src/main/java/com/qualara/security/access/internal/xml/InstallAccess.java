/*
 * Root bean of an access control install file: an ordered list of AccessControlList entries behind
 * add, get and set methods.
 */
package com.qualara.security.access.internal.xml;

/**
 * An access control install file (*.acl).
 */
public class InstallAccess implements java.io.Serializable {
    private java.util.List<AccessControlList> _accessControlListList = new java.util.ArrayList<AccessControlList>();

    public void addAccessControlList(AccessControlList vAccessControlList) {
        _accessControlListList.add(vAccessControlList);
    }

    /**
     * Returns a new array on each call, so the list itself is never exposed.
     */
    public AccessControlList[] getAccessControlList() {
        return _accessControlListList.toArray(new AccessControlList[0]);
    }

    /**
     * Clears and refills the list in array order, so earlier entries are dropped.
     */
    public void setAccessControlList(AccessControlList[] vAccessControlListArray) {
        _accessControlListList.clear();
        _accessControlListList.addAll(java.util.Arrays.asList(vAccessControlListArray));
    }
}
