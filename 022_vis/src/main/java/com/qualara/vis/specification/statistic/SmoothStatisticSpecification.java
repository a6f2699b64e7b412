/*
 * Typed view over a smoothing statistic's named attributes: each key constant names one attribute,
 * each getter reads it through the AbstractSpecification helper for its type, and each setter
 * writes it with setAttribute. Enumerated settings come back as SmoothMethodType, KernelType,
 * WindowType or RobustType constants. Cutpoints are the only array setting; they travel as a
 * string, converted on write and parsed on read, so a get after a set round-trips through that
 * text form.
 */
package com.qualara.vis.specification.statistic;

/**
 * Fits a smoother or a regression to the values and gives its curve.
 */
public class SmoothStatisticSpecification extends StatisticSpecification {

	/**
	 * Attribute keys; "kernel", "marron" and "segments" are the same strings
	 * DensityStatisticSpecification uses.
	 */
	private static final String METHOD = "method";
	private static final String KERNEL = "kernel";
	private static final String WINDOW_TYPE = "windowType";
	private static final String ROBUST = "robust";
	private static final String BANDWIDTH = "bandwidth";
	/**
	 * "proportion" and "neighbors" match the keys the fixed-window and nearest-neighbour density
	 * specifications use for their windows.
	 */
	private static final String PROPORTION = "proportion";
	private static final String NEIGHBORS = "neighbors";
	private static final String DEGREE = "degree";
	private static final String SEGMENTS = "segments";
	private static final String CUTPOINTS = "cutpoints";
	private static final String INTERCEPT = "intercept";
	private static final String BOUNDED = "bounded";
	private static final String MARRON = "marron";
	private static final String GRIDDED = "gridded";
	private static final String SPIKES = "spikes";
	private static final String FIRST_STEP = "firstStep";

	public SmoothStatisticSpecification() {
		super();
	}

	public SmoothMethodType getMethod() {
		return getAttributeAsEnumerated(METHOD, SmoothMethodType.class);
	}

	public void setMethod(SmoothMethodType method) {
		setAttribute(METHOD, method);
	}

	public KernelType getKernel() {
		return getAttributeAsEnumerated(KERNEL, KernelType.class);
	}

	public void setKernel(KernelType kernel) {
		setAttribute(KERNEL, kernel);
	}

	public WindowType getWindowType() {
		return getAttributeAsEnumerated(WINDOW_TYPE, WindowType.class);
	}

	public void setWindowType(WindowType windowType) {
		setAttribute(WINDOW_TYPE, windowType);
	}

	public RobustType getRobust() {
		return getAttributeAsEnumerated(ROBUST, RobustType.class);
	}

	public void setRobust(RobustType robust) {
		setAttribute(ROBUST, robust);
	}

	public Double getBandwidth() {
		return getAttributeAsDouble(BANDWIDTH);
	}

	public void setBandwidth(Double bandwidth) {
		setAttribute(BANDWIDTH, bandwidth);
	}

	public Double getProportion() {
		return getAttributeAsDouble(PROPORTION);
	}

	public void setProportion(Double proportion) {
		setAttribute(PROPORTION, proportion);
	}

	public Integer getNeighbors() {
		return getAttributeAsInt(NEIGHBORS);
	}

	public void setNeighbors(Integer neighbors) {
		setAttribute(NEIGHBORS, neighbors);
	}

	public Integer getDegree() {
		return getAttributeAsInt(DEGREE);
	}

	public void setDegree(Integer degree) {
		setAttribute(DEGREE, degree);
	}

	public Integer getSegments() {
		return getAttributeAsInt(SEGMENTS);
	}

	public void setSegments(Integer segments) {
		setAttribute(SEGMENTS, segments);
	}

	/**
	 * @return the points where a piecewise smoother's pieces meet, or null
	 */
	public double[] getCutpoints() {
		// Parses the stored text back into doubles, undoing the conversion setCutpoints applies;
		// the two parse helpers must stay inverse for values to survive a set and get.
		return parseStringToDoubleArray(getAttributeAsString(CUTPOINTS));
	}

	public void setCutpoints(double[] cutpoints) {
		setAttribute(CUTPOINTS, parseDoubleArrayToString(cutpoints));
	}

	/**
	 * @return a fixed intercept of a regression, or null to fit it
	 */
	public Double getIntercept() {
		// This class offers no setter for the intercept, so the value comes only from the stored
		// attribute.
		return getAttributeAsDouble(INTERCEPT);
	}

	public Boolean getBounded() {
		return getAttributeAsBoolean(BOUNDED);
	}

	public void setBounded(Boolean bounded) {
		setAttribute(BOUNDED, bounded);
	}

	public Boolean getMarron() {
		return getAttributeAsBoolean(MARRON);
	}

	public void setMarron(Boolean marron) {
		setAttribute(MARRON, marron);
	}

	public Boolean getGridded() {
		return getAttributeAsBoolean(GRIDDED);
	}

	public void setGridded(Boolean gridded) {
		setAttribute(GRIDDED, gridded);
	}

	/**
	 * Spikes and firstStep can only be written through this class; no getter here reads them back.
	 */
	public void setSpikes(Boolean spikes) {
		setAttribute(SPIKES, spikes);
	}

	public void setFirstStep(Boolean firstStep) {
		setAttribute(FIRST_STEP, firstStep);
	}
}
