/*
 * Shows a read-only, single-selection table of map entries in four fixed columns: name, keys,
 * comment and preview image. loadTable appends one row per MapInfo to the DefaultTableModel,
 * putting the MapInfo object itself in the keys column. postLoad then sets each column's widths
 * and renderer. Each renderer instance paints every cell of its column, so it resets its border,
 * text, icon or background on each call. Key-value text and preview images are fitted to the
 * column width and the fixed 120-pixel row height.
 */
package com.qualara.vis.graphboard.map;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.image.BufferedImage;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

@SuppressWarnings("serial")
public class MapTable extends JTable {
    
    /**
     * These indices are also indices into the width array built in postLoad, and the renderers
     * compare against them, so they must stay 0 to 3 in model order.
     */
    public static final int COLUMN_NAME    = 0;

    public static final int COLUMN_KEYS    = 1;

    public static final int COLUMN_COMMENT = 2;

    public static final int COLUMN_PREVIEW = 3;

    /**
     * The same height applies to every row; both the line budget for key text and the preview
     * scaling are derived from it.
     */
    private static final int ROW_HEIGHT = 120;

    /**
     * The preview column is pinned to this width, and the other three widths are fractions or
     * multiples of it.
     */
    private static final int COLUMN_WIDTH_PREVIEW = 180;
    private static final int COLUMN_WIDTH_MIN     = 5;

    public MapTable(TableModel tm) {
        super(tm);

        initTable();
    }

    /**
     * Returning false for every cell keeps the table view-only, so no cell editor is ever started.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Adds a table of MapInfos to the JTable model.
     * 
     * @param mapInfo the list of MapInfos whose values are to be added to the table
     */
    public void loadTable(Collection<MapInfo> mapInfo) {

        // The model must be a DefaultTableModel with at least four columns, or this cast or the
        // column lookup in postLoad fails. Rows are appended, not replaced, so repeated calls
        // accumulate rows.
        DefaultTableModel model = (DefaultTableModel) getModel();

        for (MapInfo mi : mapInfo) {
            // The keys column holds the whole MapInfo rather than a string, because
            // KeysCellRenderer reads both the keys and their values from it.
            model.addRow(new Object[] { mi.getMapName(), mi, mi.getComment(), mi.getPreview() });
        }

        postLoad();
    }

    /**
     * Ensures that the table column settings are implemented once the JTable model is initialized.
     */
    private void postLoad() {

        // column widths relative to the preview column; the keys column is the widest
        final int[] columnWidths =
                new int[] { (int) (0.6 * COLUMN_WIDTH_PREVIEW),
                        (int) (1.5 * COLUMN_WIDTH_PREVIEW), (int) (0.8 * COLUMN_WIDTH_PREVIEW),
                        COLUMN_WIDTH_PREVIEW };

        TableColumnModel tcm = getColumnModel();
        TableColumn tc;

        // Worked widths: name 108, keys 270, comment 144, preview 180. Only the preview column has
        // its max and min fixed at 180; the others may shrink to 5 pixels.
        for (int i = MapTable.COLUMN_NAME; i <= COLUMN_PREVIEW; i++) {
            tc = tcm.getColumn(i);
            tc.setPreferredWidth(columnWidths[i]);
            if (i == COLUMN_PREVIEW) {
                tc.setMaxWidth(columnWidths[i]);
                tc.setMinWidth(columnWidths[i]);
                // Each column gets its own NormalCellRenderer instance, so an icon set while
                // painting previews never carries over into the name column.
                tc.setCellRenderer(new NormalCellRenderer());
            }
            else {
                if (i == COLUMN_NAME) {
                    tc.setCellRenderer(new NormalCellRenderer());
                }
                else if (i == COLUMN_KEYS) {
                    tc.setCellRenderer(new KeysCellRenderer());
                }
                else if (i == COLUMN_COMMENT) {
                    tc.setCellRenderer(new CommentCellRenderer());
                }
                tc.setMinWidth(COLUMN_WIDTH_MIN);
            }
        }

    }

    /**
     * Initializes the map table settings.
     */
    private void initTable() {

        getTableHeader().setReorderingAllowed(false); // don't allow user to rearrange columns
        setShowGrid(true);
        setRowHeight(ROW_HEIGHT);
        getTableHeader().setDefaultRenderer(new MapHeaderRenderer());

        // use the inherited focus traversal keys instead of the table's own
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setRowSelectionAllowed(true);
    }

    /**
     * A JTextArea renderer, so long comments wrap at word boundaries inside the cell; a null value
     * shows as empty text.
     */
    class CommentCellRenderer extends JTextArea implements TableCellRenderer {

        public CommentCellRenderer() {
            super();
            setEditable(false);
            setWrapStyleWord(true);
            setLineWrap(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // One instance paints every comment cell, so the border and background are set on
            // every call to replace the previous cell's state.
            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            }
            else {
                setBorder(new EmptyBorder(1, 2, 1, 2));
            }
            setText((value == null) ? "" : value.toString());
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

            return this;
        }
    }

    /**
     * Text area renderer whose line wrap may break inside words, used for the key-value text built
     * by getTrauncateKeyValueText.
     */
    class KeysCellRenderer extends JTextArea implements TableCellRenderer {

        public KeysCellRenderer() {
            super();
            setEditable(false);
            setLineWrap(true);
            setWrapStyleWord(false);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            }
            else {
                setBorder(new EmptyBorder(1, 2, 1, 2));
            }

            // The column's current width is read on each paint, so the text is refitted when the
            // user resizes the column.
            int width = table.getColumnModel().getColumn(column).getWidth();

            // Any value that is not a MapInfo, including null, renders as blank.
            if (value instanceof MapInfo) {
                setText(getTrauncateKeyValueText(table, ((MapInfo) value).getKeys(),
                        ((MapInfo) value).getValues(true), width));
            }
            else {
                setText("");
            }

            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

            return this;
        }

        /**
         * Creates a string of key-value pairs for a map table.
         * 
         * @param table the mapitem table
         * @param keys the map keys
         * @param keyVals the values of each key
         * @param width the column width
         * @return String the string of key-value pairs for this row
         */
        private String getTrauncateKeyValueText(JTable table, String[] keys, String[][] keyVals,
                int width) {

            // A null key array yields an empty cell. Each keys[i] is paired with keyVals[i], so
            // the value array must be at least as long as the key array.
            if (keys == null) {
                return "";
            }

            StringBuffer sb = new StringBuffer();

            FontMetrics fm = table.getFontMetrics(table.getFont());
            String ellipsis =
                    table.getFont().canDisplay('\u2026') ? Character.toString('\u2026') : "...";
            // This is the width budget for each line: in a 270-pixel column, a line must measure
            // under 266 pixels, including the ellipsis.
            int diff = width - 4;
            int valInd;
            boolean truncated;

            for (int i = 0; i < keys.length; i++) { // add another key-value string if there's room

                String key = keys[i];
                // key_vals keeps only accepted values, while startBuf holds the candidate line
                // that is measured before each value is accepted.
                StringBuilder key_vals = new StringBuilder(key + " (");
                StringBuilder startBuf = new StringBuilder(key_vals);

                truncated = false;

                for (valInd = 0; valInd < keyVals[i].length; valInd++) {

                    startBuf.append(keyVals[i][valInd]); // add next value if there is room
                    if (valInd < keyVals[i].length - 1) {
                        startBuf.append("; ");
                    }

                    // The width is measured with the ellipsis appended, so a truncated line still
                    // fits once the ellipsis is added. After one value overflows, the later values
                    // of that key are dropped.
                    if (fm.stringWidth(startBuf + ellipsis) >= diff) { // no room
                        truncated = true;
                        break;
                    }
                    else { // keep the value and continue
                        key_vals.append(keyVals[i][valInd]);
                        if (valInd < keyVals[i].length - 1) {
                            // An empty value adds no separator to the kept text, although startBuf
                            // still counts one.
                            key_vals.append(keyVals[i][valInd].length() > 0 ? "; " : "");
                        }
                    }
                }

                // Trimming removes the trailing space left after a kept "; ". For example, key a
                // with values x, y, z, where z overflows, renders as "a (x; y;…)".
                StringBuilder truncateKeyVal = new StringBuilder(key_vals.toString().trim());
                if (truncated) {
                    truncateKeyVal.append(ellipsis);
                }
                truncateKeyVal.append(")\n");

                // Lines are capped at the row height minus 10. With a 16-pixel font, six lines fit
                // (96 ≤ 110); a seventh key (112 > 110) is replaced by a lone ellipsis, which ends
                // the text.
                if (fm.getHeight() * (i + 1) > (ROW_HEIGHT - 10)) { // no more room
                    sb.append(ellipsis);
                    break;
                }
                else {
                    sb.append(truncateKeyVal);
                }
            }

            return sb.toString();
        }
    }

    /**
     * Aligns content left and top for every column it serves; in the preview column it shows a
     * scaled image icon and no text.
     */
    class NormalCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            Component comp =
                    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                            column);

            setHorizontalAlignment(SwingConstants.LEFT);
            setVerticalAlignment(SwingConstants.TOP);
            if (column == COLUMN_PREVIEW) {

                // Any other preview value, including null, clears the icon, because the same
                // instance painted the previous row.
                if (value instanceof BufferedImage) {
                    BufferedImage bi = (BufferedImage) value;

                    Dimension size = resize(bi);
                    Image image = bi.getScaledInstance(size.width, size.height, Image.SCALE_SMOOTH);

                    setIcon(new ImageIcon(image));
                }
                else
                    setIcon(null);

                setText(null); // text will otherwise default to the value's toString()
            }

            return comp;
        }

        /**
         * Resizes the image to desired dimensions.
         * 
         * @param bi the image to be resized
         * @return the scaled size that fits in the preview cell
         */
        private Dimension resize(BufferedImage bi) {

            // first resize image so it fits in allotted space
            Dimension size = new Dimension();
            // The scale is the smaller of the width and height ratios, which keeps the aspect
            // ratio. A 360x120 image gives min(0.5, 1.0) = 0.5, so 180x60. Smaller images are
            // scaled up the same way.
            Dimension biSize = new Dimension(bi.getWidth(), bi.getHeight());
            Dimension cellSize = new Dimension(COLUMN_WIDTH_PREVIEW, ROW_HEIGHT);
            double scale =
                    Math.min(cellSize.getWidth() / biSize.getWidth(), cellSize.getHeight()
                            / biSize.getHeight());
            size.width = (int) Math.round(biSize.getWidth() * scale);
            size.height = (int) Math.round(biSize.getHeight() * scale);

            return size;
        }
    }

    /**
     * The JLabel casts below hold because DefaultTableCellRenderer is itself a JLabel and super
     * returns that same component.
     */
    class MapHeaderRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            Component comp =
                    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                            column);

            comp.setBackground(table.getTableHeader().getBackground());
            ((JLabel) comp).setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            ((JLabel) comp).setHorizontalAlignment(SwingConstants.LEFT);

            return comp;
        }

    }

}
