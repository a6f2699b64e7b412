package com.qualara.vis.util.stats;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The result of a smoother or density estimate: the coordinates of the fitted points
 * (coordinates[dimension][point], the response last) and a description of the fit (R squared and
 * coefficients, where known).
 */
public class StatResults {

    private double[][] coordinates;
    /**
     * A LinkedHashMap keeps entries in the order they were first set; setting a key again keeps
     * its place.
     */
    private final Map<String, Object> description = new LinkedHashMap<String, Object>();

    public StatResults() {
    }

    /**
     * @param rows the data rows behind each point; not kept by this result
     */
    public StatResults(double[][] coordinates, int[][] rows) {
        this.coordinates = coordinates;
    }

    public double[][] getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(double[][] coordinates) {
        this.coordinates = coordinates;
    }

    public void setRSquared(double rSquared) {
        description.put("rSquared", rSquared);
    }

    public void setCoefficients(double[] coefficients) {
        // The copy keeps later changes to the caller's array out of the description.
        description.put("coefficients", coefficients == null ? null : coefficients.clone());
    }

    /** @return what is known of the fit, by name ("rSquared", "coefficients") */
    public Map<String, Object> getDescription() {
        // This is the live map, not a copy.
        return description;
    }

    /** @return the share of points whose response could be computed (not NaN); 0 with no points */
    public double proportionGood() {
        // The response is the last coordinate row.
        if (coordinates == null || coordinates.length == 0 || coordinates[coordinates.length - 1].length == 0) {
            return 0;
        }
        double[] response = coordinates[coordinates.length - 1];
        int good = 0;
        for (double v : response) {
            if (!Double.isNaN(v)) {
                good++;
            }
        }
        return good / (double) response.length;
    }
}
