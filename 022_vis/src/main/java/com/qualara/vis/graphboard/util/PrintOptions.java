package com.qualara.vis.graphboard.util;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * The page setup shared by the Graphboard's print, print preview and page setup.
 */
public final class PrintOptions {

    private static PrintOptions instance;

    private PageFormat pageFormat;

    private PrintOptions() {
    }

    /**
     * One instance, made on the first call; synchronized so two threads cannot each make one.
     */
    public static synchronized PrintOptions getInstance() {
        if (instance == null) {
            instance = new PrintOptions();
        }
        return instance;
    }

    /** @return the chosen page format, at first the printer's default */
    public synchronized PageFormat getPageFormat() {
        if (pageFormat == null) {
            // The default is asked for once; setting null makes the next call ask again.
            pageFormat = PrinterJob.getPrinterJob().defaultPage();
        }
        return pageFormat;
    }

    public synchronized void setPageFormat(PageFormat format) {
        pageFormat = format;
    }
}
