/*
 * Bean for a navigation entry that leads from a locus to a target locus, with an integer order.
 */
package com.qualara.action.xml;

/**
 * A navigation entry that leads to another locus.
 */
public class Gateway implements java.io.Serializable {
    private java.lang.String _locus;
    private java.lang.String _targetlocus;
    /**
     * Primitive, so it reads 0 when it was never set.
     */
    private int _order;

    public java.lang.String getLocus() {
        return _locus;
    }

    public void setLocus(java.lang.String locus) {
        _locus = locus;
    }

    public java.lang.String getTargetlocus() {
        return _targetlocus;
    }

    public void setTargetlocus(java.lang.String targetlocus) {
        _targetlocus = targetlocus;
    }

    public int getOrder() {
        return _order;
    }

    public void setOrder(int order) {
        _order = order;
    }
}
