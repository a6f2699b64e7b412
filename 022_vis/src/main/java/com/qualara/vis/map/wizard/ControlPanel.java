package com.qualara.vis.map.wizard;

import com.qualara.vis.Visualization;
import com.qualara.vis.component.Controller;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.VisualizationComponentAdapter;
import com.qualara.vis.map.SmzModel;
import com.qualara.vis.util.NotThreadSafe;
import com.qualara.vis.util.StringComparator;
import com.qualara.vis.util.undo.RedoAction;
import com.qualara.vis.util.undo.UndoAction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The controls of one task of step 3, shown beside the map. It offers the
 * pieces the task panels are made of: the map key combo, the list of
 * features (named by the map key), coordinate fields, and undo and redo.
 * A panel is built once; {@link #prepare()} runs each time it is shown and
 * after each change of the map, {@link #finish()} when it is left.
 */
@NotThreadSafe
abstract class ControlPanel extends JPanel {

	protected final WizardModel model;
	protected final StepThreeView stepThreeView;
	protected final Visualization visualization;
	/** The step and task the panel edits in; edits are recorded with it. */
	protected final ViewPanel.State vpState;
	private final String helpId;

	/** The controller the panel puts on the map while it is shown. */
	protected Controller controller;
	protected JComboBox keysComboBox;
	protected JList featureList;
	protected JTextField xField;
	protected JTextField yField;
	/** The key of the selected feature, or null. */
	protected String key;
	/** True while the panel fills its controls, so their listeners leave the model alone. */
	protected boolean isUpdating;
	/** True from a move typed into the coordinate fields until the map has been shown again. */
	protected boolean isMoveByTextBox;

	private HashMap<String, String[]> attributeMap;

	/**
	 * build() runs inside this constructor, so fields a subclass sets in its own initializers or
	 * constructor are not yet set when build() runs.
	 */
	ControlPanel(WizardModel model, StepThreeView stepThreeView, Visualization visualization, String helpId, Task task) {
		assert SwingUtilities.isEventDispatchThread();
		this.model = model;
		this.stepThreeView = stepThreeView;
		this.visualization = visualization;
		this.helpId = helpId;
		// Edits made in this panel are recorded against step 3 and this task.
		this.vpState = new ViewPanel.State(ViewPanel.Step.STEP_3, task);
		setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		build();
	}

	/** Lays out the controls; called once by the constructor. */
	abstract void build();

	/** Fills the controls from the map and puts the panel's controller on it. */
	abstract void prepare();

	/** Selects the feature with the given key in the list, as when it was picked on the map. */
	public void setSelectedInList(String labelKey) {
		assert SwingUtilities.isEventDispatchThread();
		key = labelKey;
		// A null key clears the key but leaves the list selection as it is.
		if (labelKey != null) {
			// List entries are padded, so the key must be padded to be found.
			featureList.setSelectedValue(padString(labelKey), true);
		}
	}

	/** Shows the coordinates of the selected feature; panels without coordinate fields show none. */
	public void updateXyFields() {
	}

	/** Takes the panel off the map. */
	void finish() {
		assert SwingUtilities.isEventDispatchThread();
	}

	String getHelpId() {
		return helpId;
	}

	EditModel getEditModel() {
		return model.getEditModel();
	}

	VisualizationComponent getVisualizationComponent() {
		return stepThreeView.getVisualizationComponent();
	}

	/** The component showing the map. */
	JComponent getPicturePanel() {
		return getVisualizationComponent().getJComponent();
	}

	/** Selects the features with the given keys in the list; none clears the selection. */
	void setSelectionInList(String[] keys) {
		assert SwingUtilities.isEventDispatchThread();
		// No keys clears both the list selection and the selected key.
		if (keys.length == 0) {
			featureList.clearSelection();
			key = null;
			return;
		}
		DefaultListModel listModel = (DefaultListModel) featureList.getModel();
		List<Integer> indices = new ArrayList<Integer>();
		for (String k : keys) {
			int index = listModel.indexOf(padString(k));
			// Keys not in the list are skipped.
			if (index >= 0) {
				indices.add(index);
			}
		}
		int[] selection = new int[indices.size()];
		for (int i = 0; i < selection.length; i++) {
			selection[i] = indices.get(i);
		}
		featureList.setSelectedIndices(selection);
		// The selected key is the first one given, even if it was not found in the list.
		key = keys[0];
	}

	/** Shows where a feature being dragged would go. */
	void setXAndYForMovingFeature(double x, double y) {
		assert SwingUtilities.isEventDispatchThread();
		if (xField != null && yField != null) {
			xField.setText(format(x));
			yField.setText(format(y));
		}
	}

	/** Adds the combo of the attributes that can key the features, with its label. */
	JComboBox addKeysCombo() {
		assert SwingUtilities.isEventDispatchThread();
		JLabel label = new JLabel(MapLocalization.getLocalizedMessage(MapLocalization.KEYS));
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(label);
		JComboBox combo = new JComboBox();
		combo.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Capping the height at the preferred one lets the box layout stretch the combo only in
		// width.
		combo.setMaximumSize(new Dimension(Integer.MAX_VALUE, combo.getPreferredSize().height));
		MapLocalization.setMnemonicOnLabelForComponent(label, combo, MapLocalization.KEYS_MNEMONIC, 'K');
		add(combo);
		add(Box.createVerticalStrut(10));
		return combo;
	}

	/** Fills the keys combo with the map's attributes and selects the map key. */
	void updateKeysCombo() {
		assert SwingUtilities.isEventDispatchThread();
		// The old flag is restored rather than cleared, so a caller already filling the controls
		// stays protected; the listeners fired by setModel and setSelectedItem see the flag and
		// leave the model alone.
		boolean wasUpdating = isUpdating;
		isUpdating = true;
		SmzModel smz = getSmzModel();
		String[] attributes = smz.getLayerInfo().getAttributes();
		keysComboBox.setModel(new DefaultComboBoxModel(attributes));
		keysComboBox.setSelectedItem(smz.getMapKeyName());
		// With one attribute there is nothing else to choose.
		keysComboBox.setEnabled(attributes.length > 1);
		isUpdating = wasUpdating;
	}

	/** Adds the list of features, with its label. */
	JList addFeatureList(String labelKey, String mnemonicKey) {
		assert SwingUtilities.isEventDispatchThread();
		JLabel label = new JLabel(MapLocalization.getLocalizedMessage(labelKey));
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(label);
		JList list = new JList(new DefaultListModel());
		list.setVisibleRowCount(12);
		JScrollPane scroller = new JScrollPane(list);
		scroller.setAlignmentX(Component.LEFT_ALIGNMENT);
		MapLocalization.setMnemonicOnLabelForComponent(label, list, mnemonicKey, 'F');
		add(scroller);
		return list;
	}

	/** Fills the feature list with the keys of the map's features, sorted. */
	void populateFeatureList() {
		assert SwingUtilities.isEventDispatchThread();
		String[] keys = getAttributeMap().get(getSmzModel().getMapKeyName());
		List<String> sorted = new ArrayList<String>();
		// A map key without values gives an empty list.
		if (keys != null) {
			Collections.addAll(sorted, keys);
		}
		// Sorted before padding, so the added spaces do not affect the order.
		Collections.sort(sorted, StringComparator.ASCENDING);
		DefaultListModel listModel = new DefaultListModel();
		for (String k : sorted) {
			listModel.addElement(padString(k));
		}
		featureList.setModel(listModel);
	}

	/** Adds a labelled coordinate field. */
	JTextField addCoordinatePanel(String labelKey, String mnemonicKey, char mnemonic, Insets insets) {
		assert SwingUtilities.isEventDispatchThread();
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
		JLabel label = new JLabel(MapLocalization.getLocalizedMessage(labelKey));
		JTextField field = new JTextField(10);
		field.setMaximumSize(new Dimension(Integer.MAX_VALUE, field.getPreferredSize().height));
		MapLocalization.setMnemonicOnLabelForComponent(label, field, mnemonicKey, mnemonic);
		panel.add(label);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(field);
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, panel.getPreferredSize().height));
		add(panel);
		return field;
	}

	/** Adds the undo and redo buttons of the edit model. */
	void addUndoControls() {
		assert SwingUtilities.isEventDispatchThread();
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.add(new JButton(new UndoAction(getEditModel())));
		panel.add(Box.createHorizontalStrut(5));
		panel.add(new JButton(new RedoAction(getEditModel())));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(panel);
	}

	/** The attribute values of the features by attribute name, read from the map once until cleared. */
	HashMap<String, String[]> getAttributeMap() {
		if (attributeMap == null) {
			// Copied into the panel's own map; it stays until clearAttributeMap(), so it must be
			// cleared after each change of the map or the list shows old values.
			attributeMap = new HashMap<String, String[]>(getSmzModel().getAttributesForMapKey());
		}
		return attributeMap;
	}

	/** Forgets the attribute values read, for after a change of the map. */
	void clearAttributeMap() {
		attributeMap = null;
	}

	/** A coordinate as the fields show it, in the panel's locale. */
	String format(double value) {
		// No grouping, so the text reads back as one number; at most 6 decimals, e.g. 12.3456789
		// shows as "12.345679".
		NumberFormat format = NumberFormat.getNumberInstance(getLocale());
		format.setMaximumFractionDigits(6);
		format.setGroupingUsed(false);
		return format.format(value);
	}

	Icon getDialogIcon(String name) {
		return new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				ControlPanel.class.getResource("/com/qualara/vis/map/wizard/resource/" + name))); //$NON-NLS-1$
	}

	/** List entries carry one space on each side. */
	String padString(String s) {
		// E.g. "A1" becomes " A1 ".
		return " " + s + " "; //$NON-NLS-1$ //$NON-NLS-2$
	}

	String unpadString(String s) {
		if (s == null) {
			return null;
		}
		// One space is stripped from each end only when both are there; other strings and null
		// come back unchanged.
		return s.length() >= 2 && s.startsWith(" ") && s.endsWith(" ") ? s.substring(1, s.length() - 1) : s; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Tells the user the text of a coordinate field is not a number and puts the old text back. */
	void showNumberParseErrorDialog(JTextField field, String originalText) {
		assert SwingUtilities.isEventDispatchThread();
		JOptionPane.showMessageDialog(this, MapLocalization.getLocalizedMessage(MapLocalization.INPUT_NUMBER),
				MapLocalization.getLocalizedMessage(MapLocalization.WRONG_INPUT), JOptionPane.ERROR_MESSAGE,
				getDialogIcon("Warning.png")); //$NON-NLS-1$
		// The dialog is modal, so the old text is put back only after the user has closed it.
		field.setText(originalText);
	}

	private SmzModel getSmzModel() {
		return model.getSourceInfo().getMapModel().getSmzModel();
	}

	/**
	 * Makes the attribute chosen in the keys combo the map key: the features
	 * are then listed and named by its values.
	 */
	@NotThreadSafe
	class KeyComboListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			assert SwingUtilities.isEventDispatchThread();
			String attribute = (String) keysComboBox.getSelectedItem();
			// Ignored while the panel fills the combo and when the current key is chosen again, so
			// no edit is recorded.
			if (isUpdating || attribute == null || attribute.equals(getSmzModel().getMapKeyName())) {
				return;
			}
			// The old key and the cached values name features by the old attribute, so both are
			// dropped before the change.
			key = null;
			clearAttributeMap();
			getEditModel().changeMapKey(attribute);
		}
	}

	/**
	 * When the map is laid out again at a new size, the selection shown on it
	 * is picked again from the new layout.
	 */
	@NotThreadSafe
	class MapMoveControllerResize extends VisualizationComponentAdapter {
		@Override
		public void sizeChanged() {
			if (controller instanceof MapMoveController2 && key != null) {
				// Captured now, so a later change of the key does not alter this selection.
				final String[] keys = {key};
				// Deferred so the selection is applied after the new layout is done.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// The controller may have been replaced by the time this runs.
						if (controller instanceof MapMoveController2) {
							((MapMoveController2) controller).setSelected(keys);
						}
					}
				});
			}
		}
	}
}
