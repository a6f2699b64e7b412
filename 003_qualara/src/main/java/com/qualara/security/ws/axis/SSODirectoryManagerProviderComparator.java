/*
 * Sorts ManageableProvider objects purely by name, ignoring case, with no entry given a special
 * position. For example, "alpha", "Beta" and "gamma" keep that order even though the uppercase "B"
 * would come before lowercase letters in a plain comparison.
 */
package com.qualara.security.ws.axis;

import com.qualara.security.schema.ManageableProvider;

import java.util.Comparator;

/**
 * Provider comparator to implement specific sorting for Axis
**/
class SSODirectoryManagerProviderComparator implements Comparator {
    final SSODirectoryManagerSoapBindingImpl owner;

    SSODirectoryManagerProviderComparator(SSODirectoryManagerSoapBindingImpl impl) {
        owner = impl;
    }

    String getSortName(Object inObject) {
        ManageableProvider p = (ManageableProvider) inObject;
        return p.getName();
    }

    public int compare(Object inObject1, Object inObject2) {
        String s1 = getSortName(inObject1);
        String s2 = getSortName(inObject2);
        return s1.compareToIgnoreCase(s2);
    }
}
