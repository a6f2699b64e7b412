/*
 * Lets the user move one feature at a time, either by dragging it on the map through a move
 * controller or by typing a new centre into the two coordinate fields. Selecting a feature sets
 * key, shows the centre of its bounds and tells the controller which feature is selected. prepare
 * adds a controller to the visualization when there is none, and finish removes it, so the
 * controller exists only between those calls. A typed centre goes to the edit model's moveFeature.
 */
package com.qualara.vis.map.wizard;

import com.qualara.vis.Visualization;
import com.qualara.vis.util.NotThreadSafe;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BoxLayout;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The controls of the task that moves features: a feature is dragged on the
 * map, or the centre of its bounds typed into the coordinate fields.
 */
@NotThreadSafe
class MoveFeaturesPanel extends ControlPanel {

	MoveFeaturesPanel(WizardModel model, StepThreeView stepThreeView, Visualization visualization) {
		super(model, stepThreeView, visualization, "idh_mapconversion_move_features", Task.MOVE_FEATURES); //$NON-NLS-1$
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
				// Ignores adjusting events and the changes prepare makes while refilling the list.
				if (e.getValueIsAdjusting() || isUpdating) {
					return;
				}
				key = unpadString((String) featureList.getSelectedValue());
				// An empty selection leaves the fields and the controller as they were.
				if (key != null) {
					updateXyFields();
					if (controller != null) {
						((MapMoveController2) controller).setSelected(new String[] {key});
					}
				}
			}
		});
		// The top inset on x and the bottom inset on y set the pair apart from the controls around
		// it.
		xField = addCoordinatePanel("xLabel", "xMnemonic", 'X', new Insets(5, 2, 0, 5)); //$NON-NLS-1$ //$NON-NLS-2$
		yField = addCoordinatePanel("yLabel", "yMnemonic", 'Y', new Insets(0, 2, 5, 5)); //$NON-NLS-1$ //$NON-NLS-2$
		CoordinateListener listener = new CoordinateListener();
		for (JTextField field : new JTextField[] {xField, yField}) {
			field.addActionListener(listener);
			field.addFocusListener(listener);
		}
		addUndoControls();
	}

	@Override
	void prepare() {
		assert SwingUtilities.isEventDispatchThread();
		isUpdating = true;
		if (controller == null) {
			// Made only when none exists, so repeated prepare calls do not add a second controller
			// to the visualization.
			controller = new MapMoveController2(getVisualizationComponent(), false, this);
			visualization.addUserController(controller);
		}
		String oldKey = key;
		updateKeysCombo();
		populateFeatureList();
		isUpdating = false;
		if (oldKey != null) {
			featureList.setSelectedValue(padString(oldKey), true);
		}
		// Only this line clears the flag, so at most one typed move is submitted between prepares.
		isMoveByTextBox = false;
	}

	@Override
	void finish() {
		assert SwingUtilities.isEventDispatchThread();
		super.finish();
		// Nulling the field lets the next prepare create and add a fresh controller.
		visualization.removeUserController(controller);
		controller = null;
	}

	/** Shows the centre of the selected feature's bounds. */
	@Override
	public void updateXyFields() {
		assert SwingUtilities.isEventDispatchThread();
		Rectangle2D bounds = key == null ? null : getEditModel().getBounds(key);
		// With no feature selected or no bounds for it, the fields keep their text.
		if (bounds != null) {
			xField.setText(format(bounds.getCenterX()));
			yField.setText(format(bounds.getCenterY()));
		}
	}

	/** Moves the selected feature to the typed centre when Enter is pressed or a field is left. */
	@NotThreadSafe
	private class CoordinateListener extends FocusAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			move((JTextField) e.getSource());
		}

		@Override
		public void focusLost(FocusEvent e) {
			move((JTextField) e.getSource());
		}

		private void move(JTextField field) {
			assert SwingUtilities.isEventDispatchThread();
			Rectangle2D bounds = key == null ? null : getEditModel().getBounds(key);
			if (bounds == null || isMoveByTextBox) {
				return;
			}
			try {
				// The fields are read in the panel's locale, so a comma decimal separator works
				// where the locale uses one.
				NumberFormat numbers = NumberFormat.getNumberInstance(getLocale());
				double x = numbers.parse(xField.getText()).doubleValue();
				double y = numbers.parse(yField.getText()).doubleValue();
				// Nothing is submitted when both typed values lie within 1e-9 of the present
				// centre.
				if (Math.abs(x - bounds.getCenterX()) < 1e-9 && Math.abs(y - bounds.getCenterY()) < 1e-9) {
					return;
				}
				// Set before submitting, so a focus loss right after Enter returns early instead
				// of sending the same move again.
				isMoveByTextBox = true;
				getEditModel().moveFeature(key, x, y);
			} catch (ParseException e) {
				// Hands the dialog the centre of the bounds on this field's axis as the value to
				// show.
				showNumberParseErrorDialog(field, format(field == xField ? bounds.getCenterX() : bounds.getCenterY()));
			}
		}
	}
}
