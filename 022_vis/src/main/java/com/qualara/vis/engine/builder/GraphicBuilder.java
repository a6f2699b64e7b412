/*
 * Builds the root graphic for one visualization input as a Callable, so the work can be run
 * directly or submitted to an executor. call first builds the main styles and then the style
 * cycles into the shared pool, using the specification's locale. Only after that does it build the
 * frame with a FrameBuilder that receives the same pool. Progress is reported at 0.2 before the
 * styles and at 0.22 before the frame, and the same progress object is then passed to the frame
 * builder.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.implementation.VisualizationInput;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Utilities;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.util.format.ReferenceTracker;
import com.qualara.vis.util.task.Progress;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * This class attempts to create a Graphics object instances based upon the {@link VisualizationSpecification}
 * provided.
 *
 * 
 */
@Copyright(
"\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n" )
final class GraphicBuilder implements Callable<Graphic> {

  /**
   * The pool goes to both StyleBuilder and FrameBuilder. The other four collaborators are only
   * passed through to FrameBuilder, apart from their use in toString.
   */
  private Pool pool;
  private Progress progress;
  private VisualizationInput input;
  private FormatBuilder formatBuilder;
  private ReferenceTracker referenceTracker;
  
  /**
   * Constructor
   */
  GraphicBuilder( Pool pool, Progress progress, VisualizationInput input, FormatBuilder formatBuilder, ReferenceTracker referenceTracker ) {
    this.pool = pool;
    this.progress = progress;
    this.input = input;
    this.formatBuilder = formatBuilder;
    this.referenceTracker = referenceTracker;
  }

  /**
   * The result is exactly what the frame builder's call returns, with no wrapping or
   * post-processing.
   */
  public Graphic call() throws VisualizationException {
    Graphic graphic = null;
    Utilities.progress( progress, 0.2);
    StyleBuilder builder = new StyleBuilder(pool);
    VisualizationSpecification spec = input.getSpecification();
    
    // Build the main styles
    Locale locale = spec.getLocale();
    // Styles and style cycles are written into the pool before the frame builder, which works on
    // the same pool, is even created.
    builder.buildStyles( spec.getStyleSpecifications(), locale );

    // Build the style cycles
    builder.buildStyleCyles( spec.getStyleCycleSpecifications(), locale );

    // Build Frame Graphic
    Utilities.progress( progress, 0.22);
    FrameBuilder fb = new FrameBuilder( pool, formatBuilder, progress, referenceTracker, input );
    Log.finest( "Building Frame" );
    // The frame builder runs on the current thread through its call method rather than being
    // submitted as a separate task.
    graphic = fb.call();
    
    return graphic;
  }

  @Override
  public String toString() {
    // Shows all five collaborators for debugging, relying on each one's own toString.
    StringBuilder builder = new StringBuilder();
    builder.append( "[VisualizationOutput : " );
    builder.append( "input=" );
    builder.append( input );
    builder.append( ", pool=" );
    builder.append( pool );
    builder.append( ", formatBuilder=" );
    builder.append( formatBuilder );
    builder.append( ", referenceTracker=" );
    builder.append( referenceTracker );
    builder.append( ", progress=" );
    builder.append( progress );
    builder.append( "]" );
    return builder.toString();
  }
}
