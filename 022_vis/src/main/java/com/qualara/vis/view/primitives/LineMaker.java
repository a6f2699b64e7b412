package com.qualara.vis.view.primitives;

import com.qualara.vis.specification.element.BreakRepresentationType;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.SMath;

import java.util.Arrays;

class LineMaker
{
    private BreakRepresentationType missingOption;

    private boolean needMove;

    private boolean needWings;
    private Boundary boundary;
    private static final int MAX_WING_LENGTH = 10;
    private final boolean respectDiscontinuities;
    private boolean closed;
    private boolean valid;

    /**
     * Constructor
     *
     * @param missingOption how to handle missing values (INTERPOLATE, WINGS, GAP)
     * @param closed where to close the line
     * @param respectDiscontinuities where to respect discontinuities in line representations
     */
    LineMaker(BreakRepresentationType missingOption, boolean respectDiscontinuities, boolean closed)
    {
        this.respectDiscontinuities = respectDiscontinuities;
        this.closed = closed;
        // Default to gap when no option is supplied
        this.missingOption = missingOption == null ? BreakRepresentationType.GAP : missingOption;
    }

    /**
     * makes a boundary out of the input points
     *
     * @param points points to make boundary out of
     */
    public synchronized Boundary makeBoundary(PointArray points)
    {
        boundary = new Boundary();
        // must create new segment
        needMove = true;
        needWings = false;
        valid = false;

        for (int i = 0; i < points.length(); i++)
        {
            if (points.isValid(i))
            {
                // On discontinuity at rows indexed 1 for a line G, we would have the resulting line G1
                //
                // Row 0, New Line
                // |---------|
                //
                // Row 1, New Line
                //           |------|
                //
                // Row 2, New Line
                //                  |-----------|
                //
                // Row 3 (Discontinuity), New Line
                //                         |--------------|
                //
                // Row 4, New Line
                //                                          |------------|
                if (respectDiscontinuities && isDiscontinuity(points, i))
                {
                    // A pure Y jump at an unchanged position starts a new segment, so no vertical
                    // connector is drawn.
                    needMove = true;
                }

                addRowToLine(points.getRow(i));
            }
            else
            {
                // Leading and trailing missing rows, and missing rows that repeat an x and z value
                // of a neighbour, never break the line.
                if (shouldInsertMissing(points, i))
                {
                    insertMissingValue();
                }
            }
        }

        // A closed line repeats row 0 at the end, but only when both the first and last rows are
        // valid.
        if (closed && points.isValid(0) && points.isValid(points.length() - 1))
        {
            addRowToLine(points.getRow(0));
        }

        boundary.endSegment();

        return boundary;
    }

    /**
     * Determines whether we should treat a missing value like a hole, or whether we
     * should simply ignore it. Row 0 and length - 1 are first/last in a series and
     * are never treated as holes.
     *
     * @param points points
     * @param i the current row
     * @return true if the next valid interpolation value should start a new line
     */
    private boolean shouldInsertMissing(PointArray points, int i)
    {
        if (i <= 0)
            return false;
        if (i >= points.length() - 1)
            return false;

        float xValue = points.get(0, i);
        float xValueNext = points.get(0, i + 1);
        float xValuePrevious = points.get(0, i - 1);
        // A missing row counts as a hole only if its x differs from both neighbours. For example,
        // x values of 1, 2, 3 give a hole, while 1, 2, 2 do not.
        boolean xDifferent = (xValue != xValueNext) && (xValue != xValuePrevious);

        if (xDifferent)
            return true;

        if (points.dimensionCount() < 3)
            return false;

        float zValue = points.get(2, i);
        float zValueNext = points.get(2, i + 1);
        float zValuePrevious = points.get(2, i - 1);
        return (zValue != zValueNext) && (zValue != zValuePrevious);

    }

    /**
     * A discontinuity is a change in Y between two consecutive valid points
     * with no change in any other dimension.
     * @param points a list of points that belong to the multilines
     * @param i the current point index
     * @return true if there's a discontinuity between points at i and i - 1
     */
    private boolean isDiscontinuity(PointArray points, int i)
    {
        if (i == 0)
            return false;

        if (!points.isValid(i - 1))
            return false;

        // Y is dimension 1
        float yPrevious = points.get(1, i - 1);
        float yCurrent = points.get(1, i);

        // No change in Y means no discontinuity
        if (Math.abs(yCurrent - yPrevious) < 9.999999999999999e-06)
            return false;

        double distSq = 0;

        for (int j = 0; j < points.dimensionCount(); j++)
        {
            if (j == 1)
                continue;

            float previousValue = points.get(j, i - 1);
            float currentValue = points.get(j, i);

            distSq += (previousValue - currentValue) * (previousValue - currentValue);
        }

        double dist = Math.sqrt(distSq);

        // A discontinuity exists when Y moved but every other dimension, z included, stayed within
        // 1e-5 distance.
        return dist < 9.999999999999999e-06;
    }

    /**
     * based on missing choices adds missing information
     */
    private void insertMissingValue()
    {
        if (missingOption == BreakRepresentationType.GAP)
        {
            needMove = true;
        }
        else if (missingOption == BreakRepresentationType.WINGS)
        {
            // Wings only apply after a valid point has been added. A missing value before any data
            // is ignored.
            if (valid)
            {
                needWings = true;
            }
        }
        else if (missingOption == BreakRepresentationType.INTERPOLATE)
        {
            // Never start a new segment, so a line is drawn across
            // the skipped points to the next non-missing value
            needMove = false;
        }
    }

    /**
     * adds a new point to a line. This function is intended for use in a loop to add
     * points in a line.
     *
     * @param nextPoint is the new point to add.
     */
    private void addRowToLine(float[] nextPoint)
    {
        valid = true;
        if (needWings)
        {
            // Wings take priority over a pending move. After wings are drawn, the segment ends at
            // next, whether or not a gap was also requested.
            drawWings(nextPoint, boundary.getLast());
            needWings = false;
        }
        else if (needMove)
        {
            boundary.endSegment();
            boundary.addToSegment(nextPoint);

            needMove = false;
        }
        // do not append a point equal to the last one
        else if (!Arrays.equals(boundary.getLast(), nextPoint))
        {
            boundary.addToSegment(nextPoint);
        }
    }

    /**
     * Creates the wings where missing values are located. To do this, the line
     * contracts by X pixels at last, and contracts by X pixels at next.
     *
     * @param next next point
     * @param last last point
     */
    private void drawWings(float[] next, float[] last)
    {
        // the wing length is limited to MAX_WING_LENGTH and cannot be longer
        // than 25% of the distance

        float[][] p = {next, last};
        float dist = (float) SMath.euclideanDistance(p, 0, p, 1);
        // The wing is the smaller of 10 units or 25% of the gap. For a 100-unit gap, proportion =
        // 0.1, giving 10-unit wings. For a 20-unit gap, proportion = 0.25, giving 5-unit wings.
        float proportion = Math.min(MAX_WING_LENGTH / dist, 0.25f);
        // compute the wings
        float[] w1 = SMath.interpolateArrays(last, next, proportion);
        float[] w2 = SMath.interpolateArrays(last, next, 1 - proportion);

        boundary.addToSegment(w1);
        // The gap between the two wing tips is left undrawn. The line resumes at w2 and continues
        // to next.
        boundary.endSegment();
        boundary.addToSegment(w2);
        boundary.addToSegment(next);
    }
}
