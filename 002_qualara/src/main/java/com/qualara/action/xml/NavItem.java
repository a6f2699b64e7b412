/*
 * Holds one navigation entry's name, group, locus and integer order as plain properties, with no
 * checks between them.
 */
package com.qualara.action.xml;

/**
 * One navigation entry of a link.
 */
public class NavItem implements java.io.Serializable {
    private java.lang.String _name;
    private java.lang.String _group;
    private java.lang.String _locus;
    /**
     * Primitive, so a missing order reads 0.
     */
    private int _order;

    public java.lang.String getName() {
        return _name;
    }

    public void setName(java.lang.String name) {
        _name = name;
    }

    public java.lang.String getGroup() {
        return _group;
    }

    public void setGroup(java.lang.String group) {
        _group = group;
    }

    public java.lang.String getLocus() {
        return _locus;
    }

    public void setLocus(java.lang.String locus) {
        _locus = locus;
    }

    public int getOrder() {
        return _order;
    }

    public void setOrder(int order) {
        _order = order;
    }
}
