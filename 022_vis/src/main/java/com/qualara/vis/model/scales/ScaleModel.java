package com.qualara.vis.model.scales;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.scales.dataAccess.DataAccessCategorical;
import com.qualara.vis.model.scales.dataAccess.DataAccessDouble;
import com.qualara.vis.model.scales.method.ScaleMethod;
import com.qualara.vis.model.scales.method.ScaleMethodFactory;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.dimension.ScaleMethodType;
import com.qualara.vis.specification.statistic.DistributionType;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.Format;

import java.util.ArrayList;
import java.util.List;

/**
 * The description of one scale taken from the specification (method, endpoints, margins, domain),
 * from which the position and renderer aesthetics make their scales.
 */
public class ScaleModel {

    private final Boolean shareScale;
    private ScaleMethodType method;
    private Boolean inverted;
    private String origin;
    private Double base;
    private DistributionType distribution;
    private Double distributionParameter;
    private Double distributionParameter2;
    private List<String> categories;
    private Range range;
    private Format dateFormat;
    private EndpointMethod lowerMapping = EndpointMethod.EXACT;
    private EndpointMethod upperMapping = EndpointMethod.EXACT;
    private Length lowerMargin;
    private Length upperMargin;
    private boolean unionDomain;
    private boolean clustered;

    public ScaleModel() {
        this(null);
    }

    /** @param shareScale whether the facets share this scale; null when the specification leaves it open */
    public ScaleModel(Boolean shareScale) {
        this.shareScale = shareScale;
    }

    public void setMethod(ScaleMethodType method) {
        this.method = method;
    }

    public void setInverted(Boolean inverted) {
        this.inverted = inverted;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setBase(Double base) {
        this.base = base;
    }

    public void setDistribution(DistributionType distribution) {
        this.distribution = distribution;
    }

    public void setDistributionParameter(Double distributionParameter) {
        this.distributionParameter = distributionParameter;
    }

    public void setDistributionParameter2(Double distributionParameter2) {
        this.distributionParameter2 = distributionParameter2;
    }

    /** A categorical scale: the categories in their order; the numeric range is dropped. */
    public void setCategories(List<String> categories) {
        // The list is copied, so later changes to the argument do not reach the model; a null list
        // throws NullPointerException.
        this.categories = new ArrayList<String>(categories);
        this.range = null;
        this.dateFormat = null;
    }

    /** A numeric scale over the range; any categories are dropped. */
    public void setRange(Range range) {
        this.range = range;
        this.categories = null;
        this.dateFormat = null;
    }

    /** A date scale: the range of the dates and the format that reads them. */
    public void setRangeForDateSpec(Range range, Format format) {
        // setRange clears the date format, so the format has to be set after it.
        setRange(range);
        this.dateFormat = format;
    }

    public void setLowerMapping(EndpointMethod lowerMapping) {
        this.lowerMapping = lowerMapping;
    }

    public void setUpperMapping(EndpointMethod upperMapping) {
        this.upperMapping = upperMapping;
    }

    public void setLowerMargin(Length lowerMargin) {
        this.lowerMargin = lowerMargin;
    }

    public void setUpperMargin(Length upperMargin) {
        this.upperMargin = upperMargin;
    }

    public void setUnionDomain(boolean unionDomain) {
        this.unionDomain = unionDomain;
    }

    public void setClustered(boolean clustered) {
        this.clustered = clustered;
    }
    /** @return whether the facets share this scale; true when the specification leaves it open */
    public boolean isShared() {
        return shareScale == null || shareScale.booleanValue();
    }

    /** @return the categories the specification fixes, null for a numeric scale or none given */
    public List<String> getCategories() {
        return categories;
    }

    /** @return the numeric range the specification fixes, null when none is given */
    public Range getRange() {
        return range;
    }

    public boolean isUnionDomain() {
        return unionDomain;
    }

    /**
     * Makes the scale for data: a categorical scale over the categories (those of the specification
     * first, then the data's in their order) standing at 0, 1, 2..., or a numeric scale over the data
     * range, which the specification's range replaces (or, as union domain, widens).
     *
     * @param dataRange the range of the data, null when the data are categorical
     * @param dataCategories the categories of the data, null when numeric
     * @param format the format of the data values, may be null
     */
    public Scale makeScale(Range dataRange, List<String> dataCategories, Format format) throws VisualizationException {
        boolean invert = inverted != null && inverted.booleanValue();
        // Margins are taken as fractions of a unit length.
        double lower = lowerMargin == null ? 0 : lowerMargin.getValueAsFraction(1);
        double upper = upperMargin == null ? 0 : upperMargin.getValueAsFraction(1);
        // The scale is categorical when the specification gives categories, or when it gives no
        // range and the data are categorical. A specification range therefore makes categorical
        // data numeric.
        if (categories != null || (range == null && dataCategories != null)) {
            List<String> all = new ArrayList<String>();
            if (categories != null) {
                all.addAll(categories);
            }
            // Data categories are added only when the specification gives none, or under union
            // domain. Duplicates keep their first position: for example, specification [b, a] with
            // data [a, c] under union gives b, a, c at 0, 1, 2.
            if (dataCategories != null && (categories == null || unionDomain)) {
                for (String category : dataCategories) {
                    if (!all.contains(category)) {
                        all.add(category);
                    }
                }
            }
            double[] values = new double[all.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = i;
            }
            // The shown range reaches half a step past the end categories, so they do not sit on
            // the edges: 3 categories give -0.5 to 2.5. No categories give an empty range.
            Range shown = values.length == 0 ? Range.EMPTY : new Range(-0.5, values.length - 0.5);
            // A categorical scale is always linear with exact ends; the method, origin and
            // endpoint mappings apply only to numeric scales.
            return new Scale(ScaleMethodFactory.makeLinear(), new DataAccessCategorical(all, values, shown), lower, upper,
                    null, EndpointMethod.EXACT, EndpointMethod.EXACT, false, clustered, invert);
        }
        Range base = dataRange == null ? Range.EMPTY : dataRange;
        if (range != null) {
            // The specification range widens the data only under union domain with non-empty data;
            // otherwise it replaces the data range.
            base = unionDomain && !base.isEmpty() ? base.union(range) : range;
        }
        // this.base is the method's base parameter, distinct from the local range named base.
        ScaleMethod scaleMethod = method == null ? ScaleMethodFactory.makeLinear()
                : ScaleMethodFactory.make(method, this.base, distribution, distributionParameter, distributionParameter2);
        // A date format wins over the data's own format.
        Format shownFormat = dateFormat != null ? dateFormat : format;
        // The second range is the data's own range, or the scale's range when there are no data.
        return new Scale(scaleMethod, new DataAccessDouble(base, dataRange == null ? base : dataRange, shownFormat), lower, upper,
                origin, lowerMapping, upperMapping, false, clustered, invert);
    }
}
