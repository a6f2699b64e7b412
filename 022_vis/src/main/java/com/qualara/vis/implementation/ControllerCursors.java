/*
 * Loads a fixed set of custom mouse cursors from classpath images on background threads and hands
 * them out on demand. loadCustomCursors submits one task per cursor to a thread pool and stores
 * the resulting futures, and each getter then blocks until its cursor is ready. The futures stay
 * null until that method has run, so it must be called before any getter.
 */
package com.qualara.vis.implementation;

import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ControllerCursors {
    
    /**
     * Ensures the tasks are submitted at most once; this flag and the futures are written only
     * inside the synchronized loadCustomCursors.
     */
    private static boolean isCustomCursorsLoaded = false;

    private static Future<Cursor> band;
    private static Future<Cursor> edit;
    private static Future<Cursor> rectangle;
    private static Future<Cursor> wand;
    private static Future<Cursor> noDrop;
    private static Future<Cursor> verticalLine;
    private static Future<Cursor> horizontalLine;


    /**
     * Blocks until the band cursor is built. Like every getter below, it returns null on
     * interruption or a failed load, and also for a headless environment or a missing image.
     */
    public static Cursor getBandCursor() {
        try {
            return band.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    public static Cursor getEditCursor() {
        try {
            return edit.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    public static Cursor getRectangleCursor() {
        try {
            return rectangle.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    public static Cursor getWandCursor() {
        try {
            return wand.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return null;
    }

    public static Cursor getNoDropCursor() {
    	try {
    		return noDrop.get();
    	} catch (InterruptedException e) {
    	} catch (ExecutionException e) {}
    	return null;
    }
    
    public static Cursor getVerticalLineCursor(){
    	try {
    		return verticalLine.get();
    	} catch (InterruptedException e) {
    	} catch (ExecutionException e) {}
    	return null;
    }
    
    public static Cursor getHorizontalLineCursor(){
    	try {
    		return horizontalLine.get();
    	} catch (InterruptedException e) {
    	} catch (ExecutionException e) {}
    	return null;
    }

    public static synchronized void loadCustomCursors() {
        if (isCustomCursorsLoaded) return;

        // A cached pool can run each of the seven tasks on its own thread; shutdown afterwards
        // lets the submitted tasks finish but accepts no new ones.
        ExecutorService service = Executors.newCachedThreadPool();

        band = service.submit(new LoadCursorTask("/com/qualara/vis/implementation/resource/cursor_band.png", "BAND", new Point(0, 0)));
        edit = service.submit(new LoadCursorTask("/com/qualara/vis/implementation/resource/cursor_edit.png", "EDIT", new Point(0, 0)));
        rectangle = service.submit(new LoadCursorTask("/com/qualara/vis/implementation/resource/cursor_region.png", "REGION", new Point(0, 0)));
        wand = service.submit(new LoadCursorTask("/com/qualara/vis/implementation/resource/cursor_wand.png", "WAND", new Point(0, 0)));
        // Hot spots are pixel offsets into the image: this cursor's is (10, 10), the line cursors
        // use their own offsets, and the first four use the top-left corner.
        noDrop = service.submit(new LoadCursorTask("/com/qualara/vis/implementation/resource/cursor_nodrop.png", "NO DRAG", new Point(10, 10)));
        verticalLine = service.submit(new LoadCursorTask("/com/qualara/vis/implementation/resource/cursor_verticalLine.png","VERTICAL LINE",new Point(17, 10)));
        horizontalLine = service.submit(new LoadCursorTask("/com/qualara/vis/implementation/resource/cursor_horizontalLine.png","HORIZONTAL LINE",new Point(16,15)));

        service.shutdown();

        isCustomCursorsLoaded = true;
    }
    
    /**
     * Builds one cursor from a classpath image, a name passed to the toolkit and a hot spot.
     */
    private static class LoadCursorTask implements Callable<Cursor> {
        private String resName;
        private String name;
        private Point hotSpot;
    
        private LoadCursorTask(String resName, String name, Point hotSpot) {
            this.resName = resName;
            this.name = name;
            this.hotSpot = hotSpot;
        }
    
        public Cursor call() {
            // AWT cannot create a custom cursor without a display, so headless runs get null
            // instead of an exception.
            if (GraphicsEnvironment.isHeadless()) return null;
            
            Toolkit tk = Toolkit.getDefaultToolkit();
            
            URL resURL = ControllerCursors.class.getResource(resName);
            // A missing resource yields null rather than failing the future.
            return (resURL != null 
                    ? tk.createCustomCursor(tk.createImage(resURL), hotSpot, name)
                    : null);
        }
    }

}
