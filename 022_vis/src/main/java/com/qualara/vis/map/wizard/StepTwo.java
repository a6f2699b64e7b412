/*
 * Builds the wizard step where the user picks the attribute that features are aggregated by, which
 * other attributes to keep, and whether to thin the map and remove internal boundaries.
 * updateFromModel reads the input file named by the wizard model into one Attribute per column,
 * fills the combo with them and restores the model's earlier choices. The input is either an SMZ
 * file or the DBF file beside a shapefile. Picking in the combo, ticking table cells or clicking
 * the check boxes writes straight back to the model's step-two object. The table model shares the
 * selected Attribute's tick array, and each new aggregation choice builds a fresh table model.
 */
package com.qualara.vis.map.wizard;

import static com.qualara.vis.map.wizard.MapLocalization.getLocalizedMessage;
import static com.qualara.vis.map.wizard.MapLocalization.getMnemonic;
import static com.qualara.vis.map.wizard.MapLocalization.setMnemonicOnLabelForComponent;

import com.qualara.vis.map.SmzModel;
import com.qualara.vis.maptool.DataBundle;
import com.qualara.vis.maptool.EsriShapefileReader;
import com.qualara.vis.maptool.MapLayerType;
import com.qualara.vis.util.NotThreadSafe;
import com.qualara.vis.util.StringComparator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The panel for choosing an aggregation attribute.
 */
@NotThreadSafe
final class StepTwo extends ViewPanel {
    /**
     * MAX_SAMPLES caps how many distinct values are gathered per attribute for display.
     * DESIRED_SAMPLE_STRING_LENGTH is the character budget for the sample label, while the tooltip
     * gets 400.
     */
    private static final int
        MAX_SAMPLES = 30,
        DESIRED_SAMPLE_STRING_LENGTH = 60;
    /**
     * Holds the Attribute objects built by updateFromModel; its selection drives selectedAttribute
     * through AggregationListener.
     */
    private JComboBox aggregateCombo;
    /**
     * Shows the selected attribute's alternate keys, each with a Keep check box; its model is
     * replaced whenever the aggregation attribute changes.
     */
    private JTable table;
    /**
     * Localized column headings, read by AttributeTableModel.getColumnName.
     */
    private String
        attributeColumnTitle,
        keepColumnTitle;
    /**
     * Their actions push the ticked state to the model; updateFromModel resets both and disables
     * them for point, multi-point and line layers.
     */
    private JCheckBox
        thinMapCheckBox,
        removeInternalBoundariesCheckBox;
    /**
     * Describe the selected attribute with a sample of its values and its unique-value count, each
     * after its localized prefix.
     */
    private JLabel
        sampleValuesLabel,
        uniqueCountLabel;
    private String
        numberOfFeaturesPrefix,
        samplesPrefix;
    /**
     * Maps each attribute name to its Attribute so updateFromModel can find the attribute the
     * model names. It is rebuilt on every file read, and a repeated name keeps only the last
     * Attribute.
     */
    private Map<String, Attribute> attributeMap;
    /**
     * The attribute chosen for aggregation; the labels, the table and tableChanged all read it, so
     * it must be set before updateTableAndLabels runs.
     */
    private Attribute selectedAttribute;
    /**
     * Constructs me.
     *
     * @param   model   the wizard model; not <code>null</code>
     */
    StepTwo(final WizardModel model) {
        super(model, "idh_mapconversion_keys");
        assert SwingUtilities.isEventDispatchThread();
        this.attributeColumnTitle = getLocalizedMessage("attributes");
        this.keepColumnTitle = getLocalizedMessage("keep");
        this.numberOfFeaturesPrefix = getLocalizedMessage("numberOfFeaturesPrefix");
        this.samplesPrefix = getLocalizedMessage("samplesPrefix");
        // Insets for section headings (10 above), for a component under a label (indented 20), and
        // for the combo placed tight under its label.
        final Insets
            stdIn = new Insets(
                10,
                10,
                2,
                10),
            labelIn = new Insets(
                2,
                20,
                10,
                15),
            labelUnderComboIn = new Insets(
                2,
                20,
                0,
                15);
        // Aggregation attribute combo
        final JLabel aggregationLabel =
            new JLabel(getLocalizedMessage("chooseAggregateAttribute"));
        // The shared constraints object is changed before each add, so each component takes the
        // row, insets and fill set just before it; gridy steps down one row per component.
        this.cons.insets = stdIn;
        this.cons.gridwidth = 2;
        this.add(aggregationLabel, this.cons);
        this.aggregateCombo = new JComboBox();
        this.aggregateCombo.addActionListener(new AggregationListener());
        this.cons.gridy++;
        this.cons.insets = labelUnderComboIn;
        this.add(this.aggregateCombo, this.cons);
        setMnemonicOnLabelForComponent(
            aggregationLabel,
            this.aggregateCombo,
            "aggregationMnemonic",
            'a');
        // Aggregation info
        this.uniqueCountLabel = new JLabel();
        this.cons.gridy++;
        this.cons.insets = new Insets(0, 20, 0, 15);
        this.add(this.uniqueCountLabel, this.cons);
        this.sampleValuesLabel = new JLabel();
        this.cons.gridy++;
        this.cons.insets = new Insets(0, 20, 5, 15);
        this.add(this.sampleValuesLabel, this.cons);
        // Attribute table selector:
        final JLabel tableLabel =
            new JLabel(getLocalizedMessage("chooseAttributesToInclude"));
        this.cons.insets = stdIn;
        this.cons.gridy++;
        this.add(tableLabel, this.cons);
        this.table = new JTable();
        // A null key set makes the table inherit its parent's focus traversal keys, so Tab moves
        // focus out of the table instead of between its cells.
        this.table.setFocusTraversalKeys(
            KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        this.table.setFocusTraversalKeys(
            KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        final JScrollPane scroller = new JScrollPane(
            this.table,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Caps the table at 300 pixels wide; the filler panel beside it takes the spare width.
        scroller.setMaximumSize(new Dimension(300, 1200));
        scroller.setMinimumSize(new Dimension(100, 60));
        this.table.setRowSelectionAllowed(false);
        this.cons.gridy++;
        this.cons.insets = labelIn;
        this.cons.fill = GridBagConstraints.BOTH;
        this.cons.gridwidth = 1;
        // The scroller gets a little extra width and half the extra height, so the table grows
        // when the dialog is enlarged.
        this.cons.weightx = 0.2;
        this.cons.weighty = 0.5;
        // Accessibility:
        setMnemonicOnLabelForComponent(
            tableLabel,
            this.table,
            "attributesToIncludeMnemonic",
            'c');
        this.add(scroller, this.cons);
        // A blank panel in the second column with weight 1 soaks up most leftover horizontal
        // space, keeping the table at the left.
        this.cons.weightx = 1;
        this.cons.gridx++;
        this.cons.fill = GridBagConstraints.HORIZONTAL;
        this.add(new JPanel(), this.cons);
        // Back to column 0, spanning both columns, with weights and fill reset, so the check boxes
        // below keep their natural size.
        this.cons.gridx--;
        this.cons.gridy++;
        this.cons.gridwidth = 2;
        this.cons.insets = stdIn;
        this.cons.weightx = 0;
        this.cons.weighty = 0;
        this.cons.fill = GridBagConstraints.NONE;
        this.cons.gridy++;
        this.cons.insets = stdIn;
        // The check box takes its text from the action's localized name, and the action writes its
        // state to the model on each click.
        this.thinMapCheckBox = new JCheckBox(new ThinMapListener());
        this.thinMapCheckBox.setMnemonic(
            getMnemonic("thinMapMnemonic", 's'));
        this.add(this.thinMapCheckBox, this.cons);
        this.cons.gridy++;
        this.removeInternalBoundariesCheckBox =
            new JCheckBox(new RemoveInternalBoundariesListener());
        this.removeInternalBoundariesCheckBox.setMnemonic(
            getMnemonic("removeInternalBoundariesMnemonic", 'r'));
        this.add(this.removeInternalBoundariesCheckBox, this.cons);
        addSpacer();
    }
    // ViewPanel method
    void updateFromModel() {
        assert SwingUtilities.isEventDispatchThread();
        // The model's current step is cast to its step-two type, so this must only run while the
        // wizard is on this step.
        final WizardModel.Two stepTwo = (WizardModel.Two) this.model.getStep();
        final String aggregateAttribute;
        final List<String> attributesToKeep = stepTwo.getAttributesToKeep();
        // Prefers the aggregation attribute already stored in the model; with none yet, it falls
        // back to the attribute the model reports as having the most unique values.
        if (stepTwo.getAggregationAttribute() == null) {
            aggregateAttribute = stepTwo.getAttributeMostUniqueValues();
        } else {
            aggregateAttribute = stepTwo.getAggregationAttribute();
        }
        // Build the list of attributes that can be chosen for aggregation
        final Attribute[] attrs;
        // Both builders also rebuild attributeMap. An unreadable file yields null for SMZ input
        // and an empty array for a shapefile; either leaves the combo empty and returns before any
        // label or table is touched.
        if (this.model.isInputShapefile()) {
            attrs = buildAttributesForShapefile();
        } else {
            attrs = buildAttributesForSmz();
        }
        if (attrs == null || attrs.length == 0) {
            this.aggregateCombo.setModel(new DefaultComboBoxModel());
            return;
        }
        this.aggregateCombo.setModel(new DefaultComboBoxModel(attrs));
        // Choose the attribute indicated by the model
        this.selectedAttribute = this.attributeMap.get(aggregateAttribute);
        this.selectedAttribute = this.selectedAttribute == null
            ? attrs[0]
            : this.selectedAttribute;
        this.aggregateCombo.setSelectedItem(this.selectedAttribute);
        // Ticks the attributes the model already keeps. This only adds ticks, so the attribute's
        // own row stays ticked. It must run before updateTableAndLabels, which writes the
        // selection back to the model and builds the table from it.
        this.selectedAttribute.setSelected(attributesToKeep);
        updateTableAndLabels(stepTwo);
        // When the step reports a following step, the check boxes keep their present state;
        // otherwise they are reset to defaults for the layer type.
        if (stepTwo.hasNext()) return;
        this.thinMapCheckBox.setSelected(true);
        this.thinMapCheckBox.setEnabled(true);
        // Thinning and boundary removal are offered only for other layer types; point, multi-point
        // and line layers get both boxes cleared and disabled.
        final MapLayerType layerType = this.model.getMapLayerType();
        if (layerType == MapLayerType.POINT || layerType == MapLayerType.MULTI_POINT) {
            this.thinMapCheckBox.setSelected(false);
            this.thinMapCheckBox.setEnabled(false);
            this.removeInternalBoundariesCheckBox.setSelected(false);
            this.removeInternalBoundariesCheckBox.setEnabled(false);
        } else if (layerType == MapLayerType.LINE) {
            this.thinMapCheckBox.setSelected(false);
            this.thinMapCheckBox.setEnabled(false);
            this.removeInternalBoundariesCheckBox.setSelected(false);
            this.removeInternalBoundariesCheckBox.setEnabled(false);
        } else {
            this.removeInternalBoundariesCheckBox.setSelected(true);
            this.removeInternalBoundariesCheckBox.setEnabled(true);
            // setSelected fires no action: the model is told here, so the ticked box is applied
            stepTwo.setRemoveInternalBoundaries(true);
        }
    }
    /**
     * Reads an SMZ file and builds one Attribute per layer attribute. Every Attribute lists all
     * attributes as its alternate keys, with only itself ticked. Returns null on IOException.
     */
    private Attribute[] buildAttributesForSmz() {
        assert SwingUtilities.isEventDispatchThread();
        Attribute[] attrs;
        final String smzPath = this.model.getStep().getInputFile();
        final SmzModel smz;
        try {
            smz = new SmzModel(new File(smzPath));
            // get the attributes (and reorder the data from row-major to col-major)
            final String[][] mixedAttrList = reorderValues(smz.getAttributes(smz.getLayerName()));
            final String[] oneDimAttrs = smz.getLayerInfo().getAttributes();
            // build arrays
            attrs = new Attribute[oneDimAttrs.length];
            this.attributeMap = new HashMap<String, Attribute>();
            for (int index = 0; index < attrs.length; index++) {
                // Index i must line up: the transposed values at index i are the values of
                // attribute i, and their count becomes that Attribute's unique count.
                attrs[index] = new Attribute(oneDimAttrs[index], oneDimAttrs, mixedAttrList[index]);
                attributeMap.put(oneDimAttrs[index], attrs[index]);
            }
        } catch (IOException ioe) {
            attrs = null;
        }
        return attrs;// may be null
    }
    /**
     * Transposes a rectangular array, so that result[i][j] = data[j][i]: 2 rows of 3 values become
     * 3 arrays of 2. The column count comes from the first row, so data needs at least one row,
     * and no row may be shorter than the first.
     */
    private String[][] reorderValues(final String[][] data) {
        assert SwingUtilities.isEventDispatchThread();
        final String[][] orderedData = new String[data[0].length][];
        for (int i = 0; i < orderedData.length; i++) {
            orderedData[i] = new String[data.length];
        }
        for (int i = 0; i < orderedData.length; i++) {
            for (int j = 0; j < data.length; j++) {
                orderedData[i][j] = data[j][i];
            }
        }
        return orderedData;
    }
    /**
     * Reads the DBF beside a shapefile and builds one Attribute per column with its samples and
     * unique count. It then groups columns that split features identically as alternate keys of
     * each other. A failed read yields an empty array.
     */
    private Attribute[] buildAttributesForShapefile() {
        assert SwingUtilities.isEventDispatchThread();
        this.attributeMap = new HashMap<String, Attribute>();
        final StepTwo.Attribute[] attrs;
        final String dbfPath;
        {
            final String shpPath = this.model.getStep().getInputFile();
            // Drops the extension but keeps the dot, so the path must end in a three-letter
            // extension: map.shp becomes "map." and then map.dbf.
            dbfPath = shpPath.substring(0, shpPath.length() - "shp".length());
        }
        final DataBundle db;
        try {
            db = EsriShapefileReader.loadDataFile(new File(dbfPath + "dbf"));
        } catch (final IOException ioe) {
            return new StepTwo.Attribute[0];
        }
        final String[] attrNames = db.getAttributeNames();
        attrs = new StepTwo.Attribute[attrNames.length];
        // build arrays of indices of sample values: sample values use a path back
        // to the index of the first unique, enabling sets of alternate keys to be formed.
        final Object[][] data = db.getData();
        // sampleIndices[i][r] is the first row holding the same value as row r in column i; data
        // is read as one array per attribute, indexed like attrNames.
        final int[][] sampleIndices = new int[data.length][];
        for (int i = 0; i < attrNames.length; i++) {
            sampleIndices[i] = new int[data[i].length];
            final Set<String> samples = new TreeSet<String>(StringComparator.ASCENDING);
            final int numUniqueValues =
                populateIndicesAndSamples(data[i], sampleIndices[i], samples);
            attrs[i] = new StepTwo.Attribute(attrNames[i], samples, numUniqueValues);
            attributeMap.put(attrNames[i], attrs[i]);
        }
        // build list of alternate keys for each attribute:
        for (int origIndex = 0; origIndex < attrNames.length; origIndex++) {
            final List<String> alternateKeys = new ArrayList<String>();
            alternateKeys.add(attrNames[origIndex]);
            final int[] indices = sampleIndices[origIndex];
            for (int attrIndex = 0; attrIndex < attrNames.length; attrIndex++) {
                if (attrIndex != origIndex && Arrays.equals(indices, sampleIndices[attrIndex])) {
                    alternateKeys.add(attrNames[attrIndex]);
                }
            }
            Collections.sort(alternateKeys, StringComparator.ASCENDING);
            attrs[origIndex].setAlternateKeys(alternateKeys);
        }
        return attrs;
    }
    /**
     * Points each row to the first row with an equal value (by equals and hashCode), collects up
     * to MAX_SAMPLES distinct string forms into the sorted set, and returns the number of distinct
     * values. A null value counts as distinct but adds no sample, and values with the same string
     * form make one sample.
     */
    private int populateIndicesAndSamples(
            final Object[] data,
            final int[] indices,
            final Set<String> samples) {
        assert SwingUtilities.isEventDispatchThread();
        final Map<Object, Integer> uniqueObjectToIndex = new HashMap<Object, Integer>();
        int uniqueCount = 0;
        for (int i = 0; i < data.length; i++) {
            // A HashMap accepts a null key, so null values are grouped like any other value.
            if (uniqueObjectToIndex.get(data[i]) == null) {
                // first occurrence of this value: it points to its own index
                uniqueObjectToIndex.put(data[i], i);
                indices[i] = i;
                uniqueCount++;
                // Sampling stops once the set holds MAX_SAMPLES strings, while uniqueCount keeps
                // counting.
                if (samples.size() < MAX_SAMPLES) {
                    final Object sampleValue = data[i];
                    if (sampleValue != null) samples.add(sampleValue.toString());
                }
            } else {
                // repeated value: point back to its first occurrence
                indices[i] = uniqueObjectToIndex.get(data[i]);
            }
        }
        return uniqueCount;
    }
    /**
     * Refreshes the sample and count labels for selectedAttribute, pushes its kept attributes to
     * the model and swaps in a new table model. If the table has no selection yet, its first cell
     * is selected so keyboard navigation has a starting point.
     */
    private void updateTableAndLabels(final WizardModel.Two stepTwo) {
        assert SwingUtilities.isEventDispatchThread();
        this.sampleValuesLabel.setText(
            samplesPrefix + " " + this.selectedAttribute.getSampleValueString(DESIRED_SAMPLE_STRING_LENGTH));
        this.sampleValuesLabel.setToolTipText(
            this.selectedAttribute.getSampleValuesTooltip());
        this.uniqueCountLabel.setText(
            numberOfFeaturesPrefix + " " + this.selectedAttribute.getNumUniqueValues());
        // Keeps the model in step with the attribute shown, including the attribute's own
        // always-ticked name.
        stepTwo.setAttributesToKeep(this.selectedAttribute.getSelectedAttributes());
        replaceTableModel();
        if (this.table.getSelectionModel() != null
                && this.table.getSelectionModel().getLeadSelectionIndex() < 0
                && this.table.getModel().getRowCount() > 0) {
            this.table.getSelectionModel().setSelectionInterval(0, 0);
            this.table.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
        }
    }
    /**
     * Builds a new AttributeTableModel for each attribute. Column 1, the Keep check boxes, is
     * narrowed to a preferred 50 pixels after the model is set, once the new columns exist.
     */
    private void replaceTableModel() {
        assert SwingUtilities.isEventDispatchThread();
        final TableModel tm = new AttributeTableModel(this.selectedAttribute);
        this.table.setModel(tm);
        this.table.getColumnModel().getColumn(1).setPreferredWidth(50);
        this.table.repaint();
    }
    /** Captures user selections to the model */
    public void tableChanged(final TableModelEvent tme) {
        // Called directly by AttributeTableModel.setValueAt with a null event, which is never
        // read; copies the ticked names of selectedAttribute to the model.
        assert SwingUtilities.isEventDispatchThread();
        ((WizardModel.Two) this.model.getStep()).setAttributesToKeep(
                this.selectedAttribute.getSelectedAttributes());
    }
    /**
     * Attribute is a class for managing an attribute's alternate keys, and selected
     * list of attributes to be included in the final map file.
     */
    @NotThreadSafe
    private class Attribute {
        /**
         * alternateKeys lists the names shown as table rows, and selected holds one tick per row
         * at the same index.
         */
        String name;
        String[] alternateKeys;
        Boolean[] selected;
        /**
         * Sorted, distinct sample strings shown in the label and tooltip.
         */
        private Set<String> sampleValues;
        /**
         * For SMZ input this is the number of values in the column; for a shapefile it is the
         * count of distinct values.
         */
        private int numUniqueValues;
        /**
         * This attribute's row within alternateKeys; the table will not let that row's tick be
         * cleared.
         */
        private int selfIndex;
        /**
         * Constructs an Attribute from the specified attributes.
         *
         * @param   name        the name of the attribute
         * @param   allKeys     list of all possible key fields
         * @param   attributeValues   the values of this attribute
         */
        Attribute(final String name,
                final String[] allKeys, final String[] attributeValues) {
            assert SwingUtilities.isEventDispatchThread();
            this.name = name;
            this.alternateKeys = allKeys;
            this.numUniqueValues = attributeValues.length;
            // selfIndex must be found before the tick array is filled, because the tick at that
            // index is then set to true.
            setSelfIndex();
            makeSampleValues(attributeValues);
            this.selected = new Boolean[allKeys.length];
            Arrays.fill(this.selected, Boolean.FALSE);
            this.selected[this.selfIndex] = true; // always select self
        }
        /**
         * Constructs an Attribute over the specified attributes.
         *
         * @param   key             the name of the attribute
         * @param   samples         the sample attribute values
         * @param   uniqueValues    count of unique values in the original
         */
        Attribute(final String key, final Set<String> samples, final int uniqueValues) {
            // Leaves alternateKeys and selected unset, so setAlternateKeys must be called before
            // the attribute reaches the table or getSelectedAttributes.
            assert SwingUtilities.isEventDispatchThread();
            this.name = key;
            this.sampleValues = samples;
            this.numUniqueValues = uniqueValues;
        }
        private void setSelfIndex() {
            assert SwingUtilities.isEventDispatchThread();
            // Linear search by name; if the name were absent, selfIndex would stay 0.
            for (int i = 0; i < this.alternateKeys.length; i++) {
                if (this.name.equals(alternateKeys[i])) {
                    this.selfIndex = i;
                    break;
                }
            }
        }
        /** @param   altKeys   list of strings naming alternate keys */
        private void setAlternateKeys(final List<String> altKeys) {
            assert SwingUtilities.isEventDispatchThread();
            // Replaces any earlier ticks: only the entry equal to name is ticked, and its position
            // becomes selfIndex.
            this.alternateKeys = altKeys.toArray(new String[altKeys.size()]);
            // select only this attribute itself
            this.selected = new Boolean[this.alternateKeys.length];
            for (int i = 0; i < this.selected.length; i++) {
                this.selected[i] = this.alternateKeys[i].equals(this.name);
                // Record self index
                if (this.selected[i]) this.selfIndex = i;
            }
        }
        private void makeSampleValues(final String[] attributeValues) {
            assert SwingUtilities.isEventDispatchThread();
            final String[] sampleValues;
            // Takes the first MAX_SAMPLES values in column order; the TreeSet then drops
            // duplicates and sorts, so the result may hold fewer than 30 samples.
            if (attributeValues.length > MAX_SAMPLES) {
                sampleValues = new String[MAX_SAMPLES];
                for (int i = 0; i < MAX_SAMPLES; i++) {
                    sampleValues[i] = attributeValues[i];
                }
            } else {
                sampleValues = attributeValues;
            }
            this.sampleValues = new TreeSet<String>(StringComparator.ASCENDING);
            this.sampleValues.addAll(Arrays.asList(sampleValues));
        }
        /** @return List containing Strings naming the selected attributes */
        List<String> getSelectedAttributes() {
            assert SwingUtilities.isEventDispatchThread();
            final List<String> selectedAttrs = new ArrayList<String>();
            // Names come back in row order, which for shapefile input is ascending name order.
            for (int i = 0; i < this.selected.length; i++) {
                if (this.selected[i]) selectedAttrs.add(this.alternateKeys[i]);
            }
            return selectedAttrs;
        }
        /** @return <code>true</code> for each selected alternate key */
        Boolean[] getSelected() {
            assert SwingUtilities.isEventDispatchThread();
            // Returns the live array, not a copy; AttributeTableModel writes its ticks into it
            // directly.
            return this.selected;
        }
        /** @return Zero-based index to this Attribute within its alternate keys */
        int getSelfIndex() {
            assert SwingUtilities.isEventDispatchThread();
            return this.selfIndex;
        }
        /** Sets the selected attributes according to the specified list */
        void setSelected(final List<String> selected) {
            assert SwingUtilities.isEventDispatchThread();
            // Only sets ticks, never clears them, and ignores names that are not alternate keys;
            // an empty list changes nothing.
            for (int i = 0; i < this.alternateKeys.length; i++) {
                if (selected.contains(this.alternateKeys[i])) {
                    this.selected[i] = true;
                }
            }
        }
        /** @return the name of this attribute */
        String getName() {
            assert SwingUtilities.isEventDispatchThread();
            return this.name;
        }
        /** @return array of attribute names being used as alternate keys */
        String[] getAlternateKeys() {
            assert SwingUtilities.isEventDispatchThread();
            return this.alternateKeys;
        }
        String getSampleValuesTooltip() {
            assert SwingUtilities.isEventDispatchThread();
            // The tooltip allows a longer, 400-character run of samples than the label.
            return getSampleValueString(400);
        }
        String getSampleValueString(final int maxLen) {
            assert SwingUtilities.isEventDispatchThread();
            // Joins samples with "; " until the text reaches maxLen; pos marks where the last
            // value that stayed under the limit ended, and everything after it is cut. With
            // samples a, bb, c and maxLen 5, "a; bb" reaches 5, so the text is cut back to "a".
            // Without a break, only the trailing separator is cut. If the first value alone
            // reaches maxLen, the result is empty.
            final String SEP = "; ";
            final StringBuilder sb = new StringBuilder();
            int pos = 0;
            for (final String attributeValue : this.sampleValues) {
                sb.append(attributeValue);
                final int len = sb.length();
                if (len >= maxLen) break;
                pos = len;
                sb.append(SEP);
            }
            sb.delete(pos, sb.length());
            return sb.toString();
        }
        int getNumUniqueValues() {
            assert SwingUtilities.isEventDispatchThread();
            return this.numUniqueValues;
        }
        /** @return the name of this attribute */
        public String toString() {
            // The combo box shows each Attribute through this name.
            assert SwingUtilities.isEventDispatchThread();
            return this.name;
        }
    }
    /**
     * Controls aggregate selections -- called when the user selects a new
     * attribute to summarize.
     */
    @NotThreadSafe
    private class AggregationListener implements ActionListener {
        public void actionPerformed(final ActionEvent evt) {
            assert SwingUtilities.isEventDispatchThread();
            final WizardModel.Two stepTwo =
                    (WizardModel.Two) StepTwo.this.model.getStep();
            // The combo holds Attribute objects, so the selected item is cast back. Its name is
            // stored as the model's aggregation attribute before the labels and table are redone
            // for it.
            StepTwo.this.selectedAttribute = (Attribute) StepTwo.this.aggregateCombo.getSelectedItem();
            stepTwo.setAggregationAttribute(StepTwo.this.selectedAttribute.getName());
            StepTwo.this.updateTableAndLabels(stepTwo);
        }
    }
    /**
     * Table model implementation which delegates to an Attribute.
     */
    @NotThreadSafe
    private class AttributeTableModel extends AbstractTableModel {
        private String[] attributes;
        private Boolean[] selected;
        private int alwaysSelectedRow;
        AttributeTableModel(final Attribute attr) {
            assert SwingUtilities.isEventDispatchThread();
            // Both arrays belong to the Attribute itself, so a tick set here is seen at once by
            // getSelectedAttributes.
            this.attributes = attr.getAlternateKeys();
            this.selected = attr.getSelected();
            this.alwaysSelectedRow = attr.getSelfIndex();
        }
        /** @return the number of rows */
        public int getRowCount() {
            assert SwingUtilities.isEventDispatchThread();
            return this.attributes.length;
        }
        /** @return 2; the number of columns */
        public int getColumnCount() {
            assert SwingUtilities.isEventDispatchThread();
            return 2;
        }
        public Object getValueAt(final int row, final int col) {
            assert SwingUtilities.isEventDispatchThread();
            if (col == 0) {
                return this.attributes[row];
            } else {
                return this.selected[row];
            }
        }
        /** @return the column name */
        public String getColumnName(final int column) {
            assert SwingUtilities.isEventDispatchThread();
            return (column == 0) ? StepTwo.this.attributeColumnTitle : StepTwo.this.keepColumnTitle;
        }
        /** @return true if the cell is editable */
        public boolean isCellEditable(final int row, final int col) {
            assert SwingUtilities.isEventDispatchThread();
            // Only Keep cells are editable, and never the attribute's own row, so the aggregation
            // attribute cannot be unticked here.
            return (col == 1 && row != this.alwaysSelectedRow && row < this.selected.length);
        }
        public void setValueAt(final Object value, final int row, final int col) {
            assert SwingUtilities.isEventDispatchThread();
            if (isCellEditable(row, col)) {
                // Unboxes the editor's Boolean into the shared array, then tableChanged copies the
                // new selection to the model.
                this.selected[row] = ((Boolean) value).booleanValue();
                // call my listener
                tableChanged(null);
            }
        }
        public Class<?> getColumnClass(final int col) {
            assert SwingUtilities.isEventDispatchThread();
            // Giving the second column the Boolean class makes JTable render and edit it as a
            // check box.
            return (col == 0) ? String.class : Boolean.class;
        }
    }
    @NotThreadSafe
    private class ThinMapListener extends AbstractAction {
        ThinMapListener() {
            // The localized name becomes the check box text.
            super(getLocalizedMessage("thinMapChecbox"));
            assert SwingUtilities.isEventDispatchThread();
        }
        public void actionPerformed(final ActionEvent evt) {
            assert SwingUtilities.isEventDispatchThread();
            ((WizardModel.Two) StepTwo.this.model.getStep()).setThinMap(
                StepTwo.this.thinMapCheckBox.isSelected());
        }
    }
    /**
     * Listener for the '<code>Remove internal boundaries</code>' checkbox.
     */
    private class RemoveInternalBoundariesListener extends AbstractAction {
        /** Constructor */
        RemoveInternalBoundariesListener() {
            // The localized name becomes the check box text.
            super(getLocalizedMessage("removeInternalBoundaries"));
            assert SwingUtilities.isEventDispatchThread();
}
        public void actionPerformed(final ActionEvent evt) {
            // Reads the box after Swing has toggled it, so the model gets the new state.
            assert SwingUtilities.isEventDispatchThread();
            ((WizardModel.Two) StepTwo.this.model.getStep()).setRemoveInternalBoundaries(
                StepTwo.this.removeInternalBoundariesCheckBox.isSelected());
        }
    }
}
