/*
 * Prints the Graphboard's chart on a single page. actionPerformed sets up a PrinterJob with a job
 * name, this object as the Printable and the shared PageFormat from PrintOptions. The job then
 * calls print back for each page index, and print draws the chart only for index 0.
 */
package com.qualara.vis.graphboard.actions.print;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.file.CurrentFile;
import com.qualara.vis.graphboard.util.PrintOptions;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Prints the chart, scaled to fit one page of the page setup; the print job is named after the
 * chart's file. Called without an event (Graphboard.printGraph) it prints without asking.
 */
public class PrintAction extends AbstractPrintAction implements Printable {

    private final CurrentFile currentFile;

    public PrintAction(Graphboard graphboard, CurrentFile currentFile, Icon icon) {
        super(graphboard, ActionInternationalization.getLocalizedMessage(ActionInternationalization.PRINT), icon);
        this.currentFile = currentFile;
    }

    public void actionPerformed(ActionEvent e) {
        PrinterJob job = PrinterJob.getPrinterJob();
        // With no current file the job gets the generic name; otherwise the file's name is passed
        // as the argument of the localized pattern.
        job.setJobName(currentFile.getCurrentFile() == null
                ? ActionInternationalization.getLocalizedMessage(ActionInternationalization.PRINT_JOBNAME_NO_FILE)
                : ActionInternationalization.getLocalizedMessage(ActionInternationalization.PRINT_JOBNAME_WITH_FILE,
                        new Object[] {currentFile.getCurrentFile().getName()}));
        job.setPrintable(this, PrintOptions.getInstance().getPageFormat());
        try {
            // A null event skips the dialog and prints at once with printSettings. Otherwise
            // printing happens only if the user confirms the dialog, which also writes the user's
            // choices into printSettings.
            if (e == null || job.printDialog(printSettings)) {
                job.print(printSettings);
            }
        } catch (PrinterException ex) {
            graphboard.getErrorHandler().handleThrowable(ex);
        }
    }

    public int print(Graphics graphics, PageFormat format, int page) {
        // Only page 0 exists, so the job stops after one page.
        if (page > 0) {
            return NO_SUCH_PAGE;
        }
        JComponent chart = graphboard.getVisualizationComponent().getJComponent();
        Graphics2D g = (Graphics2D) graphics;
        // Moves the origin to the corner of the printable area before scaling, so the margins stay
        // blank.
        g.translate(format.getImageableX(), format.getImageableY());
        // The smaller of the two ratios makes the whole chart fit while keeping its proportions,
        // and Math.max(1, ...) keeps a zero-sized component from dividing by zero. For example, a
        // 400 by 300 area and an 800 by 400 chart give min(0.5, 0.75) = 0.5.
        double scale = Math.min(format.getImageableWidth() / Math.max(1, chart.getWidth()),
                format.getImageableHeight() / Math.max(1, chart.getHeight()));
        g.scale(scale, scale);
        chart.printAll(g);
        return PAGE_EXISTS;
    }
}
