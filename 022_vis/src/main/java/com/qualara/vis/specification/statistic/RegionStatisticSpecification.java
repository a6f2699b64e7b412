package com.qualara.vis.specification.statistic;

/**
 * Computes a region (a confidence or spread interval or ellipse) around a centre of the values.
 */
public class RegionStatisticSpecification extends StatisticSpecification {

	public RegionStatisticSpecification() {
		super();
	}

	/** @return the error rate of the region (0.05 for a 95% region); null when not given */
	public Double getAlpha() {
		// The keys are written inline here, so each getter and setter must spell the same key
		// exactly, as "alpha" does in both.
		return getAttributeAsDouble("alpha");
	}

	public void setAlpha(Double alpha) {
		setAttribute("alpha", alpha);
	}

	public void setBounded(Boolean bounded) {
		setAttribute("bounded", bounded);
	}

	public void setCutpoints(double[] cutpoints) {
		// Cutpoints are stored as one string, with the same conversion
		// SmoothStatisticSpecification uses.
		setAttribute("cutpoints", parseDoubleArrayToString(cutpoints));
	}

	public void setDegree(Integer degree) {
		setAttribute("degree", degree);
	}

	public void setDf1(Double df) {
		setAttribute("df1", df);
	}

	public void setDf2(Double df) {
		setAttribute("df2", df);
	}

	public void setDistribution(DistributionType distribution) {
		setAttribute("distribution", distribution);
	}

	public void setLocation(RegionLocationType location) {
		setAttribute("location", location);
	}

	public void setNumberConditionals(Integer number) {
		setAttribute("numberConditionals", number);
	}

	public void setPredictIndividuals(Boolean predictIndividuals) {
		setAttribute("predictIndividuals", predictIndividuals);
	}

	public void setRegionType(RegionModelType type) {
		setAttribute("regionType", type);
	}
}
