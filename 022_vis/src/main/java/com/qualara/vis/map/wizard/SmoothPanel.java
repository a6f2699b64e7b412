/*
 * Reads an angle and a quality from two fields that start from the defaults in TaskHelper. On
 * apply it checks the values and passes them to the edit model's smooth, which runs the thinning
 * as an undoable edit. The base panel's coordinate fields are reused: xField holds the angle and
 * yField the quality.
 */
package com.qualara.vis.map.wizard;

import com.qualara.vis.Visualization;
import com.qualara.vis.util.NotThreadSafe;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * The controls of the task that smooths (thins) the map: the largest turn
 * of an outline, in degrees, at which a point may go, and the quality (in
 * percent) the outlines keep.
 */
@NotThreadSafe
class SmoothPanel extends ControlPanel {

	SmoothPanel(WizardModel model, StepThreeView stepThreeView, Visualization visualization) {
		super(model, stepThreeView, visualization, "idh_mapconversion_smooth", Task.SMOOTH_MAP); //$NON-NLS-1$
	}

	@Override
	void build() {
		assert SwingUtilities.isEventDispatchThread();
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		xField = addCoordinatePanel(MapLocalization.MAX_ANGLE_LABEL, "maxAngleMnemonic", 'A', new Insets(5, 2, 0, 5)); //$NON-NLS-1$
		yField = addCoordinatePanel(MapLocalization.PERCENT_LABEL, "percentMnemonic", 'Q', new Insets(0, 2, 5, 5)); //$NON-NLS-1$
		xField.setText(format(TaskHelper.SMOOTH_ANGLE));
		yField.setText(format(TaskHelper.SMOOTH_QUALITY));
		JButton apply = new JButton(MapLocalization.getLocalizedMessage(MapLocalization.APPLY));
		apply.setAlignmentX(Component.LEFT_ALIGNMENT);
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				smooth();
			}
		});
		add(apply);
		add(Box.createVerticalStrut(10));
		add(Box.createVerticalGlue());
		addUndoControls();
	}

	private void smooth() {
		assert SwingUtilities.isEventDispatchThread();
		NumberFormat numbers = NumberFormat.getNumberInstance(getLocale());
		double angle;
		double quality;
		try {
			// NumberFormat.parse reads the leading number and ignores trailing text, so 45° is
			// read as 45.
			angle = numbers.parse(xField.getText()).doubleValue();
		} catch (ParseException e) {
			showNumberParseErrorDialog(xField, format(TaskHelper.SMOOTH_ANGLE));
			return;
		}
		try {
			quality = numbers.parse(yField.getText()).doubleValue();
		} catch (ParseException e) {
			showNumberParseErrorDialog(yField, format(TaskHelper.SMOOTH_QUALITY));
			return;
		}
		// The angle must lie in 0 to 180 and the quality in 0 to 100, and the angle field is
		// reported first: angle 200 with quality 150 points at the angle, while angle 30 with
		// quality 120 points at the quality.
		if (angle < 0 || angle > 180 || quality < 0 || quality > 100) {
			showNumberParseErrorDialog(angle < 0 || angle > 180 ? xField : yField,
					format(angle < 0 || angle > 180 ? TaskHelper.SMOOTH_ANGLE : TaskHelper.SMOOTH_QUALITY));
			return;
		}
		getEditModel().smooth(angle, quality);
	}

	/**
	 * prepare changes nothing, so the fields keep their last text.
	 */
	@Override
	void prepare() {
	}
}
