package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.guides.LegendGraphic;
import com.qualara.vis.specification.ContainerFrameSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.layout.LocationMethodType;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.util.BoxDecoration;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.view.styles.Style;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Contains a frame specification and parent chart frame.
 * ChartFrames are created from top to bottom as a tree, with the children kept within the parent ChartFrame,
 * and are used for computing rubber band bounds.
 */
@Copyright("\r\n" +
            "\r\n" +
            "Licensed Materials - Property of Acme\r\n" +
            "\r\n" +
            "Acme SPSS Products: Visualization Designer\r\n" +
            "\r\n" +
            "© Copyright Acme Ltd. 2003, 2011\r\n" +
            "\r\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
            "Schedule Contract with Acme Ltd.\r\n" +
            "\r\n")

final class ChartFrame {
   private final ChartFrameType type;
   private final FrameSpecification specification;
   private final ChartFrame parent;
   private final List<ChartFrame> children = new LinkedList<ChartFrame>();
   private final Style frameStyle;
   private final BoxDecoration decoration;

   private LegendSizer legendSizer;
   private Graphic graphic;
   private Rectangle2D bounds;

  /**
   * Make chart frames structure based on visualisation specification
   * 
   * @param vSpec visualisation specification
   * 
   * @param pool pool 
   * @return parent chart frame which has all its children down the chain
   */
   static ChartFrame makeChartFrames(VisualizationSpecification vSpec, Pool pool) {
      ChartFrame parent = new ChartFrame(vSpec, ChartFrameType.CONTAINS_SUBFRAMES, null, pool);
      parent.addChildFrames(pool);
      return parent;
   }

   /**
    * Make chart frame and descendent based on frame specification.
    * ChartFrames are structure as tree, each contains its parent ChartFrame and has children if
    * specCascade is instance if ContainerSpecification
    * 
    * @param specCascade frame specification which will be trasforimed in ChartFrame
    * 
    * @param parent chart frame of wrapping frame specification / container frame
    * 
    * @param pool pool
    * 
    * @return chart frame representation of frame specification. 
    */
   private static ChartFrame makeChartFrames(FrameSpecification specCascade, ChartFrame parent, Pool pool) {
      if (specCascade instanceof LabelFrameSpecification) {
        return new ChartFrame(specCascade, ChartFrameType.CONTAINS_LABEL, parent, pool);
      } else if (specCascade instanceof LegendSpecification) {
        return new ChartFrame(specCascade, ChartFrameType.CONTAINS_LEGEND, parent, pool);
      } else if (specCascade instanceof GraphSpecification) {
        return new ChartFrame(specCascade, ChartFrameType.CONTAINS_GRAPH, parent, pool);
      } else if (specCascade instanceof ContainerFrameSpecification) {
         ChartFrame frame = new ChartFrame(specCascade, ChartFrameType.CONTAINS_SUBFRAMES, parent, pool);
         // Child frames are built unless the style explicitly sets visible to false; a missing
         // style or a null flag counts as visible.
         if(specCascade.getStyle() == null || !Boolean.FALSE.equals(specCascade.getStyle().getVisible())) {
            frame.addChildFrames(pool);
         }
         return frame;
      } else {
         // Any frame specification type other than the four handled here is rejected.
         throw new IllegalArgumentException("Unknown type of frame: "+ specCascade);
      }
   }

   private ChartFrame(FrameSpecification spec, ChartFrameType type, ChartFrame parent, Pool pool) {
      this.specification = spec;
      this.type = type;
      this.parent = parent;

      Style local = Style.getDefaultFrameStyle();
      if(type == ChartFrameType.CONTAINS_LEGEND) {
         // Legend frames default to 2px padding on top of the default frame style; a spec style
         // can override it.
         local = new Style(Style.getDefaultFrameStyle(), Collections.singletonMap("padding", "2px"));
      }
      if(spec.getStyle() == null) {
         frameStyle = local;
      } else {
         // The pool lookup falls back to the default frame style.
         Style retrieved = pool.getStyle(spec.getStyle().getId(), Style.getDefaultFrameStyle());
         // work on a copy so the pooled style is not changed
         Map styles = new HashMap();
         // The top style's own overrides are written over the chained ones, so on a shared key the
         // top value wins.
         addAllOverridesExceptTop(retrieved, styles);
         styles.putAll(retrieved.getOverrides());
         frameStyle = new Style(local, styles);
      }


      // Box decoration is resolved against a fixed reference size of 200.
      decoration = frameStyle.getBoxDecoration(200.0F);
   }

   Rectangle2D getBounds() {
      // Bounds are only available after setBounds has run; reading them earlier fails fast.
      if(bounds == null) {
         throw new IllegalStateException("Bounds not built yet");
      }
      return bounds;
   }

   void setBounds(Rectangle2D bounds) {
      this.bounds = bounds;
   }

   List<ChartFrame> getChildren() {
      return children;
   }

   BoxDecoration getDecoration() {
      return decoration;
   }

   Graphic getGraphic() {
      return graphic;
   }

   void setGraphic(Graphic graphic) {
      this.graphic = graphic;
   }

   ChartFrame getParent() {
      return parent;
   }

   FrameSpecification getSpecification() {
      return specification;
   }

   Style getStyle() {
      return frameStyle;
   }

   FrameSpecification getTargetWhenLeftAndRightSameAs() {
      LocationSpecification leftSpec = specification.getLocation(LocationPartType.LEFT);
      LocationSpecification rightSpec = specification.getLocation(LocationPartType.RIGHT);
      if(leftSpec == null || rightSpec == null) {
         return null;
      }
      if(leftSpec.getMethod() == LocationMethodType.SAME && rightSpec.getMethod() == LocationMethodType.SAME) {
         // Both sides must be attached to the very same specification instance; references are
         // compared, not equality.
         if(leftSpec.getAttachedTo() != rightSpec.getAttachedTo()) {
            return null;
         }
         return leftSpec.getAttachedTo();
      }
      return null;
   }

   ChartFrameType getType() {
      return type;
   }

  /**
   * Get descendent ChartFrame based on id
   * 
   * @param id id of frame specification
   * 
   * @return frame specification as ChartFrame instance which has id
   */
   ChartFrame getDescendentBySpecID(String id) {
      if (id == null) {
         return null;
      }
      // A null id never matches. The search is depth-first, and the first match in child order
      // wins.
      if (this.specification != null && this.specification.getId().equals(id)) {
         return this;
      }
      Iterator iter = this.children.iterator();
      while (iter.hasNext()) {
         ChartFrame result = ((ChartFrame) iter.next()).getDescendentBySpecID(id);
         if (result != null) {
            return result;
         }
      }
      return null;
   }

   void makeSizerForLegend(LegendGraphic legend) {
      this.legendSizer = new LegendSizer(legend, this);
   }

   @Override
   public String toString() {
      // This dereferences the specification and its id, so both must be non-null.
      return "ChartFrame{"+type+'-'+specification.getId()+'}';
   }

  /**
   * Collects the overrides of the styles chained to the given style.
   *
   * @param retrieved style whose chain is walked
   * @param styles map receiving the overrides
   */
  private void addAllOverridesExceptTop(Style retrieved, Map styles) {
    if(retrieved.getChained() != null) {
      // Recursion reaches the deepest chained style first, so shallower styles overwrite it. The
      // starting style's own overrides are never added here.
      addAllOverridesExceptTop(retrieved.getChained(), styles);
      styles.putAll(retrieved.getChained().getOverrides()); // moving deepest to top gives priority to top
    }
  }

  private void addChildFrames(Pool pool) {
      // Only container frames call this; the cast fails for any other specification type.
      Iterator iter = java.util.Arrays.asList(((ContainerFrameSpecification) specification).getFrameSpecifications()).iterator();
      while (iter.hasNext()) {
         FrameSpecification subFrameSpec = (FrameSpecification) iter.next();
         children.add(makeChartFrames(subFrameSpec, this, pool));
      }
   }

   private Rectangle2D getChildBounds(ChartFramePositioner PositioningInterpreter, Pool pool) throws VisualizationException {
      // A container with no children has no rubber-band bounds.
      if (children.size() == 0) {
         return null;
      }
      Rectangle2D bounds = null;
      Iterator iter = children.iterator();

      while (iter.hasNext()) {
         Rectangle2D childBounds = ((ChartFrame) iter.next()).getRubberBandBounds(PositioningInterpreter, pool);
         if (childBounds == null) {
            continue;
         }
         if (bounds == null) {
            bounds = childBounds;
         } else {
            // The union covers every child, and the decoration then expands it out to this frame's
            // border.
            bounds = bounds.createUnion(childBounds);
         }
      }

      if (bounds == null) {
         return null;
      }
      Rectangle2D result = decoration.expandToBorder(bounds);
      Log.finest("result = " + result);
      return result;
   }

   List<FrameInfo> getFrameInfos(Pool pool) {
      ArrayList<FrameInfo> frameInfos = new ArrayList();
      // Every pooled frame info is scanned, and the ones belonging to this frame are matched by
      // identity.
      for (FrameInfo frameInfo : (Collection<FrameInfo>) pool.getValues(Pool.PoolType.FRAMEINFO)) {
         if(frameInfo.getFrame() == this) {
            frameInfos.add(frameInfo);
         }
      }
      return frameInfos;
   }

   LegendSizer getLegendSizer() {
      return legendSizer;
   }

   Rectangle2D getRubberBandBounds(ChartFramePositioner PositioningInterpreter, Pool pool) throws VisualizationException {
      // Containers derive their bounds from their children; every other type delegates to its
      // frame type.
      if (type == ChartFrameType.CONTAINS_SUBFRAMES) {
         return getChildBounds(PositioningInterpreter, pool);
      }
      return type.getRubberBandBounds(this, PositioningInterpreter, pool);
   }

   LocationSpecification getLocation(LocationPartType locationType) {
      return specification.getLocation(locationType);
   }
}
