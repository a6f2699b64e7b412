/*
 * Builds a native GDI+ bitmap from a Java image and frees it in dispose. It copies the pixels into
 * a width*height int array, reading a BufferedImage directly and any other image through a
 * PixelGrabber, then passes the array to Bitmap_new.
 */
package com.qualara.vis.processors.emf.gdip.resource;

import com.qualara.vis.processors.emf.gdip.GDIP;
import com.qualara.vis.processors.emf.gdip.GDIPMgr;
import com.qualara.vis.util.Log;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

/**
 * represents the GDIPPlus Bitmap object
 */
public class GDIPBitmap  extends GDIPResource {
    private GDIP gdip = GDIPMgr.getInstance().getGdip();
  
    public GDIPBitmap(Image inputImage, int width, int height) throws GDIPException {

      // get the pixels from the input buffer
      int pix[] = new int[width*height];
            
      // getRGB writes default ARGB values row by row with stride width, the same layout the
      // PixelGrabber below produces, so Bitmap_new receives one format either way.
      if( inputImage != null  &&  inputImage instanceof BufferedImage)
      {
        ((BufferedImage)inputImage).getRGB( 0,  0, width, height, pix, 0, width );
      }
      else
      {
          PixelGrabber pg = new PixelGrabber( inputImage, 0, 0, width, height, pix, 0, width );
         
          try 
          {
            // The wait is limited to 500 ms; on timeout no native bitmap is built.
            if ( !pg.grabPixels( 500 ) ) {
              Log.severe("image fetch timed out");
              return;
            }
          } 
          catch ( InterruptedException e ) 
          {
            Log.severe(e.getMessage());
            return;
          }
        
        // On timeout, interrupt or abort the constructor returns before handle is assigned, so no
        // native bitmap is created for this object.
        if ( (pg.getStatus() & ImageObserver.ABORT) != 0 ) {
          Log.severe("image fetch aborted or errored");
          return;
        }
      }
         
      handle  = gdip.Bitmap_new(width, height, pix );
       
     }
 

    /**
     * delete the underlying gdi object
     */
    @Override
    public void dispose() {
      if (isDisposed()) {
        return;
      }
      
      gdip.Bitmap_delete(handle);
      handle = 0;
    }
   
}
