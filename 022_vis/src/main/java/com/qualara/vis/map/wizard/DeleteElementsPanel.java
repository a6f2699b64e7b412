/*
 * Lets the user pick one feature and delete some of its parts. Choosing a feature sets key and
 * rebuilds the part list from the parts the map model gives for that key. The delete button hands
 * the selected part indices to the edit model as an undoable edit. While prepare rebuilds the
 * combo and the feature list, isUpdating keeps those rebuilds from reaching the part list; prepare
 * then restores the earlier feature and lists its parts.
 */
package com.qualara.vis.map.wizard;

import com.qualara.vis.Visualization;
import com.qualara.vis.util.NotThreadSafe;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The controls of the task that deletes single elements (parts, such as
 * islands) of a feature: the parts of the chosen feature are listed with
 * their number of points, largest outline first in the list order of the
 * map; a feature keeps at least one part.
 */
@NotThreadSafe
class DeleteElementsPanel extends ControlPanel {

	/**
	 * Shows one entry per part of the feature named by key; entry i stands for part index i, which
	 * is what the delete button sends.
	 */
	private JList partList;

	DeleteElementsPanel(WizardModel model, StepThreeView stepThreeView, Visualization visualization) {
		super(model, stepThreeView, visualization, "idh_mapconversion_delete_elements", Task.DELETE_ELEMENTS); //$NON-NLS-1$
	}

	@Override
	void build() {
		assert SwingUtilities.isEventDispatchThread();
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		keysComboBox = addKeysCombo();
		keysComboBox.addActionListener(new KeyComboListener());
		featureList = addFeatureList(MapLocalization.FEATURES, MapLocalization.FEATURES_MNEMONIC);
		featureList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		featureList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips adjusting events and the selection changes made while prepare is
				// rebuilding the list.
				if (!e.getValueIsAdjusting() && !isUpdating) {
					key = unpadString((String) featureList.getSelectedValue());
					populatePartList();
				}
			}
		});
		JLabel label = new JLabel(MapLocalization.getLocalizedMessage(MapLocalization.ELEMENTS));
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(Box.createVerticalStrut(10));
		add(label);
		partList = new JList(new DefaultListModel());
		partList.setVisibleRowCount(6);
		JScrollPane scroller = new JScrollPane(partList);
		scroller.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(scroller);
		JButton delete = new JButton(MapLocalization.getLocalizedMessage(MapLocalization.DELETE_FEATURE));
		delete.setAlignmentX(Component.LEFT_ALIGNMENT);
		delete.setMaximumSize(new Dimension(Integer.MAX_VALUE, delete.getPreferredSize().height));
		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] parts = partList.getSelectedIndices();
				// At least one part must remain: with 3 parts, selecting all 3 does nothing, while
				// selecting indices 0 and 2 deletes those two.
				if (key != null && parts.length > 0 && parts.length < partList.getModel().getSize()) {
					getEditModel().deleteParts(key, parts);
				}
			}
		});
		add(Box.createVerticalStrut(5));
		add(delete);
		add(Box.createVerticalGlue());
		addUndoControls();
	}

	/** Lists the parts of the selected feature as "number: points". */
	private void populatePartList() {
		DefaultListModel parts = new DefaultListModel();
		if (key != null) {
			float[][][] coordinates = model.getSourceInfo().getMapModel().getSmzModel().getParts(key);
			for (int i = 0; i < coordinates.length; i++) {
				// The entry number is one-based and the count is the length of coordinates[i][0];
				// for i = 2 with 40 entries the line reads 3: 40.
				parts.addElement((i + 1) + ": " + coordinates[i][0].length); //$NON-NLS-1$
			}
		}
		// Replacing the model drops any earlier selection, and with no key the list is left empty.
		partList.setModel(parts);
	}

	@Override
	void prepare() {
		assert SwingUtilities.isEventDispatchThread();
		isUpdating = true;
		String oldKey = key;
		updateKeysCombo();
		populateFeatureList();
		isUpdating = false;
		if (oldKey != null) {
			// Restoring the selection fires the feature list listener, because isUpdating is false
			// again; if oldKey is no longer listed, the selection does not change.
			featureList.setSelectedValue(padString(oldKey), true);
		}
		// Lists the parts for key even when no selection change fired above.
		populatePartList();
	}
}
