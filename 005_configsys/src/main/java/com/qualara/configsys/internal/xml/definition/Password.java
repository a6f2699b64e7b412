package com.qualara.configsys.internal.xml.definition;

/**
 * Class Password: a configuration item of kind "Password", at most max characters long when max is set.
 */
public class Password extends BaseType {

    private int _max;
    private boolean _has_max;

    public boolean hasMax() { return _has_max; }
    public int getMax() { return _max; }
    public void setMax(int max) { _max = max; _has_max = true; }
}
