/*
 * Shows the platform's page dialog and stores the chosen PageFormat in the shared PrintOptions,
 * where PrintAction reads it when printing.
 */
package com.qualara.vis.graphboard.actions.print;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.util.PrintOptions;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * Lets the user choose the page (size, orientation, margins) the chart is printed on.
 */
public class PrintSetupAction extends AbstractPrintAction {

    public PrintSetupAction(Graphboard graphboard) {
        super(graphboard, ActionInternationalization.getLocalizedMessage(ActionInternationalization.PRINT_SETUP), null);
    }

    public void actionPerformed(ActionEvent e) {
        PrintOptions options = PrintOptions.getInstance();
        PageFormat chosen = PrinterJob.getPrinterJob().pageDialog(printSettings);
        // pageDialog returns null when the user cancels; the earlier page format is then kept.
        if (chosen == null) {
            return;
        }
        options.setPageFormat(chosen);
    }
}
