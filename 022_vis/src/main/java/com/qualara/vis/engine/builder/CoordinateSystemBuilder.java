package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.scales.EndpointMethod;
import com.qualara.vis.model.scales.ScaleModel;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class responsible for building all ScaleSystemManager objects from a FrameSpecification.
 * 
 */
@Copyright("")
final class CoordinateSystemBuilder {

  private final Pool pool;

  CoordinateSystemBuilder(Pool pool) {
    this.pool = pool;
  }

  /**
   * Build the coordinate systems as required for the frame spec passed in
   * @param specification The frame specification whose descendant coordinate specifications are built
   * @throws VisualizationException
   */
  void build(FrameSpecification specification) throws VisualizationException {
    Log.finer("Building coordinate systems");

    final ScaleSpecificationBuilder ssb = new ScaleSpecificationBuilder(pool);
    List<CoordinatesSpecification> l = Arrays.asList(specification.findDescendantsOfType(CoordinatesSpecification.class));
    for (CoordinatesSpecification csp : l) {
      final List<ScaleModel> scaleModels = new ArrayList<ScaleModel>();
      final DimensionSpecification[] dsps = csp.getDimensionSpecifications();
      for (DimensionSpecification dim : dsps) {
        ScaleModel sm = ssb.makeScaleModel(dim);
        scaleModels.add(sm);
      }
      // A cluster variable adds a NICE scale. If there is only one dimension, an extra scale is
      // inserted first, so the clustered scale never takes index 1.
      int numClusters = 0;
      for (DimensionSpecification dim : dsps) {
        if (dim.getClusterVariable() != null) {
          if (scaleModels.size() == 1) {
            scaleModels.add(buildNiceScale());
          }
          scaleModels.add(buildNiceScale());
          numClusters++;
        }
      }
      ScaleModel[] scaleModelArray = scaleModels.toArray(new ScaleModel[scaleModels.size()]);
      // Mark the clustered scales; after the first one the second dimension is skipped
      for (int i = 0; i < numClusters; i++) {
        int modelIndex = i;
        if (i > 0) {
          modelIndex = i + 1;
        }
        scaleModelArray[modelIndex].setClustered(true);
      }
      final ScaleSystemManager ssm = new ScaleSystemManager(scaleModelArray);
      ssm.setIdentifier(csp);
      // The manager is stored under the spec's id and built later in resolve(). build() must
      // therefore run first.
      pool.put(Pool.PoolType.GENERAL, csp.getId(), ssm);
    }
  }
  
  private ScaleModel buildNiceScale() {
    ScaleModel sm = new ScaleModel();
    sm.setLowerMapping(EndpointMethod.NICE);
    sm.setUpperMapping(EndpointMethod.NICE);
    return sm;
  }

  /**
   * Resolve all coordinate systems into actual bits of geometry.
   */
  void resolve() throws VisualizationException {
    Log.entering();
    Iterable<ScaleSystemManager> loop = pool.classIterator(Pool.PoolType.GENERAL, ScaleSystemManager.class);
    for (ScaleSystemManager ssm : loop) {
      ssm.build();
    }
    Log.exiting();
  }

}
