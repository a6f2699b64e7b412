/*
 * Turns a graph frame's specification into a container graphic that holds one cell graphic. The
 * cell's children are element and guide graphics that were already built and stored in the pool
 * under the SGRAPH type. build first stores the new cell in the pool and copies its root cell and
 * aesthetics from one element graphic. It then resolves the cell style, attaches elements and then
 * guides, and finally adds cell properties. Every lookup expects the pool to already hold the
 * element, guide and style graphics under their specification ids, so those must be built before
 * build is called.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.frames.CellGraphic;
import com.qualara.vis.model.graphics.frames.ContainerGraphic;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.graphics.guides.GuideGraphic;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.guide.GuideSpecification;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.view.styles.Style;

import java.util.Locale;

/**
 * This class builds the cell and the graphics for all children attached to the cell
 *
 */
@Copyright(
"\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n" )
final class GraphBuilder {
    
  /**
   * Shared store of built graphics, keyed by pool type and specification id. This class reads
   * elements, guides and styles from it and writes the new cell into it.
   */
  private final Pool pool;
  /**
   * Handed on to CellPropertiesBuilder together with the pool.
   */
  private final FormatBuilder formatBuilder;
  /**
   * Given to the container graphic that wraps the cell.
   */
  private final Locale locale;
  
  /**
   * A graph builder for this pool and format
   * @param pool materials
   * @param formatBuilder format
   * @param locale the locale
   */
  GraphBuilder( Pool pool, FormatBuilder formatBuilder, Locale locale ) {
    this.pool = pool;
    this.formatBuilder = formatBuilder;
    this.locale = locale;
  }
  
  /**
   * The frame's specification must be a GraphSpecification, or the cast throws ClassCastException.
   */
  Graphic build( ChartFrame f ) throws VisualizationException {
    GraphSpecification spec = (GraphSpecification)f.getSpecification();
    StyleSpecification cellStyleSpec = spec.getCellStyle();
    
    // determine the root cell
    // pick an element graphic arbitrarily
    ElementGraphic eGraphic = getSomeElementGraphic( spec );
    // The cell is built before any child lookup and is keyed in the SGRAPH pool by the graph
    // specification's own id, next to the element and guide graphics it will hold.
    CellGraphic cellGraphic = new CellGraphic( spec );
    pool.put( Pool.PoolType.SGRAPH, spec.getId(), cellGraphic );
    // Root cell and aesthetics come from the first listed element, or from the default element
    // when the graph lists none.
    cellGraphic.setRootCell( eGraphic.getRootCell() );
    cellGraphic.setAesthetics( eGraphic.getAesthetics() );
    Style cellStyle;
    // With no cell style specification the default frame style is used. Otherwise the style must
    // already sit in the SGRAPH pool under that specification's id.
    if (cellStyleSpec != null )
      cellStyle = (Style)pool.get( Pool.PoolType.SGRAPH, cellStyleSpec.getId() );
    else
      cellStyle = Style.getDefaultFrameStyle();
    cellGraphic.setStyle( cellStyle );
    
    // attach elements
    ContainerGraphic container = new ContainerGraphic( locale );
    // The container has exactly one child, the cell. Elements and guides become children of the
    // cell, not of the container.
    container.setIdentifier( spec );
    container.addChild( cellGraphic );
    attachElements( cellGraphic, spec, cellStyle );

    // attach guides
    attachGuides( cellGraphic, spec, cellStyle );

    // add cell properties
    CellPropertiesBuilder cpb = new CellPropertiesBuilder( pool, formatBuilder, spec.getTop() );
    // Cell properties are added after all children are attached. The method returns the container,
    // not the cell.
    cpb.addCellProperties( spec );
    return container;
  }

  /**
   * With no explicit elements, only the default element graphic is attached, with a null
   * identifier and without the cell style. Otherwise each listed element is attached in array
   * order, with its own specification and the cell style.
   */
  private void attachElements( Graphic cellGraphic, GraphSpecification spec, Style cellStyle ) {
    ElementSpecification[] eSpecs = spec.getElementSpecifications();
    if (eSpecs.length == 0) {
      String id = ElementBuilder.getDefaultElementID( spec );
      ElementGraphic eGraphic = (ElementGraphic)pool.get( Pool.PoolType.SGRAPH, id );
      eGraphic.setIdentifier( null );  //doesn't have an explicit specification
      cellGraphic.addChild( eGraphic );
    }
    else {
      for (ElementSpecification eSpec : eSpecs) {
        String id = eSpec.getId();
        ElementGraphic eGraphic = (ElementGraphic)pool.get( Pool.PoolType.SGRAPH, id );
        eGraphic.setIdentifier( eSpec );    //only explicit elements have the specification
        eGraphic.setCellStyle( cellStyle );
        cellGraphic.addChild( eGraphic );
      }
    }
  }

  /**
   * Guides are attached after the elements, in the order the specification lists them. Each one
   * gets its specification and the cell style, so guide graphics must already be in the pool.
   */
  private void attachGuides( Graphic cellGraphic, GraphSpecification spec, Style cellStyle ) {
    for (GuideSpecification eSpec : spec.getGuideSpecifications()) {
      String id = eSpec.getId();
      GuideGraphic eGraphic = (GuideGraphic)pool.get( Pool.PoolType.SGRAPH, id );
      eGraphic.setIdentifier( eSpec );
      eGraphic.setCellStyle( cellStyle );
      cellGraphic.addChild( eGraphic );
    }
  }
  /**
   * Picks the id by the same rule attachElements uses: the first listed element, or the default
   * element id when the array is empty.
   */
  private ElementGraphic getSomeElementGraphic( GraphSpecification spec ) {
    ElementSpecification[] eSpecs = spec.getElementSpecifications();
    String id;
    if (eSpecs.length == 0)
      id = ElementBuilder.getDefaultElementID( spec );
    else
      id = eSpecs[0].getId();
    return (ElementGraphic)pool.get( Pool.PoolType.SGRAPH, id );
  }
}
