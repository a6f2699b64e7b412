package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.labels.CompositeLabel;
import com.qualara.vis.model.graphics.guides.AxisGraphic;
import com.qualara.vis.model.graphics.guides.LegendGraphic;
import com.qualara.vis.processors.DrawableText;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.format.ParagraphSpecification;
import com.qualara.vis.specification.interaction.InteractionSpecification;
import com.qualara.vis.specification.interaction.LayerControllerSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.BoundaryOption;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.Log;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.text.TextUtility;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

/**
 * Represents the type of boxes that can exist in hierarchical relationships within the Chart Viz.
 */
@Copyright("")
abstract class ChartFrameType {

  /**
   * These are shared singletons, so frames compare their type by identity (==), as LabelFrameType
   * does.
   */
  static final ChartFrameType CONTAINS_LABEL = new LabelFrameType();
  static final ChartFrameType CONTAINS_LEGEND = new LegendFrameType();
  static final ChartFrameType CONTAINS_GRAPH = new GraphFrameType();
  static final ChartFrameType CONTAINS_SUBFRAMES = new ContainerFrameType();

  private final String name;
  /**
   * Each subclass sets a fixed weight: containers 1, labels 4, legends 10, graphs 100.
   */
  private final double weight;

  ChartFrameType(String theName, double theWeight) {
    name = theName;
    weight = theWeight;
  }

  public String toString() {
    return name;
  }

  /**
   * Returns the preferred size of a frame of this type, given the available width and height.
   * @param frame      The chart frame the type applies to
   * @param pool       The pool from which we can gather information
   * @param maxWidth   The available width
   * @param maxHeight  The available height
   * @param context    The font render context used to measure text
   * @throws VisualizationException
   */
  abstract Dimension2D getPreferredSize(ChartFrame frame, Pool pool, double maxWidth, double maxHeight, FontRenderContext context)
    throws VisualizationException;

  /**
   * Return a rubber band to visualize this frame
   * @param cf        The chart frame the type applies to
   * @param cfp       The positioner used to generate the frame
   * @param pl        The pool from which we can gather information
   * @throws VisualizationException
   */
  Rectangle2D getRubberBandBounds(ChartFrame cf, ChartFramePositioner cfp, Pool pl) throws VisualizationException {
    Rectangle2D ret = cf.getGraphic().getBounds();
    Log.finest(cf + " bounds = " + ret);
    return ret;
  }

  double getWeight() {
    return weight;
  }

  //----------------------------------------------------------------------------------------------------------------------------

  private static class ContainerFrameType extends ChartFrameType {

    private ContainerFrameType() {
      super("basicType", 1);
    }

    public Dimension2D getPreferredSize(ChartFrame id, Pool pl, double hint, double hint2, FontRenderContext frc) {
      // Container frames have no size of their own; their children must be checked instead
      throw new IllegalStateException("Should never call this -- must instead check children");
    }

    Rectangle2D getRubberBandBounds(ChartFrame id, ChartFramePositioner cfp, Pool pl) {
      // Container frames have no bounds of their own; their children must be checked instead
      throw new IllegalStateException("Should never call this -- must instead check children");
    }

  }

  //----------------------------------------------------------------------------------------------------------------------------

  private static class LabelFrameType extends ChartFrameType {

    private LabelFrameType() {
      super("labelType", 4);
    }

    @Override
    public Dimension2D getPreferredSize(ChartFrame cf, Pool pool, double maxWidth, double maxHeight, FontRenderContext frc) {
      final LabelFrameSpecification lfs = (LabelFrameSpecification) cf.getSpecification();
      final LabelSpecification ls = lfs.getLabelChild();
      if (ls == null) {
        return new Dimension(0, 0);
      }
      final LabelSpecification realLabel = ls.getLabelForLocale(lfs.getTop().getLocale());
      if (realLabel == null) {
        return new Dimension(0, 0);
      }
      final CompositeLabel cl = (CompositeLabel) pool.get(Pool.PoolType.LABELS, realLabel.getId());
      if (cl == null) {
        return new Dimension(0, 0);
      }
      Style labelStyle = StyleBuilder.attachFrameToTextStyle(realLabel.getStyle(), realLabel.getTextFrameStyle(), pool);

      if (labelStyle == null) {
        labelStyle = Style.getDefaultTextStyle();
      }
      Font f = labelStyle.getFont(Float.NaN);
      LabelLocation ll = labelStyle.getLabelLocation().inside();
      // A maximum of 10 or less is treated as unconstrained and replaced by 1000.
      double availWidth = maxWidth > 10 ? maxWidth : 1000;
      double availHeight = maxHeight > 10 ? maxHeight : 1000;

      //internal text placement doesn't necessarily fill the entire available width.  Better to allow some extra wrapping so that
      //resizing internal text to 66% no longer causes clipping.
      //  (however, if this is used for a title or footnote, the text should fill up all available space.)
      FrameSpecification theFS = cf.getTargetWhenLeftAndRightSameAs();
      if (theFS != null) {
        if (theFS instanceof GraphSpecification && ((GraphSpecification) theFS).getFacetingChild() == null) {
          // Internal labels on a graph that has no faceting child get narrower so they wrap more.
          // For example, a width of 600 becomes max(480, 400) = 480, and a width of 300 becomes
          // max(180, 200) = 200.
          availWidth = Math.max(availWidth - 120, availWidth * 2 / 3);
        }
      }
      if (availWidth < 20) {
        availWidth = 20;
      }
      DrawableText dt = null;
      AString theAText = cl.getText(labelStyle);

      //special case for interaction

      boolean foundLCInCF = false;
      for (InteractionSpecification is : cf.getSpecification().getTop().getInteractionSpecifications()) {
        if (is instanceof LayerControllerSpecification) {
          if (((LayerControllerSpecification) is).getTarget() == realLabel) {
            foundLCInCF = true;
          }
        }
      }
      // A label targeted by a layer controller is drawn at a size of at least 17.
      if (foundLCInCF) {
        f = f.deriveFont(Math.max(f.getSize2D(), 17f));
        theAText.setFont(f);
      }

      ParagraphSpecification ps = lfs.getParagraphChild();
      Length hangingIndent = null;
      if (ps != null) {
        hangingIndent = ps.getHangingIndent();
      }
      // The text is laid out again in a larger area until it neither breaks words nor clips.
      // Height grows first by 1.5 each pass. For a label frame, height always grows.
      while (dt == null || dt.isBreakingWithinWords() || dt.getClippedFraction() > 0) {
        dt = TextUtility.createAttachedToShape(theAText, f, new Rectangle2D.Double(0, 0, availWidth, availHeight), ll, labelStyle, hangingIndent, frc);
        boolean isLabel = (cf.getType() == CONTAINS_LABEL);
        // For non-label frames, the area grows only while it stays within the given maximum. Once
        // neither dimension can grow, the loop repeats at the same size until it either fits or
        // reaches the 10000 cap below. If the text never fits, the loop does not end, because
        // neither dimension can exceed the cap.
        if (isLabel || availHeight * 3 / 2 < maxHeight) {
          availHeight *= 3f / 2;
        }
        else if (availWidth * 3 / 2 < maxWidth) {
          availWidth *= 3f / 2;
        }
        // Stops the loop once either dimension passes 10000. The last layout is used even if it
        // still clips.
        if (availWidth > 10000 || availHeight > 10000) {
          break;
        }
      }
      Shape bnds = dt.getBoundary(BoundaryOption.LOGICAL_WITH_MARGINS);
      if (bnds == null) {
        return new Dimension(1, 1);
      }
      Rectangle2D bnds2D = bnds.getBounds2D();
      // Adds 1 to the width, which likely leaves room for rounding so the measured text does not
      // wrap when drawn.
      return new DoubleDimension2D(bnds2D.getWidth() + 1, bnds2D.getHeight());
    }

  }

  //----------------------------------------------------------------------------------------------------------------------------

  private static class LegendFrameType extends ChartFrameType {

    private LegendFrameType() {
      super("legendType", 10);
    }

    @Override
    public Dimension2D getPreferredSize(ChartFrame cf, Pool pool, double maxWidth, double maxHeight, FontRenderContext frc) throws VisualizationException {
      // The legend sizer is built lazily from the first child of the graphic and then reused by
      // later calls.
      if (cf.getLegendSizer() == null) {
        if (cf.getGraphic() == null) {
          return new Dimension(0, 0);
        }
        final Iterator iterator = cf.getGraphic().getChildIterator();
        if (!iterator.hasNext()) {
          return new Dimension(0, 0);
        }
        LegendGraphic lg = (LegendGraphic) iterator.next();
        cf.makeSizerForLegend(lg);
      }
      return cf.getLegendSizer().estimateSize(maxWidth, maxHeight);
    }

  }

  //----------------------------------------------------------------------------------------------------------------------------

  private static class GraphFrameType extends ChartFrameType {

    private GraphFrameType() {
      super("graphType", 100);
    }

    public Dimension2D getPreferredSize(ChartFrame cf, Pool pool, double maxWidth, double maxHeight, FontRenderContext frc) throws VisualizationException {
      List<FrameInfo> frameLoop = cf.getFrameInfos(pool);
      double preferredWidth = 0, preferredHeight = 0;
      // The graph's size is the largest preferred width and height over all of its FrameInfos.
      // With none, it is 0 x 0.
      for (FrameInfo fi : frameLoop) {
        Dimension2D d = fi.getLayout().calculatePreferredSize(null);
        preferredWidth = Math.max(preferredWidth, d.getWidth());
        preferredHeight = Math.max(preferredHeight, d.getHeight());
      }
      return new DoubleDimension2D(preferredWidth, preferredHeight);
    }

    @Override
    Rectangle2D getRubberBandBounds(ChartFrame cf, ChartFramePositioner cfp, Pool pl) throws VisualizationException {
      // The rubberband should be slightly larger than the background for graph frames, to allow for axes
      Rectangle2D axesBound = super.getRubberBandBounds(cf, cfp, pl);
      List<FrameInfo> frameLoop = cf.getFrameInfos(pl);
      for (FrameInfo fi : frameLoop) {
        for (AxisGraphic ag : fi.getAxisGraphics()) {
          Rectangle2D axb = cf.getDecoration().expandToBorder(ag.getBounds());
          axesBound = axb.createUnion(axesBound);
        }
      }
      return axesBound;
    }
  }

}
