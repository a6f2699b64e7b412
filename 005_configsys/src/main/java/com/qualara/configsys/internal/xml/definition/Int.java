package com.qualara.configsys.internal.xml.definition;

/**
 * Class Int: an integer configuration item, within min and max when they are set.
 */
public class Int extends BaseType {

    private int _min;
    private boolean _has_min;
    private int _max;
    private boolean _has_max;

    public boolean hasMin() { return _has_min; }
    public int getMin() { return _min; }
    public void setMin(int min) { _min = min; _has_min = true; }
    public boolean hasMax() { return _has_max; }
    public int getMax() { return _max; }
    public void setMax(int max) { _max = max; _has_max = true; }
}
