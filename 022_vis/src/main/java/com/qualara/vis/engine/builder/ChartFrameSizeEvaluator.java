package com.qualara.vis.engine.builder;

import com.qualara.vis.engine.builder.minimizer.Minimizable;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.Log;

/**
 * Utility class to evaluate the suitableness of a particular frame size.
 * 
 */
@Copyright("")
final class ChartFrameSizeEvaluator implements Minimizable {

  private final ChartFramePositioner positioner;

  ChartFrameSizeEvaluator(ChartFramePositioner positioner) {
    this.positioner = positioner;
  }

  public double evaluate(double[] params) {
    try {
      // Sizes below 10 in either direction are rejected as infinitely bad, which keeps the
      // minimizer away from degenerate layouts.
      if (params[0] < 10 || params[1] < 10) {
        return Double.POSITIVE_INFINITY;
      }
      positioner.setBoundsForFixedSize(new DoubleDimension2D(params[0], params[1]));
      // Add in a small factor based on the size anyway -- we want to bias toward smaller sizes
      double fit = positioner.fitBadness(params[0], params[1]);
      // The size penalty grows with the square root of the area. For example, 400 x 100 adds
      // sqrt(40000)/100 = 2.
      fit += Math.sqrt(Math.abs(params[0]*params[1]))/100.0;
      
      Log.finer(params[0] + " x " + params[1] + ":= " + fit);

      return fit;
    }
    catch (VisualizationException ex) {
      // Return a huge value if the parameters cause an exception
      return Double.POSITIVE_INFINITY;
    }
  }

}
