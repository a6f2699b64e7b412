package com.qualara.vis.engine.builder;

import com.qualara.vis.specification.layout.LocationMethodType;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to represent a chart frames's position. 
 * 
 * This is conceptually a Map from LocationPartType to Double (where the latter is the value of the LocationPartType).
 * In implementation, however, this map also enforces that the fields are coherent: that any three LocationPartTypes
 * around an axis add up in a consistent way. For example, setting two of Left, Right and Width derives the third,
 * and an inconsistent triple is corrected and recorded as a constraint error.
 * 
 */
@Copyright("")
final class ChartFramePositionInfo {
  
  /**
   * The frame that corresponds to this info
   */
  private final ChartFrame frame;
  
  /**
   * The values for all the locations as currently calculated.
   */
  private final Map<LocationPartType,Double> locationValues = new HashMap<LocationPartType,Double>(6);
  
  /**
   * A measure of how badly the constraints were violated in this fit, stored separately for the horizontal and
   * vertical directions.
   */
  private double constraintErrorH, constraintErrorV;

  
  /**
   * Positions are filled in later through set(); until then every part reads as null and
   * getBounds() returns null.
   */
  ChartFramePositionInfo(ChartFrame frame) {
    this.frame = frame;
  }

  /**
   * Builds a root position from a plain size with no frame. Setting LEFT then WIDTH derives RIGHT,
   * and TOP then HEIGHT derives BOTTOM, so all six parts are set. Margin and padding adjustments
   * leave the values unchanged because frame is null.
   */
  ChartFramePositionInfo(Dimension2D size) {
    this.frame = null;
    set(LocationPartType.LEFT, 0d);
    set(LocationPartType.TOP, 0d);
    set(LocationPartType.WIDTH, size.getWidth());
    set(LocationPartType.HEIGHT, size.getHeight());
  }

  @Override
  public String toString() {
    // Lists which parts are set, for example "LWTH" once left, width, top and height are set but
    // right and bottom are not.
    String s = "";
    if (get(LocationPartType.LEFT) != null) {
      s += "L";
    }
    if (get(LocationPartType.RIGHT) != null) {
      s += "R";
    }
    if (get(LocationPartType.WIDTH) != null) {
      s += "W";
    }
    if (get(LocationPartType.TOP) != null) {
      s += "T";
    }
    if (get(LocationPartType.BOTTOM) != null) {
      s += "B";
    }
    if (get(LocationPartType.HEIGHT) != null) {
      s += "H";
    }
    return "Position(" + frame + ")->" + s;
  }

  /**
   * Should only be called from within an assert; tests whether this object is internally consistent.
   */
  private boolean areSettingsConsistent() {
    // A count of 2 on an axis means normalizeTriple failed to derive the third value. A count of
    // 0, 1 or 3 is accepted.
    int pieces = 0;
    if (get(LocationPartType.LEFT) != null) {
      pieces++;
    }
    if (get(LocationPartType.RIGHT) != null) {
      pieces++;
    }
    if (get(LocationPartType.WIDTH) != null) {
      pieces++;
    }
    // Two horizontal settings should always have been completed to three
    final boolean horizontalConsistent = pieces != 2;
    pieces = 0;
    if (get(LocationPartType.TOP) != null) {
      pieces++;
    }
    if (get(LocationPartType.BOTTOM) != null) {
      pieces++;
    }
    if (get(LocationPartType.HEIGHT) != null) {
      pieces++;
    }
    // Two vertical settings should always have been completed to three
    return horizontalConsistent && pieces != 2;
  }

  /**
   * Counts up to six. offset() expects all six to be set.
   */
  int countSetLocations() {
    return locationValues.size();
  }

  Double get(LocationPartType part) {
    return locationValues.get(part);
  }

  /**
   * Get the bounds of this frame based on the info we have, or null if we have no valid bounds.
   */
  Rectangle2D getBounds() {
    // Uses only left, top, width and height. Right and bottom are not consulted, even when they
    // are set.
    final Double left = get(LocationPartType.LEFT);
    final Double top = get(LocationPartType.TOP);
    final Double width = get(LocationPartType.WIDTH);
    final Double height = get(LocationPartType.HEIGHT);
    if (left == null || top == null || width == null || height == null) {
      return null;
    }
    else {
      return new Rectangle2D.Double(left, top, width, height);
    }
  }

  /**
   * Adds the last recorded horizontal and vertical errors. Both start at 0 and are only
   * overwritten when an error above 1 is found, so an old error remains after the values become
   * consistent again.
   */
  double getConstraintBadness() {
    return constraintErrorH + constraintErrorV;
  }

  /**
   * Returns the value of the given part, adjusted to the exterior (i.e., with margins)
   */
  Double getExteriorMargined(LocationPartType part) {
    // Margins grow the box outward. They are read in the order left, top, right, bottom. For
    // example, with left 50 and margins {5,2,5,2}, LEFT gives 45 and a WIDTH of 100 gives 110.
    final Double value = get(part);
    if (value == null || frame == null) {
      return value;
    }
    final float[] margins = frame.getDecoration().getMargins();
    if (part == LocationPartType.LEFT) {
      return value - margins[0];
    }
    else if (part == LocationPartType.TOP) {
      return value - margins[1];
    }
    else if (part == LocationPartType.RIGHT) {
      return value + margins[2];
    }
    else if (part == LocationPartType.BOTTOM) {
      return value + margins[3];
    }
    else if (part == LocationPartType.WIDTH) {
      return value + margins[0] + margins[2];
    }
    else if (part == LocationPartType.HEIGHT) {
      return value + margins[1] + margins[3];
    }
    else {
      throw new IllegalStateException("Unknown part " + part);
    }
  }

  ChartFrame getFrame() {
    return frame;
  }

  /**
   * Returns a valued adjusted for padding (i.e., the interior). 
   */
  Double getInnerPadded(LocationPartType part) {
    // Padding shrinks the box inward, the opposite of getExteriorMargined. For example, a WIDTH of
    // 100 with padding {4,0,4,0} gives 92.
    final Double value = get(part);
    if (value == null || frame == null) {
      return value;
    }
    final float[] padding = frame.getDecoration().getPadding();
    if (part == LocationPartType.LEFT) {
      return value + padding[0];
    }
    else if (part == LocationPartType.TOP) {
      return value + padding[1];
    }
    else if (part == LocationPartType.RIGHT) {
      return value - padding[2];
    }
    else if (part == LocationPartType.BOTTOM) {
      return value - padding[3];
    }
    else if (part == LocationPartType.WIDTH) {
      return value - padding[0] - padding[2];
    }
    else if (part == LocationPartType.HEIGHT) {
      return value - padding[1] - padding[3];
    }
    else {
      throw new IllegalStateException("Unknown part " + part);
    }
  }

  /**
   * Inset a measure for margins on a frame
   * @param theVal  The value to inset for. NaN will result in NaN always.
   */
  double insetForMargin(double theVal, LocationPartType thePart) {
    // Converts an outer value to an inner one by undoing getExteriorMargined. For example, an
    // outer WIDTH of 110 with margins {5,2,5,2} gives 100.
    if (Double.isNaN(theVal) || frame == null) {
      return theVal;
    }
    final float[] margins = frame.getDecoration().getMargins();
    if (thePart == LocationPartType.LEFT) {
      return theVal + margins[0];
    }
    else if (thePart == LocationPartType.TOP) {
      return theVal + margins[1];
    }
    else if (thePart == LocationPartType.RIGHT) {
      return theVal - margins[2];
    }
    else if (thePart == LocationPartType.BOTTOM) {
      return theVal - margins[3];
    }
    else if (thePart == LocationPartType.WIDTH) {
      return theVal - margins[0] - margins[2];
    }
    else if (thePart == LocationPartType.HEIGHT) {
      return theVal - margins[1] - margins[3];
    }
    else {
      throw new IllegalStateException("Unknown part " + thePart);
    }
  }

  /**
   * A null value becomes NaN, and set() ignores NaN, so an unset part passes through without being
   * stored.
   */
  double insetForMargin(Double theVal, LocationPartType thePart) {
    if (theVal == null) {
      return Double.NaN;
    }
    else {
      return insetForMargin(theVal.doubleValue(), thePart);
    }
  }

  /**
   * Is the given location set, and set validly?
   */
  boolean isValid(LocationPartType part) {
    // Checks the specification rather than the stored values. This requires a frame, so it cannot
    // be used on a position built from a Dimension2D. A method not listed here counts as valid.
    final LocationSpecification loc = frame.getSpecification().getLocation(part);
    if (loc == null) {
      return false;
    }
    if (loc.getMethod() == null) {
      return loc.getFixedValue() != null;
    }
    else if (loc.getMethod() == LocationMethodType.FIXED) {
      return loc.getFixedValue() != null;
    }
    else if (loc.getMethod() == LocationMethodType.SAME) {
      return loc.getAttachedTo() != null;
    }
    else if (loc.getMethod() == LocationMethodType.ATTACH) {
      return loc.getAttachedTo() != null;
    }
    return true;
  }

  /**
   * Check a triple of values and normalize to fix inconsistencies.
   */
  private void normalizeTriple(LocationPartType p1, LocationPartType p2, LocationPartType p3) {
    // The parts follow the relation p3 = p2 - p1, such as width = right - left. When exactly two
    // are present, the third is derived from them. When one or none is present, nothing changes.
    final Double db1 = get(p1);
    final Double db2 = get(p2);
    final Double db3 = get(p3);
    if (db1 == null || db2 == null || db3 == null) {
      if (db1 != null && db2 != null) {
        simpleSet(p3, db2 - db1);
      }
      else if (db1 != null && db3 != null) {
        simpleSet(p2, db1 + db3);
      }
      else if (db2 != null && db3 != null) {
        simpleSet(p1, db2 - db3);
      }
    }
    else {
      // Errors of 1 or less are tolerated without any change. For example, left 0, right 100 and
      // width 101 is kept as it is.
      final double error = db3 - (db2 - db1);
      if (Math.abs(error) > 1) {
        if (p3 == LocationPartType.WIDTH) {
          Log.fine("Inconsistent values of left, right and width for " + frame + " : " + db1 + "/" + db2 + "/" + db3);
        }
        else {
          Log.fine("Inconsistent values of top, bottom and height for " + frame + " : " + db1 + "/" + db2 + "/" + db3);
        }
        if (p3.isHorizontal()) {
          constraintErrorH = Math.abs(error);
        }
        else {
          constraintErrorV = Math.abs(error);
        }
        // If p3 is too large, it is reduced to p2 - p1. Otherwise p2 is pushed out to p1 + p3, so
        // the span grows and never shrinks. For example, left 0, right 100 and width 80 becomes
        // right 80.
        if (error > 0) {
          simpleSet(p3, db2 - db1);
        }
        else {
          simpleSet(p2, db1 + db3);
        }
      }
    }
    assert areSettingsConsistent();
  }

  /**
   * Move the bounds by a certain amount.
   */
  void offset(double dx, double dy) {
    // Moves the edges and leaves width and height alone. This keeps every triple consistent
    // without calling normalize. Any part that is unset causes a NullPointerException on unboxing.
    assert locationValues.size() == 6 : "offset can only be attempted when the values are all set";
    simpleSet(LocationPartType.LEFT, get(LocationPartType.LEFT) + dx);
    simpleSet(LocationPartType.RIGHT, get(LocationPartType.RIGHT) + dx);
    simpleSet(LocationPartType.TOP, get(LocationPartType.TOP) + dy);
    simpleSet(LocationPartType.BOTTOM, get(LocationPartType.BOTTOM) + dy);
  }

  /**
   * Set the value of the given part and renormalize with all existing values. 
   */
  void set(LocationPartType part, double value) {
    // NaN means no value, so it is ignored and does not erase an existing entry.
    if (Double.isNaN(value)) {
      return;
    }
    simpleSet(part, value);
    // Only the axis of the part that was changed is renormalized.
    if (part.isHorizontal()) {
      normalizeTriple(LocationPartType.LEFT, LocationPartType.RIGHT, LocationPartType.WIDTH);
    }
    else {
      normalizeTriple(LocationPartType.TOP, LocationPartType.BOTTOM, LocationPartType.HEIGHT);
    }
  }

  /**
   * Set the value without normalizing.
   */
  private void simpleSet(LocationPartType thePart, double theValue) {
    // This can leave a triple inconsistent. Callers are responsible for keeping p3 = p2 - p1.
    locationValues.put(thePart, theValue);
  }

  /**
   * Unset the specified value 
   */
  void unset(LocationPartType part) {
    // Removes the part without renormalizing. Removing one of three set parts leaves two, so the
    // two remaining parts are not re-derived until the next set() on that axis.
    locationValues.remove(part);
  }

}
