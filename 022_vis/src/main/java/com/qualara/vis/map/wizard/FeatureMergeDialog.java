package com.qualara.vis.map.wizard;

import com.qualara.vis.map.SmzModel;
import com.qualara.vis.maptool.MapLayerType;
import com.qualara.vis.util.NotThreadSafe;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A dialog containing the GUI used to labeling a feature 
 * resulting from merging two or more features into a single feature. 
 * The user may modify the properties values for the created feature.
 */
@NotThreadSafe
class FeatureMergeDialog extends JDialog {

  private static final String SEPERATOR = "; ";
  
  // The editable list of attribute properties that specify the newly created geographic feature.
  private LabelTable table;

  // The WizardModel
  private WizardModel model;

  // The table model
  private LabelingTableModel tableModel;

  private String[] selected;

  // OK command button.
  private JButton okButton;


  //variable holding remove boundaries checkbox
  private JCheckBox removeBoundariesCheckbox;

  // Values entered, or null if Cancel is clicked.
  private String[] labelValuesFromUser;


  private String helpId = "dummy feature Merge dialog help id";

  private List<String>[] usedValues;

  // The row in the table currently being edited.
  private int editRow;

  /**
   * Construct a dialog.
   * @param model The wizard model for locating help files
   * @param selectedFeatures Key values for features selected in the map
   * @param owner The frame owning this dialog.
   */
  FeatureMergeDialog(WizardModel model, String[] selectedFeatures, Frame owner) {
    super(owner, MapLocalization
        .getLocalizedMessage("featureMergeDialogTitle"), true);
    assert SwingUtilities.isEventDispatchThread();
    this.selected = selectedFeatures;
    this.model = model;
    buildAttributeValues();
    build();
    pack();
    // Centers the dialog over the owner frame; the owner must be non-null.
    setLocation(
        owner.getX() + (owner.getWidth() - getWidth()) / 2,
        owner.getY() + (owner.getHeight() - getHeight()) / 2
    );
    // The dialog is modal, so this call blocks until OK or Cancel hides it, and the results can be
    // read once the constructor returns.
    setVisible(true);
  }
  
  private void buildAttributeValues(){
    assert SwingUtilities.isEventDispatchThread();
    SmzModel smzModel = model.getSourceInfo().getMapModel().getSmzModel();
    String[][] attributeValues = smzModel.getAttributes(smzModel.getLayerName());
    // One list per attribute column, holding that column's values from every feature not being
    // merged; the OK button uses these to reject values that would collide.
    usedValues = new List[attributeValues[0].length];
    for (int i = 0; i < usedValues.length; i++) {
      usedValues[i] = new ArrayList <String> ();
    }
    List <String> selectedList = Arrays.asList(selected);
    int keyIndex = smzModel.getMapKeyIndex();
    for (String [] rowAttribValues : attributeValues){
      //if the key does not contain in selected keys, then we should add this value 
      // into usedValues
      if (!selectedList.contains(rowAttribValues[keyIndex])){
        for (int i = 0; i < usedValues.length; i++) {
          usedValues[i].add(rowAttribValues[i]);
        }  
      }
    }
  }
  
  
  /**
   * Get the label values specified by the user. 
   * @return returned values, or null if Cancel was selected
   */
  String[] getLabelValuesFromUser() {
    assert SwingUtilities.isEventDispatchThread();
    return labelValuesFromUser;
  }
  
  /**
   * Get the check state of remove boundaries checkbox
   * @return true if Remove internal boundaries checkbox is selected, else return false.
   */
  boolean isAggregateBoundary(){
    assert SwingUtilities.isEventDispatchThread();
    return removeBoundariesCheckbox.isSelected();
  }
  /**
   * Create the dialog components.
   */
  private void build() {
    assert SwingUtilities.isEventDispatchThread();
    Container cp = getContentPane();
    GridBagLayout l = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(10, 10, 10, 10);
    c.anchor = GridBagConstraints.WEST;
    cp.setLayout(l);
    
    // The top label.
    cp.add(new JLabel(MapLocalization
        .getLocalizedMessage("featureMergeDialogMsg")), c);

    // The table label.
    c.insets = new Insets(0, 15, 2, 15);
    JLabel tableLabel = new JLabel(MapLocalization
        .getLocalizedMessage("featureMergeDialogLabel"));
    c.gridy++;
    cp.add(tableLabel, c);

    // The value table
    c.gridy++;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    tableModel = makeTableModel();
    table = new LabelTable(tableModel);
    table.setRowSelectionAllowed(false);
    cp.add(table.getTableHeader(),c);
    c.gridy++;
    cp.add(table, c);

    // Wire mnemonic for table section to table label.
    MapLocalization.setMnemonicOnLabelForComponent(tableLabel, table,
        "featureMergeDialogLabelMnemonic", 'L');

    c.gridy++;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(5, 20, 10, 15);
    removeBoundariesCheckbox = new JCheckBox(MapLocalization.getLocalizedMessage("removeInternalBoundariesInFeature"));
    removeBoundariesCheckbox.setMnemonic(MapLocalization.getMnemonic("removeInternalBoundariesMnemonic", 'R'));
    try {
      // Removing internal boundaries is only offered, and on by default, for area layers; if the
      // layer type cannot be read the checkbox is left in its default state.
      if (this.model.getSourceInfo().getMapModel().getSmzModel().getLayerType() == MapLayerType.AREA){
        removeBoundariesCheckbox.setEnabled(true);
        removeBoundariesCheckbox.setSelected(true);
      } else {
        removeBoundariesCheckbox.setEnabled(false);
      }
    }catch (IOException e){
    }
    cp.add(removeBoundariesCheckbox,c);
    
    c.gridy++;
    c.insets = new Insets(5, 12, 2, 12);
    c.anchor = GridBagConstraints.CENTER;
    
    // The buttons.
    cp.add(makeButtonPanel(), c);
  }

  /**
   * Creates the button panel.
   * @return the button panel
   */
  private JComponent makeButtonPanel() {
    assert SwingUtilities.isEventDispatchThread();
    JPanel p = new JPanel();
    okButton = new JButton(new OkAction());
    // OK starts disabled because every new value is null until the user enters one.
    okButton.setEnabled(false);
    p.add(okButton);
    p.add(new JButton(new CancelAction()));
    p.add(new JButton(new HelpAction()));
    return p;
  }

  /**
   * Builds the column labels for the table.
   * @return the column labels
   */
  private String[] buildColumnLabels() {
    assert SwingUtilities.isEventDispatchThread();
    String[] columnLabels = new String[3];
    columnLabels[0] = MapLocalization
        .getLocalizedMessage("newLabel");
    columnLabels[1] = MapLocalization
        .getLocalizedMessage("featureMergeDialogKey");
    columnLabels[2] = MapLocalization
        .getLocalizedMessage("oldLabel");
    return columnLabels;
  }

  /**
   * Constructs the table model.
   * @return the table model.
   */
  private LabelingTableModel makeTableModel() {
    assert SwingUtilities.isEventDispatchThread();
    String[] columnLabels = buildColumnLabels();
    SmzModel smzModel = model.getSourceInfo().getMapModel().getSmzModel();
    String[] columnNames = smzModel.getLayerInfo().getAttributes();
    String[][] tableData;
    tableData = new String[columnNames.length][];
    // Each table row is one attribute: new value (editable), attribute name, and the joined old
    // values of the merged features.
    String[] oldValues = makeOldLabels(smzModel, columnNames);
    for (int i = 0; i < columnNames.length; i++) {
      String[] row = 
          new String[] { null, columnNames[i], oldValues[i] };
      tableData[i] = row;
    }
    return new LabelingTableModel(tableData, columnLabels);
  }

  /**
   * Constructs the concatenated old attribute values of selected features.
   * @param smzModel
   * @param columnNames
   * @return the concatenated attribute values of selected features
   */
  private String[] makeOldLabels(SmzModel smzModel, String[] columnNames) {
    assert SwingUtilities.isEventDispatchThread();
    String[][] rowFieldPairs = smzModel.getAttributesForNodes(selected);
    String[] oldValues = new String[columnNames.length];
    int oldSize = columnNames.length;
    StringBuilder [] oldValueBuilder = new StringBuilder[oldSize];
    for (int i = 0; i < oldSize; i++) {
      oldValueBuilder[i] = new StringBuilder();
    }
    // go through every record/feature involved
    for (int i = 0; i < rowFieldPairs.length; i++) {
      // go through every field/column of specified feature
      for (int j = 0; j < oldSize; j++) {
        // Values are joined per column with "; "; e.g. old values A and B give "A; B; " before the
        // trailing separator is trimmed to "A; B".
        oldValueBuilder[j].append(rowFieldPairs[i][j]);
        //append the seperator after every value
        oldValueBuilder[j].append(SEPERATOR);
      }
    }
    //remove the trailing separator
    int erased = SEPERATOR.length();
    for (int i = 0; i < oldSize; i++) {
      // Assumes at least one selected feature; with none, the builder is empty and the delete
      // would start at a negative index.
      oldValueBuilder[i].delete(oldValueBuilder[i].length() - erased,
          oldValueBuilder[i].length());
      oldValues[i] = oldValueBuilder[i].toString();
    }
    return oldValues;
  }

  /**
   * Override prepareRenderer to highlight cells that cannot be edited.
   */
  @NotThreadSafe
  @SuppressWarnings("serial")
  private class LabelTable extends JTable {
    
    // Editor text field.
    private JTextField field;
    
    public LabelTable(TableModel model) {
      super(model);
      assert SwingUtilities.isEventDispatchThread();
      // Ends the edit when focus leaves the table, so a typed value reaches setValueAt before OK
      // is pressed.
      putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, 
        int column) {
      assert SwingUtilities.isEventDispatchThread();
      Component comp = super.prepareRenderer(renderer, row, column);
      // Column 0 keeps the table background to mark it editable; the other columns use the panel
      // background to show they are read-only.
      if (column == 0) {
        comp.setBackground(getBackground());
      } else {
        comp.setBackground(getNoEditColor());
      }
      return comp;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
      assert SwingUtilities.isEventDispatchThread();
      if (column == 0) {
        field = new JTextField();
        LabelCellEditor editor = new LabelCellEditor(field);
        // Records the row being edited whenever an editor for the new-value column is handed out.
        editRow = row;
        return editor;
      }
      return super.getCellEditor(row, column);
    }


  }

  /**
   * An editor for table cells.
   */
  @NotThreadSafe
  @SuppressWarnings("serial")
  private class LabelCellEditor extends DefaultCellEditor {
    
    LabelCellEditor(JTextField field) {
      super(field);
      assert SwingUtilities.isEventDispatchThread();
    }

    
  
  }
  
  /**
   * Implementation of Cancel action.
   */
  @NotThreadSafe
  private class CancelAction extends AbstractAction {
    CancelAction() {
      super(MapLocalization
          .getLocalizedMessage("cancel"));
      assert SwingUtilities.isEventDispatchThread();
    }
    public void actionPerformed(ActionEvent ae) {
      assert SwingUtilities.isEventDispatchThread();
      // A null result tells the caller the merge was cancelled.
      labelValuesFromUser = null;
      setVisible(false);
    }
  }

  /**
   * Implementation of OK action.
   */
  @NotThreadSafe
  private class OkAction extends AbstractAction {
    OkAction() {
      super(MapLocalization
          .getLocalizedMessage("ok"));
      assert SwingUtilities.isEventDispatchThread();
    }
    public void actionPerformed(ActionEvent ae) {
      // The array is returned without copying, so later edits to the model would be visible to the
      // caller.
      labelValuesFromUser = tableModel.getNewValues();
      setVisible(false);
      assert SwingUtilities.isEventDispatchThread();
    }
  }

  @NotThreadSafe
  private class HelpAction extends AbstractAction {
    HelpAction() {
      super(MapLocalization
          .getLocalizedMessage("help"));
      assert SwingUtilities.isEventDispatchThread();
    }
    public void actionPerformed(ActionEvent ae) {
      model.handleHelp(helpId);
      assert SwingUtilities.isEventDispatchThread();
    }
  }

  @NotThreadSafe
  @SuppressWarnings("serial")
  private class LabelingTableModel extends DefaultTableModel {

    // The new values entered by the user.
    String[] newValues;

    // The column names for the tabular data.
    String[] columnNames;

    LabelingTableModel(String[][] attributeValuesForFeature, String[] columnNames) {
      super(attributeValuesForFeature, columnNames);
      this.columnNames = columnNames;
      newValues = new String[attributeValuesForFeature.length];
      assert SwingUtilities.isEventDispatchThread();
    }

    @Override
    public String getColumnName(int col) {
      assert SwingUtilities.isEventDispatchThread();
      return columnNames[col];
    }

    @Override
    public int getColumnCount() {
      assert SwingUtilities.isEventDispatchThread();
      // Fixed at three to match the three column labels built for this dialog.
      return 3;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
      assert SwingUtilities.isEventDispatchThread();
      return col == 0;
    }

    @Override
    public void setValueAt(Object o, int row, int col) {
      assert SwingUtilities.isEventDispatchThread();
      if (col == 0 && o instanceof String) {
        // Values are trimmed before storing, so leading or trailing spaces cannot make a duplicate
        // look distinct.
        newValues[row] = o == null ? null : ((String) o).trim();
        updateOkButton();
        super.setValueAt(o, row, col);
      } else {
        return;
      }
    }

    /**
     * Return the new values assigned to each property.
     * @return The new values assigned to each property.
     */
    String[] getNewValues() {
      assert SwingUtilities.isEventDispatchThread();
      return newValues;
    }

    /**
     * Enables the OK button only if every value is non-null and not
     * already used by another feature.
     */
    private void updateOkButton() {
      assert SwingUtilities.isEventDispatchThread();
      for (int i = 0; i < newValues.length; i++) {
        // Every attribute must have a value that no unmerged feature already uses in the same
        // column; one missing or clashing value disables OK.
        if (newValues[i] == null || usedValues[i].contains(newValues[i])) {
          okButton.setEnabled(false);
          return;
        }
      }
      okButton.setEnabled(true);
    }

  }

  Color getNoEditColor(){
    assert SwingUtilities.isEventDispatchThread();
    return new JPanel().getBackground();
  }
}
