/*
 * Holds the single GDIP binding and the GDI+ startup token shared by all resource classes.
 * checkGDIP starts GDI+ lazily. shutdownGDIP releases it and clears the token, so a later
 * checkGDIP starts it again. Resources copy getGdip() when they are created, so setGdip only
 * affects resources made after the call.
 */
package com.qualara.vis.processors.emf.gdip;

import com.qualara.vis.processors.emf.gdip.resource.GDIPException;
import com.qualara.vis.util.Log;

public class GDIPMgr {
  
   private static GDIPMgr instance = new GDIPMgr();
   
   private GDIP gdip;

  
  private long[]  gdipToken;
 
  private GDIPMgr() {
    Log.entering();
    this.gdip = new GDIPProxy();
    Log.exiting();
  }
  
  public static GDIPMgr getInstance() {
    return instance;
  }
  
  
  public void setGdip(GDIP g) {
    this.gdip = g;
  }
  
  public GDIP getGdip()
  {
    return gdip;
  }
  
  public void checkGDIP() throws GDIPException {
    Log.entering();
    if (gdipToken == null) {
      startupGDIP();
    }
    Log.exiting();
  }
  
  private void startupGDIP() throws GDIPException {
    Log.entering();
    
    long[] token = new long[1];
    int result = gdip.GdiplusStartup( token);
    // A nonzero status leaves gdipToken null, so the next checkGDIP retries startup.
    if (result == 0) {
     gdipToken = token;
    }
    Log.exiting();
  }
  
  public void shutdownGDIP() {
    Log.entering();
    if (gdipToken != null) {
      gdip.GdiplusShutdown(gdipToken);
      gdipToken = null;
    }
    Log.exiting();
  }

}
