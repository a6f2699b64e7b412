package com.qualara.vis.model.algebra;

/**
 * What is known of one dimension of a table: the variable it comes from, what it is used for,
 * whether it is nested, special (a constant or unity added by the algebra) or a multiple response
 * set, and for a facet the facet dimension (0, 1, ...) it is laid out along.
 */
public class DimensionData {

    private final String name;

    private final Purpose purpose;

    private final boolean special;

    /**
     * These fields can be changed after construction, and both copy methods carry them over.
     */
    private boolean nest;

    private boolean mrSet;

    /**
     * This stays 0 until a TableInfo numbers the facet dimensions.
     */
    private int dimensionAssignment;

    private DimensionData(String name, Purpose purpose, boolean special) {
        this.name = name;
        this.purpose = purpose;
        this.special = special;
    }

    public static DimensionData makeSimpleDimensionData(String name, Purpose purpose) {
        return new DimensionData(name, purpose, false);
    }

    /** A dimension of constant values (unity, constants of the algebra). */
    public static DimensionData makeConstant(String name, Purpose purpose) {
        return new DimensionData(name, purpose, true);
    }

    /**
     * TableInfo sets the facet number on the objects it is given, so a dimension shared by two
     * tables needs a copy to keep its own number.
     */
    DimensionData copy() {
        DimensionData d = new DimensionData(name, purpose, special);
        d.nest = nest;
        d.mrSet = mrSet;
        d.dimensionAssignment = dimensionAssignment;
        return d;
    }

    /** @return a copy of this dimension used for another purpose */
    DimensionData copy(Purpose newPurpose) {
        // The purpose is final, so a new purpose needs a new object; name, flags and facet number
        // are kept.
        DimensionData d = new DimensionData(name, newPurpose, special);
        d.nest = nest;
        d.mrSet = mrSet;
        d.dimensionAssignment = dimensionAssignment;
        return d;
    }

    public String getName() {
        return name;
    }

    public Purpose getPurpose() {
        return purpose;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isNest() {
        return nest;
    }

    void setNest(boolean nest) {
        this.nest = nest;
    }

    public boolean isMrSet() {
        return mrSet;
    }

    public void setMrset(boolean mrSet) {
        this.mrSet = mrSet;
    }

    public int getDimensionAssignment() {
        return dimensionAssignment;
    }

    void setDimensionAssignment(int dimensionAssignment) {
        this.dimensionAssignment = dimensionAssignment;
    }
}
