package com.qualara.vis.util.format;

/**
 * A rule that shows large numbers in a unit: at or above its factor (by magnitude) a value is
 * divided by the factor and shown with the rule's prefix and suffix ("1.5" + "M"). Rules sort by
 * decreasing factor, so the first applicable rule is the largest unit that fits.
 */
public class AbbreviationRule implements Comparable<AbbreviationRule> {

    private final double factor;
    private final String prefix;
    private final String suffix;

    public AbbreviationRule(double factor, String prefix, String suffix) {
        this.factor = factor;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public double getFactor() {
        return factor;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    /** @return whether the value is large enough for this rule */
    public boolean isApplicable(double value) {
        // A value at the factor applies: with factor 1e6, both 1000000 and -2500000 qualify, but
        // 999999 does not.
        return Math.abs(value) >= factor;
    }

    public int compareTo(AbbreviationRule other) {
        // The arguments are reversed so that sorting puts the largest factor first.
        return Double.compare(other.factor, factor);
    }

    public boolean equals(Object o) {
        // Equality and hash go by factor alone, so two rules with one factor but different texts
        // collide in a set.
        return o instanceof AbbreviationRule && ((AbbreviationRule) o).factor == factor;
    }

    public int hashCode() {
        return Double.hashCode(factor);
    }
}
