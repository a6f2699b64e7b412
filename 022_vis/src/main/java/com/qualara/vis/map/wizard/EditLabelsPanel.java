package com.qualara.vis.map.wizard;

import com.qualara.vis.Visualization;
import com.qualara.vis.map.action.ExtFileFilter;
import com.qualara.vis.util.NotThreadSafe;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel housing map label-editing controls.
 */
@NotThreadSafe
class EditLabelsPanel extends ControlPanel {
  
  //location of label
  private Point2D.Float[] labelLocation;
  
  // current coordinates as string representations
  private String xCoord;
  private String yCoord;
  
  private JButton compareButton;
  
  // new label name: the last label result after a rename happened
  private String renamedLabel;
  /**
   * Constructor
   * @param model
   * @param stepThreeView
   * @param visualization
   */
  EditLabelsPanel(WizardModel model, StepThreeView stepThreeView, Visualization visualization) {
    super(model, stepThreeView, visualization, "idh_mapconversion_edit_labels", Task.EDIT_FEATURE_LABELS);
    stepThreeView.getVisualizationComponent().addListener(
        new MapMoveControllerResize());
    assert SwingUtilities.isEventDispatchThread();
  }

  /**
   * Constructs the panel.
   */
  void build() {
    assert SwingUtilities.isEventDispatchThread();
    setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));

    // add keysCombo
    keysComboBox = addKeysCombo();
    keysComboBox.addActionListener(new KeyComboListener());
    
    // feature list
    featureList = addFeatureList("features", "featuresMnemonic");
    featureList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    featureList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        assert SwingUtilities.isEventDispatchThread();
        if (evt.getClickCount() == 2) { // on double click
          editFeature(getControlPanel());
        }
      }
    });
    featureList.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
        assert SwingUtilities.isEventDispatchThread();
        if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
          editFeature(getControlPanel());
        }
      }
    });
    featureList.addListSelectionListener(new ListListener());
    
    // x coordinate field
    xField = addCoordinatePanel("xLabel", "xMnemonic", 'X',
        new Insets(5, 2, 0, 5));
    TextKeyListener xTextKeyListener = new TextKeyListener(true);
    xField.addFocusListener(xTextKeyListener);
    xField.addKeyListener(xTextKeyListener);

    // y coordinate field
    yField = addCoordinatePanel("yLabel", "yMnemonic", 'Y', 
        new Insets(0, 2, 5, 5));
    TextKeyListener yTextKeyListener = new TextKeyListener(false);
    yField.addFocusListener(yTextKeyListener);
    yField.addKeyListener(yTextKeyListener);
    
    compareButton = new JButton(MapLocalization.getLocalizedMessage("compare"));
    Dimension size = compareButton.getPreferredSize();
    compareButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, size.height));
    compareButton.setMnemonic(MapLocalization.getMnemonic(
        "compareMnemonic", 'C'));
    compareButton.addActionListener(new CompareActionListener());
    compareButton.setAlignmentX(Component.LEFT_ALIGNMENT);
    
    this.add(Box.createVerticalStrut(10));
    this.add(compareButton);
    this.add(Box.createVerticalStrut(10));
    this.add(Box.createVerticalGlue());
    
    // undo button
    addUndoControls();
  }
  
  /**
   * @return this panel
   */
  private JComponent getControlPanel() {
    assert SwingUtilities.isEventDispatchThread();
    return this;
  }

  /**
   * Iniitialize the panel.
   */
  @Override
  void prepare() {
    assert SwingUtilities.isEventDispatchThread();
    // isUpdating stays true while the combo and list are rebuilt; it is cleared only at the end of
    // this method.
    isUpdating = true;
    if (controller == null) {
      // The controller is created once and reused across calls to prepare; finish removes it and
      // sets it back to null so the next prepare builds a fresh one.
      controller = new MapMoveController2(getVisualizationComponent(), true, this);
      visualization.addUserController(controller);
    }
    // The key is captured before the list is repopulated, because repopulating fires selection
    // events that can overwrite it.
    String oldKey = key;
    updateKeysCombo();
    populateFeatureList();
    // if user just editing feature label, then we will find this new label that reflect user's input
    // in featureList and set that item is selected one.
    if (renamedLabel != null) {
      featureList.setSelectedValue(padString(renamedLabel), true);
      ((MapMoveController2) controller).setSelected(new String[]{renamedLabel});
      renamedLabel = null;
    } else if (oldKey != null) {
      featureList.setSelectedValue(padString(oldKey),true);
    }
    // Clearing the flag here lets the next text-box edit submit a move; moveLabelFromTextBoxInput
    // returns early while it is true.
    isMoveByTextBox = false;
    isUpdating = false;
  }
  
  /**
   * Do any work to clean up the panel when it is closed.
   */
  void finish() {
    assert SwingUtilities.isEventDispatchThread();
    super.finish();
    // The controller is removed from the visualization before the field is nulled, so no user
    // controller is left attached after the panel closes.
    visualization.removeUserController(controller);
    controller = null;
  }

  /**
   * Edits the selected feature.
   * @param parent
   */
  public void editFeature(JComponent parent) {
    assert SwingUtilities.isEventDispatchThread();
    if (featureList.getSelectedValue() == null) {
      return;
    }
    // Show dialog 
    String dialogText = MapLocalization.getLocalizedMessage("newName");
    String newLabel = (String) JOptionPane.showInputDialog(parent, dialogText, MapLocalization.getLocalizedMessage("inputNewName"), 
        JOptionPane.PLAIN_MESSAGE, null, null, featureList.getSelectedValue()
            .toString());

    String cleanup;
    if (newLabel == null) {
      return;
    } else {
      cleanup = newLabel.trim();
    }

    Icon warning = getDialogIcon("Warning.png");
    // check for blank, editFeature again if empty
    if (cleanup.length() < 1) {
      JOptionPane.showMessageDialog(parent, MapLocalization
          .getLocalizedMessage("labelsCannotbeBlank"),
          MapLocalization.getLocalizedMessage("newNameError"),
          JOptionPane.ERROR_MESSAGE, warning);
      // Restart editFeature to allow restore from blank name.
      this.renamedLabel = null;
      // Blank input reopens the dialog recursively; each retry adds a stack frame until the user
      // enters a valid name or cancels.
      editFeature(parent);
      return;
    }
    // Check for duplicate names
    DefaultListModel listModel = (DefaultListModel) featureList.getModel();
    // The comparison trims each list entry, since list entries are padded and the new name is
    // trimmed.
    Object[] familyLabels = listModel.toArray();
    for (Object object : familyLabels) {
      if (object.toString().trim().equals(cleanup)) {
        JOptionPane.showMessageDialog(parent, MapLocalization
            .getLocalizedMessage("featureLabelExists"),
            MapLocalization.getLocalizedMessage("newNameError"),
            JOptionPane.ERROR_MESSAGE, warning);
        // Restart editFeature to allow restore from duplicate name.
        this.renamedLabel = null;
        editFeature(parent);
        return;
      }
    }
    // Change the label in the edit model
    clearAttributeMap();
    // List entries are padded for display; the edit model expects the unpadded key.
    String key = unpadString((String) featureList.getSelectedValue());
    // Recorded before changeLabel so that prepare can select the renamed entry when the panel is
    // refreshed.
    this.renamedLabel = cleanup;
    model.getEditModel().changeLabel(new String[]{key}, 
        new String[] {cleanup}, (String) keysComboBox.getSelectedItem(), vpState);
  }
    
  @Override
  public void setSelectedInList(String labelKey) {
    assert SwingUtilities.isEventDispatchThread();
    key = labelKey;
    if (labelKey != null) {
      featureList.setSelectedValue(padString(labelKey), true);
    }
  }
  
  
  @Override
  public void updateXyFields() {
    assert SwingUtilities.isEventDispatchThread();
    // Only element 1 of the returned locations is used for the text fields and for text-box moves.
    labelLocation = model.getSourceInfo().getMapModel().getSmzModel().getLabelLocationforNode(key);
    String xText = format(labelLocation[1].getX());
    String yText = format(labelLocation[1].getY());
    //x coordinate
    xField.setText(xText);
    yField.setText(yText);    
  }

  //callback for compare button
  @NotThreadSafe
  private class CompareActionListener implements ActionListener{

    public void actionPerformed(ActionEvent e) {
      assert SwingUtilities.isEventDispatchThread();
      JFileChooser fc = new JFileChooser();
      
      fc.setFileFilter(new ExtFileFilter(new String[] { ".csv", ".txt" }));
      fc.setDialogTitle(MapLocalization.getLocalizedMessage("openDataFile"));
      int rc = fc.showOpenDialog(compareButton);
      if (rc == JFileChooser.APPROVE_OPTION) {
        File file = fc.getSelectedFile();
        if (file == null) {
          return;
        }
        String fileName = file.getAbsolutePath();
        //get the root frame
        Frame f = JOptionPane.getFrameForComponent(getControlPanel());
        try {
          // The dialog is created here and any exception from reading the chosen file is shown as
          // a read error instead of being propagated.
          new CompareKeyDialog(model, getAttributeMap(),
              f, MapLocalization.getLocalizedMessage("compareDialogTitle"), fileName,
              vpState);
        } catch (Exception ex) {
          Icon warning = getDialogIcon("Warning.png");
          JOptionPane.showMessageDialog(getParent(), MapLocalization
              .getLocalizedMessage("cannotReadFile"),
              null,
              JOptionPane.ERROR_MESSAGE, warning);
        }
      }      
    }
  }
  
  @NotThreadSafe
  private class TextKeyListener extends KeyAdapter implements FocusListener {
    
    boolean isX;
    String originalText;
    
    /**
     * During the processing flow, the move by text box could have could have been entered the key pressed, which can lead to
     * bugger if AWT has also put the focus listener into its queue and will get call back later. To prevent that, once a text box is handled to submit a move,
     * This flag in the listener would be set and stop the flow to continue, until new focus comes to the text box.
     */
    boolean isAlreadySubmittedByKeyReleased;
    
    TextKeyListener(boolean isX) {
      assert SwingUtilities.isEventDispatchThread();
      this.isX = isX;
    }
    
    public void focusGained(FocusEvent fe){
      assert SwingUtilities.isEventDispatchThread();
      this.originalText = isX ? xField.getText() : yField.getText();
      // store the last good value
      if (isX){
        xCoord = originalText;
      } else {
        yCoord = originalText;
      }
      isAlreadySubmittedByKeyReleased = false;
    }

    /**
     * Moves the label to the coordinate entered in the field.
     */
    public void focusLost(FocusEvent fe){
      assert SwingUtilities.isEventDispatchThread();
      moveLabelFromTextBoxInput();
    }
    
    protected void moveLabelFromTextBoxInput(){
      assert SwingUtilities.isEventDispatchThread();
      // Skips when no feature is selected, when Enter already submitted this value, or while a
      // text-box move is still being applied, so a focus loss after Enter does not move the label
      // twice.
      if (key == null || isAlreadySubmittedByKeyReleased || isMoveByTextBox) {
        return;
      }
      
      String newValue = isX ? xField.getText() : yField.getText();
      JTextField field = isX ? xField : yField;
      try {
        // Parsing uses the panel locale, so a decimal comma is accepted where the locale uses one;
        // unparseable text restores the value held when focus was gained.
        double newNum = NumberFormat.getNumberInstance(getLocale()).parse(newValue).doubleValue();
        // Only the edited axis changes; the other coordinate is taken from the last loaded label
        // location.
        double xVal = isX ? newNum : labelLocation[1].getX();
        double yVal = isX ? labelLocation[1].getY() : newNum;
        isMoveByTextBox = true;
        model.getEditModel().moveLabel(key, xVal, yVal);
      }  catch (ParseException e) {
        showNumberParseErrorDialog(field, originalText);
      }
    }
    
    @Override
    public void keyReleased(KeyEvent event){
      assert SwingUtilities.isEventDispatchThread();
      if (event.getKeyChar() == KeyEvent.VK_ENTER){
        // The flag is cleared first so that this submit runs, then set so a following focusLost
        // does not resubmit the same value.
        isAlreadySubmittedByKeyReleased = false;
        moveLabelFromTextBoxInput();
        isAlreadySubmittedByKeyReleased = true;
      }
    }

    @Override
    public void keyTyped(KeyEvent event) {
      assert SwingUtilities.isEventDispatchThread();
      JTextField field = isX ? xField : yField;
      // Digits, and keystrokes that leave the text unchanged, keep the current good value as it
      // is.
      if (Character.isDigit(event.getKeyChar()) || (originalText !=null && originalText.equals(field.getText()))){
        return;
      } else if(Character.isLetter(event.getKeyChar())){
        //if non-number is entered, the value will be recovered
        Toolkit.getDefaultToolkit().beep();
        if(isX){
          // A typed letter restores the last stored good value for this axis and beeps.
          field.setText(xCoord);
        } else {
          field.setText(yCoord);
        }
      } else {
        //store good value
        if(isX){
          // Other characters, such as separators or signs, are accepted and recorded as the new
          // good value.
          xCoord = field.getText();
        } else {
          yCoord = field.getText();
        }
      }
      
    }
    
  }
  
  @NotThreadSafe
  private class ListListener implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent arg0) {
      assert SwingUtilities.isEventDispatchThread();
      // Intermediate adjusting events are ignored so the fields and map selection update once per
      // final selection.
      if (arg0.getValueIsAdjusting()) {
        return;
      }
      key = unpadString((String) featureList.getSelectedValue());
      // The selection can be cleared during list repopulation; then nothing is updated.
      if (key == null) {
        return;
      }
      updateXyFields();
      if (controller != null) {
        ((MapMoveController2) controller).setSelected(new String[] {key});
      }
    }
    
  }
  

}
