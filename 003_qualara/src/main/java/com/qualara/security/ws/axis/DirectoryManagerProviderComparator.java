/*
 * Orders ManageableProvider objects by name without regard to case. A provider whose id is exactly
 * "Native" gets an empty sort key, so it comes before every provider that has a non-empty name.
 * Any other object type fails with ClassCastException.
 */
package com.qualara.security.ws.axis;

import com.qualara.security.schema.ManageableProvider;

import java.util.Comparator;

/**
 * Provider comparator to implement specific sorting for Axis;
 * the Native provider always sorts first.
**/
class DirectoryManagerProviderComparator implements Comparator {
    final DirectoryManagerSoapBindingImpl owner;

    DirectoryManagerProviderComparator (DirectoryManagerSoapBindingImpl impl) { owner=impl;}

    String getSortName (Object o) {
        ManageableProvider p=(ManageableProvider)o;
        // Example: ids "Native", "x" and "y" with names "Local", "beta" and "Alpha" give the keys
        // "", "beta" and "Alpha", which sort in the order Native, Alpha, beta.
        if ((p.getId()).equals("Native"))
            return "";
        else
            return p.getName();
    }

    public int compare (Object o1, Object o2) {
        String s1=getSortName(o1);
        String s2=getSortName(o2);
        return s1.compareToIgnoreCase(s2);
    }
}
