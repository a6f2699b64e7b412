/*
 * Declares the Java binding to GDI+ drawing. Each native object (graphics, color, pen, brush, path
 * and bitmap) is referred to by a long handle. A method named X_new returns a handle that must
 * later be released with the matching X_delete, and most other methods return an int status and
 * may throw GDIPException. GDIPMgr holds the implementation in use and drives startup and
 * shutdown, while resource classes such as GDIPPen and GDIPBitmap create, configure and delete
 * handles through it.
 */
package com.qualara.vis.processors.emf.gdip;

import com.qualara.vis.processors.emf.gdip.paras.EmfGraphics;
import com.qualara.vis.processors.emf.gdip.paras.PointF;
import com.qualara.vis.processors.emf.gdip.resource.GDIPException;

import java.awt.geom.Rectangle2D;

/**
 * Interface for wrapper for the gdiplus library
 */
public interface GDIP {

  /**
   * The token is returned through the array argument. GDIPMgr passes a one-element array, treats a
   * return of 0 as success, and keeps that same array to hand to GdiplusShutdown.
   */
  public int GdiplusStartup(long[] gdipToken) throws GDIPException;
  
  public void GdiplusShutdown(long[] gdipToken);
  
  public long NewEMFGraphics(Rectangle2D astBounds, EmfGraphics gr) throws GDIPException;
  
  public byte[] DeleteEMFGraphics(long nativeGraphics, long nativeBits, long nativeGraphicsContext);
           
  public long Color_new(int color) throws GDIPException;
  
  public void Color_delete(long colorhandle);
  
  public int Graphics_SetSmoothingMode(long graphicsHandle, int smoothingMode) throws GDIPException;
    
  public int Graphics_DrawPath(long handle, long token, long path) throws GDIPException;
  
  public int Graphics_FillPath(long handle, long token, long path) throws GDIPException;
  
  public long GraphicsPath_new(int brushMode) throws GDIPException;
  
  public void GraphicsPath_delete(long handle);
  
  public int GraphicsPath_AddBezier(long handle, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)   throws GDIPException;
  
  public int GraphicsPath_AddLine(long handle, float x1, float y1, float x2, float y2)   throws GDIPException;
  
  /**
   * Clips to a path handle; the overload below clips to a rectangle given as four doubles.
   */
  public long Graphics_SetClip(long handle, long path) throws GDIPException;
  
  public int Graphics_SetClip(long handle, double x1, double y1, double x2, double y2) throws GDIPException; 
  
  public int Graphics_ResetClip(long handle) throws GDIPException;
  
  public int GraphicsPath_AddPath(long handle, long addingPath, boolean connect) throws GDIPException;
  
  public int GraphicsPath_CloseFigure(long handle) throws GDIPException;
  
  public int GraphicsPath_StartFigure(long handle) throws GDIPException;
  
  public int GraphicsPath_GetLastPoint(long handle, PointF lastPoint) throws GDIPException;
  
  public int GraphicsPath_SetFillMode(long handle, int fillMode)  throws GDIPException;
  
  public int Graphics_DrawImage(long handle, long imageHandle, int x, int y) throws GDIPException;
  
  public int Graphics_DrawImage(long handle, long imageHandle, int x, int y, int width, int height) throws GDIPException;
  
  public long Pen_new(long brushHandle, float width) throws GDIPException;
  
  public void Pen_delete(long handle);
  
  /**
   * GDIPPen passes values already divided by the line width, with length equal to the array
   * length.
   */
  public int Pen_SetDashPattern(long handle, float[] dashArray, int length) throws GDIPException;
  
  public int Pen_SetDashOffset(long handle, float dashPhase) throws GDIPException;
  
  public int Pen_SetDashStyle(long handle, int dashStyle) throws GDIPException;
  
  /**
   * GDIPPen passes one cap code for all three arguments, using 0 for butt, 1 for square and 2 for
   * round.
   */
  public int Pen_SetLineCap(long handle, int startCap, int endCap, int dashCap) throws GDIPException;
  
  public int Pen_SetLineJoin(long handle, int lineJoin) throws GDIPException;
  
  public int Pen_SetMiterLimit(long handle, float miterLimit) throws GDIPException;
  
  public long SolidBrush_new(long colorHandle) throws GDIPException;
  
  public void SolidBrush_delete(long handle);
  
  public long LinearGradientBrush_new(float x1, float y1, float x2, float y2, long color1, long color2) throws GDIPException;
  
  public void LinearGradientBrush_delete(long id);
    
  public long PathGradientBrush_new(long pathHandle)  throws GDIPException;
  
  public void PathGradientBrush_delete (long handle);
  
  public int PathGradientBrush_SetCenterColor (long handle, long colorHandle) throws GDIPException;
	  
  public int PathGradientBrush_SetCenterPoint(long handle, float x , float y)  throws GDIPException;
  
  public int PathGradientBrush_SetSurroundColor(long handle, long colorHandle) throws GDIPException;
  
  public long CreateHBITMAP(int width, int height, int[] pixelData) throws GDIPException;
    
  public long Bitmap_new(long type, long handle) throws GDIPException;
  
  public void Bitmap_delete(long handle);

  /**
   * GDIPBitmap calls this with width*height ARGB ints in row-major order and a row stride of
   * width.
   */
  public long Bitmap_new(int width, int height, int[] dataBuff) throws GDIPException; 

}
