/*
 * Holds an action's URL and an ordered list of NavItem entries behind add, get and set methods.
 * get returns a copy of the list, and set replaces the whole list.
 */
package com.qualara.action.xml;

/**
 * The URL of an action and where it shows in the navigation.
 */
public class Link implements java.io.Serializable {
    private java.lang.String _url;
    private java.util.List<NavItem> _navItemList = new java.util.ArrayList<NavItem>();

    public java.lang.String getUrl() {
        return _url;
    }

    public void setUrl(java.lang.String url) {
        _url = url;
    }

    public void addNavItem(NavItem vNavItem) {
        _navItemList.add(vNavItem);
    }

    public NavItem[] getNavItem() {
        return _navItemList.toArray(new NavItem[0]);
    }

    /**
     * Clears first, then adds in array order. A null array throws NullPointerException.
     */
    public void setNavItem(NavItem[] vNavItemArray) {
        _navItemList.clear();
        _navItemList.addAll(java.util.Arrays.asList(vNavItemArray));
    }
}
