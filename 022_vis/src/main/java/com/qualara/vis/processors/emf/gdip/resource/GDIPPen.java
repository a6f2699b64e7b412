package com.qualara.vis.processors.emf.gdip.resource;

import com.qualara.vis.processors.emf.gdip.GDIP;
import com.qualara.vis.processors.emf.gdip.GDIPMgr;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * represents the GDIPPlus Pen object
 * 
 *
 */
public class GDIPPen extends GDIPResource {
  
  /**
   * The wrapper is captured when the object is built, so a later setGdip does not affect this pen.
   */
  private GDIP gdip = GDIPMgr.getInstance().getGdip();
  /**
   * create a GDIPlus Pen object from a java2D Stroke
   * 
   * @param stroke
   * @param color
   * @throws GDIPException 
   */
  public GDIPPen(BasicStroke stroke, Color color) throws GDIPException {
  
    // The library must be running before any native pen or color is made.
    GDIPMgr.getInstance().checkGDIP();
    
    GDIPColor  c = new GDIPColor(color);
    float lineWidth = stroke.getLineWidth();
    handle = gdip.Pen_new( c.getHandle(), lineWidth);
    // The temporary color can be freed once the pen exists, which shows the pen does not need it
    // later.
    c.dispose();
        
    int capStyle = getLineCap(stroke.getEndCap() );
    // Java has only one cap per stroke, so it is used for the start, end and dash caps alike.
    gdip.Pen_SetLineCap(handle, capStyle, capStyle, capStyle);
    
    int lineJoin = getLineJoin( stroke.getLineJoin() );
    gdip.Pen_SetLineJoin(handle, lineJoin);
    
    
    float dashArray[] = stroke.getDashArray();  
    float dashPhase =  stroke.getDashPhase();
    
    if (dashArray != null  &&  dashArray.length != 0) {
      // GDI+ dash lengths are in multiples of the pen width, while Java's are in user units; gaps
      // also shrink by a round cap's overhang.
      float[] secScale = new float[dashArray.length];
      
      for (int i = 0; i <  secScale.length; ++i) {
        /*  java 2D empty pattern  - Offset by the linewidth 
         *  GDI PLus,  empty pattern offset by the linwidth and normalize with respect to the line width
        */
        if( i  % 2 == 1)
        {
          // Example: gap 10 at width 2 gives (10-2)/2 = 4; widths below 1 divide by 1 so thin
          // lines do not inflate the pattern.
          float temp = (dashArray[i]-lineWidth) / java.lang.Math.max(1.0f, lineWidth) ;
          if(  temp <= 0 )
          {
              // If removing the width would leave no gap, the gap is only scaled, so dashes never
              // merge.
              secScale[i] =  dashArray[i] / java.lang.Math.max(1.0f, lineWidth);
          }
          else 
          {
              secScale[i] = temp;
          }
        }
        else
        {
          // Example: dash 6 at width 2 gives (6+2)/2 = 4.
          secScale[i] = (dashArray[i]+lineWidth) / java.lang.Math.max(1.0f, lineWidth);
        }
      }
      
      gdip.Pen_SetDashPattern(handle, secScale, secScale.length );
      // The phase is scaled by the same divisor as the pattern so the start offset stays aligned.
      float dashOffset = dashPhase / java.lang.Math.max(1.0f, lineWidth);
      gdip.Pen_SetDashOffset(handle, dashOffset);
    }
    
    float miterLimit = stroke.getMiterLimit();
    gdip.Pen_SetMiterLimit(handle, miterLimit);
  }
  
  /**
   * given a java2D line cap get the GDIPlus equivalent
   * @param strokeCap 
   * 
   * @return int 
   */
  private int getLineCap(int strokeCap) {
    // Unknown caps fall back to 1, the value used for CAP_SQUARE.
    int result = 1;
    switch (strokeCap) {
    case BasicStroke.CAP_BUTT:
      result = 0;
      break;
    case BasicStroke.CAP_ROUND:
      result = 2;
      break;
    case BasicStroke.CAP_SQUARE:
      result = 1;
      break;
    }
    return result;
  }

  /**
   * given a java2D line join get the GDIPlus equivalent
   * @param lineJoin
   * 
   * @return int 
   */
  private int getLineJoin(int lineJoin) {
    // Unknown joins fall back to 0, the miter value.
    int result = 0;
    switch (lineJoin) {
    case BasicStroke.JOIN_MITER:
      result = 0;
      break;
    case BasicStroke.JOIN_ROUND:
      result = 2;
      break;
    case BasicStroke.JOIN_BEVEL:
      result = 1;
      break;
    }
    return result;
  }

  /**
   * dispose the underlying gdi resource
   */
  @Override
  public void dispose() {
    // Makes dispose idempotent, so the native pen is never freed twice.
    if (isDisposed()) {
      return;
    }
    
    gdip.Pen_delete( handle);
    handle = 0;
  }
  
}
