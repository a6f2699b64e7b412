package com.qualara.vis.model.scales;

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
}
