package com.qualara.vis.graphboard.util;

import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.zone.view.ZoneController;
import com.qualara.vis.util.Log;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TooManyListenersException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * The Graphboard's clipboard and drag and drop: the chart is copied as an image, its data as a
 * table, or both; variable names dropped onto the chart go to the zone controller.
 */
public class GraphboardDND extends TransferHandler {

    /** What is copied. */
    public enum ExportType {
        /** the chart as an image */
        IMAGE,
        /** the chart's data as a tab separated table (and an HTML table) */
        DATA,
        /** the image and the data */
        ALL
    }

    /**
     * Made once for the class and shared by every copy.
     */
    private static final DataFlavor HTML_FLAVOR = makeHtmlFlavor();

    private final Graphboard graphboard;
    private final ZoneController zoneController;

    public GraphboardDND(Graphboard graphboard, ZoneController zoneController) {
        this.graphboard = graphboard;
        this.zoneController = zoneController;
    }

    private static DataFlavor makeHtmlFlavor() {
        try {
            return new DataFlavor("text/html;class=java.lang.String");
        } catch (ClassNotFoundException e) {
            // With this fallback both tables share one flavor key, so the HTML table, put second,
            // replaces the text table.
            return DataFlavor.stringFlavor;
        }
    }

    public void exportToClipboard(Clipboard clipboard, ExportType type) {
        Transferable contents = makeTransferable(type);
        // Null means the error was already reported; the clipboard keeps what it held.
        if (contents != null) {
            clipboard.setContents(contents, null);
        }
    }

    /** @return the contents of the kind, or null when the chart cannot be drawn */
    Transferable makeTransferable(ExportType type) {
        // Insertion order is kept, so the flavors are offered as image, then text, then HTML.
        Map<DataFlavor, Object> data = new LinkedHashMap<DataFlavor, Object>();
        try {
            // ALL takes both branches, giving the image and both tables.
            if (type != ExportType.DATA) {
                data.put(DataFlavor.imageFlavor, graphboard.getVisualizationComponent().getImage());
            }
            if (type != ExportType.IMAGE) {
                VisualizationFactory factory = VisualizationFactory.getInstance();
                data.put(DataFlavor.stringFlavor, factory.makeTextTable(graphboard.getVisualizationComponent().getVisualization()));
                data.put(HTML_FLAVOR, factory.makeHTMLTable(graphboard.getVisualizationComponent().getVisualization()));
            }
        } catch (VisualizationException e) {
            // Reported here, so callers only need to check for null.
            graphboard.getErrorHandler().handleThrowable(e);
            return null;
        }
        return new Contents(data);
    }

    public int getSourceActions(JComponent c) {
        // Copy only: nothing is ever moved out of the chart.
        return COPY;
    }

    protected Transferable createTransferable(JComponent c) {
        // A drag from the component carries the image only; the tables go out through
        // exportToClipboard.
        return makeTransferable(ExportType.IMAGE);
    }

    public boolean canImport(TransferSupport support) {
        // Only drops, only while the zone controller is active, and only text.
        return support.isDrop() && zoneController.isActive() && support.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    /** Variable names (one a line) dropped onto the chart go to the zone under the drop point. */
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        try {
            String text = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
            List<String> names = new ArrayList<String>();
            // Splits on any run of CR and LF, so Windows line ends and blank lines give no empty
            // names: "age\r\n\r\n income \n" gives [age, income].
            for (String line : text.split("[\r\n]+")) {
                if (line.trim().length() > 0) {
                    names.add(line.trim());
                }
            }
            return zoneController.dropVariables(names, support.getDropLocation().getDropPoint());
        } catch (Exception e) {
            Log.warning("Drop failed: " + e);
            return false;
        }
    }

    /** Lets the zone controller show the zone under a drag as it moves over the chart. */
    public void installDropTargetListener() {
        JComponent component = graphboard.getVisualizationComponent().getJComponent();
        DropTarget target = component.getDropTarget();
        // Setting a TransferHandler on a JComponent installs its drop target, so this must run
        // after that; otherwise no highlight is set up.
        if (target == null) {
            return;
        }
        try {
            target.addDropTargetListener(new DropTargetAdapter() {
                public void dragOver(DropTargetDragEvent event) {
                    zoneController.dragOver(event.getLocation());
                }

                public void dragExit(DropTargetEvent event) {
                    zoneController.dragOver(null);
                }

                public void drop(DropTargetDropEvent event) {
                    // Null clears the zone highlight when the drag leaves or ends; the drop itself
                    // goes through importData.
                    zoneController.dragOver(null);
                }
            });
        } catch (TooManyListenersException e) {
            // The drop still reaches importData; only the highlight while dragging is lost.
            Log.warning("No drop zones: " + e);
        }
    }

    /** The copied contents, in each of their flavors. */
    private static class Contents implements Transferable {
        private final Map<DataFlavor, Object> data;

        Contents(Map<DataFlavor, Object> data) {
            this.data = data;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return data.keySet().toArray(new DataFlavor[data.size()]);
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return data.containsKey(flavor);
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (!data.containsKey(flavor)) {
                // Transferable requires this exception for a flavor it does not hold.
                throw new UnsupportedFlavorException(flavor);
            }
            return data.get(flavor);
        }
    }
}
