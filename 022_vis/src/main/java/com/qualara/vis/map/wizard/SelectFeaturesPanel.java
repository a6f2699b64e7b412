/*
 * Serves both the delete-features and the merge-features task. The task given at construction
 * picks the help id, the button label and what the button does. The feature list allows several
 * selections; the button collects the selected keys and either deletes them or, after a dialog,
 * merges them through the edit model.
 */
package com.qualara.vis.map.wizard;

import com.qualara.vis.Visualization;
import com.qualara.vis.util.NotThreadSafe;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The controls of the tasks that act on features chosen in a list: deleting
 * them, or merging them into one (the merge dialog asks for the attribute
 * values of the merged feature).
 */
@NotThreadSafe
class SelectFeaturesPanel extends ControlPanel {

	/**
	 * Assigned only after super returns, so nothing run from the superclass constructor can read
	 * it.
	 */
	private final Task task;
	private JButton actionButton;

	SelectFeaturesPanel(WizardModel model, StepThreeView stepThreeView, Visualization visualization, Task task) {
		super(model, stepThreeView, visualization,
				task == Task.MERGE_FEATURES ? "idh_mapconversion_merge_features" : "idh_mapconversion_delete_features", //$NON-NLS-1$ //$NON-NLS-2$
				task);
		this.task = task;
		// Relies on build having created actionButton by this point.
		actionButton.setText(MapLocalization.getLocalizedMessage(
				task == Task.MERGE_FEATURES ? MapLocalization.MERGE_LABEL : MapLocalization.DELETE_FEATURE));
	}

	@Override
	void build() {
		assert SwingUtilities.isEventDispatchThread();
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		keysComboBox = addKeysCombo();
		keysComboBox.addActionListener(new KeyComboListener());
		featureList = addFeatureList(MapLocalization.FEATURES, MapLocalization.FEATURES_MNEMONIC);
		featureList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		actionButton = new JButton();
		actionButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		actionButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, actionButton.getPreferredSize().height));
		actionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actOnSelection();
			}
		});
		add(Box.createVerticalStrut(10));
		add(actionButton);
		add(Box.createVerticalStrut(10));
		add(Box.createVerticalGlue());
		addUndoControls();
	}

	@Override
	void prepare() {
		assert SwingUtilities.isEventDispatchThread();
		isUpdating = true;
		updateKeysCombo();
		populateFeatureList();
		// key is cleared because this panel acts on the list selection, not on a single key.
		key = null;
		isUpdating = false;
	}

	private void actOnSelection() {
		assert SwingUtilities.isEventDispatchThread();
		List<String> keys = new ArrayList<String>();
		for (Object value : featureList.getSelectedValues()) {
			keys.add(unpadString((String) value));
		}
		String[] selected = keys.toArray(new String[keys.size()]);
		if (task == Task.MERGE_FEATURES) {
			// A merge needs at least two features; with fewer the click does nothing.
			if (selected.length < 2) {
				return;
			}
			FeatureMergeDialog dialog = new FeatureMergeDialog(model, selected, JOptionPane.getFrameForComponent(this));
			String[] values = dialog.getLabelValuesFromUser();
			// A null answer from the dialog submits no merge.
			if (values != null) {
				getEditModel().mergeFeatures(selected, values, dialog.isAggregateBoundary());
			}
		} else if (selected.length > 0) {
			getEditModel().deleteFeatures(selected);
		}
	}
}
