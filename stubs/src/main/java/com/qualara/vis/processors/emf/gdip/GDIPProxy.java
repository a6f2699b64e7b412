package com.qualara.vis.processors.emf.gdip;

import com.qualara.vis.processors.emf.gdip.paras.EmfGraphics;
import com.qualara.vis.processors.emf.gdip.paras.PointF;
import com.qualara.vis.processors.emf.gdip.resource.GDIPException;

import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the native GDI+ bridge (the Windows gdiplus library reached through JNI), which
 * this machine does not have. Startup reports a failed status, so GDIPMgr leaves the library
 * stopped; every call that would make or use a GDI+ object throws GDIPException; releasing and
 * shutting down have nothing to free.
 */
public class GDIPProxy implements GDIP {

    static final int NOT_AVAILABLE = 18; // the GDI+ status "GdiplusNotInitialized"

    private static GDIPException notAvailable() {
        return new GDIPException("GDI+ is not available on this system: EMF output needs Windows");
    }

    /**
     * Unlike GDI+ GdiplusStartup, which returns Ok (0) and writes a token on success, this always
     * returns status 18 and never writes into gdipToken.
     */
    public int GdiplusStartup(long[] gdipToken) {
        return NOT_AVAILABLE;
    }

    public void GdiplusShutdown(long[] gdipToken) {
    }

    public long NewEMFGraphics(Rectangle2D astBounds, EmfGraphics gr) throws GDIPException {
        throw notAvailable();
    }

    public byte[] DeleteEMFGraphics(long nativeGraphics, long nativeBits, long nativeGraphicsContext) {
        // no EMF can have been made (NewEMFGraphics throws), so nothing was recorded
        return new byte[0];
    }

    public long Color_new(int color) throws GDIPException {
        throw notAvailable();
    }

    public void Color_delete(long colorhandle) {
    }

    public int Graphics_SetSmoothingMode(long graphicsHandle, int smoothingMode) throws GDIPException {
        throw notAvailable();
    }

    public int Graphics_DrawPath(long handle, long token, long path) throws GDIPException {
        throw notAvailable();
    }

    public int Graphics_FillPath(long handle, long token, long path) throws GDIPException {
        throw notAvailable();
    }

    public long GraphicsPath_new(int brushMode) throws GDIPException {
        throw notAvailable();
    }

    public void GraphicsPath_delete(long handle) {
    }

    public int GraphicsPath_AddBezier(long handle, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) throws GDIPException {
        throw notAvailable();
    }

    public int GraphicsPath_AddLine(long handle, float x1, float y1, float x2, float y2) throws GDIPException {
        throw notAvailable();
    }

    public long Graphics_SetClip(long handle, long path) throws GDIPException {
        throw notAvailable();
    }

    public int Graphics_SetClip(long handle, double x1, double y1, double x2, double y2) throws GDIPException {
        throw notAvailable();
    }

    public int Graphics_ResetClip(long handle) throws GDIPException {
        throw notAvailable();
    }

    public int GraphicsPath_AddPath(long handle, long addingPath, boolean connect) throws GDIPException {
        throw notAvailable();
    }

    public int GraphicsPath_CloseFigure(long handle) throws GDIPException {
        throw notAvailable();
    }

    public int GraphicsPath_StartFigure(long handle) throws GDIPException {
        throw notAvailable();
    }

    public int GraphicsPath_GetLastPoint(long handle, PointF lastPoint) throws GDIPException {
        throw notAvailable();
    }

    public int GraphicsPath_SetFillMode(long handle, int fillMode) throws GDIPException {
        throw notAvailable();
    }

    public int Graphics_DrawImage(long handle, long imageHandle, int x, int y) throws GDIPException {
        throw notAvailable();
    }

    public int Graphics_DrawImage(long handle, long imageHandle, int x, int y, int width, int height) throws GDIPException {
        throw notAvailable();
    }

    public long Pen_new(long brushHandle, float width) throws GDIPException {
        throw notAvailable();
    }

    public void Pen_delete(long handle) {
    }

    public int Pen_SetDashPattern(long handle, float[] dashArray, int length) throws GDIPException {
        throw notAvailable();
    }

    public int Pen_SetDashOffset(long handle, float dashPhase) throws GDIPException {
        throw notAvailable();
    }

    public int Pen_SetDashStyle(long handle, int dashStyle) throws GDIPException {
        throw notAvailable();
    }

    public int Pen_SetLineCap(long handle, int startCap, int endCap, int dashCap) throws GDIPException {
        throw notAvailable();
    }

    public int Pen_SetLineJoin(long handle, int lineJoin) throws GDIPException {
        throw notAvailable();
    }

    public int Pen_SetMiterLimit(long handle, float miterLimit) throws GDIPException {
        throw notAvailable();
    }

    public long SolidBrush_new(long colorHandle) throws GDIPException {
        throw notAvailable();
    }

    public void SolidBrush_delete(long handle) {
    }

    public long LinearGradientBrush_new(float x1, float y1, float x2, float y2, long color1, long color2) throws GDIPException {
        throw notAvailable();
    }

    public void LinearGradientBrush_delete(long id) {
    }

    public long PathGradientBrush_new(long pathHandle) throws GDIPException {
        throw notAvailable();
    }

    public void PathGradientBrush_delete(long handle) {
    }

    public int PathGradientBrush_SetCenterColor(long handle, long colorHandle) throws GDIPException {
        throw notAvailable();
    }

    public int PathGradientBrush_SetCenterPoint(long handle, float x , float y) throws GDIPException {
        throw notAvailable();
    }

    public int PathGradientBrush_SetSurroundColor(long handle, long colorHandle) throws GDIPException {
        throw notAvailable();
    }

    public long CreateHBITMAP(int width, int height, int[] pixelData) throws GDIPException {
        throw notAvailable();
    }

    public long Bitmap_new(long type, long handle) throws GDIPException {
        throw notAvailable();
    }

    public void Bitmap_delete(long handle) {
    }

    public long Bitmap_new(int width, int height, int[] dataBuff) throws GDIPException {
        throw notAvailable();
    }
}
