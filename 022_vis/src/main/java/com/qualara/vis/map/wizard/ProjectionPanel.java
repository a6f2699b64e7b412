/*
 * Offers one radio button per row of PROJECTIONS and keeps the selected button in step with the
 * map's projection. Clicking a button compares the row's projection, as a string, with the edit
 * model's present one and submits setProjection only when they differ. prepare selects the button
 * that matches the map's projection, with isUpdating set so its changes are not taken as user
 * choices.
 */
package com.qualara.vis.map.wizard;

import com.qualara.vis.Visualization;
import com.qualara.vis.specification.coordinate.MapProjectionType;
import com.qualara.vis.util.NotThreadSafe;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * The controls of the task that chooses the projection a map in longitude
 * and latitude is shown in; choosing one changes the map at once.
 */
@NotThreadSafe
class ProjectionPanel extends ControlPanel {

	/** The projections offered, with the keys of their names and tool tips; null is no projection. */
	private static final Object[][] PROJECTIONS = {
		{MapProjectionType.MERCATOR, MapLocalization.MERCATOR, MapLocalization.MERCATOR_TOOLTIP},
		{MapProjectionType.TRANSVERSE_MERCATOR, MapLocalization.TRANSVERSE_MERCATOR, MapLocalization.TRANSVERSE_MERCATOR_TOOLTIP},
		{MapProjectionType.LAMBERT, MapLocalization.LAMBERT, MapLocalization.LAMBERT_TOOLTIP},
		{MapProjectionType.WINKEL_TRIPEL, MapLocalization.WINKEL_TRIPEL, MapLocalization.WINKEL_TRIPEL_TOOLTIP},
		{MapProjectionType.ORTHOGRAPHIC, MapLocalization.ORTHOGRAHIC, MapLocalization.ORTHOGRAHIC_TOOLTIP},
		{MapProjectionType.LOCAL, MapLocalization.SAME_RATIO, MapLocalization.SAME_RATIO_TOOLTIP},
		{null, MapLocalization.NO_PROJECTION, MapLocalization.NO_PROJECTION_TOOLTIP},
	};

	/**
	 * Index i holds the button for PROJECTIONS[i]; prepare relies on this when it selects by row.
	 */
	private JRadioButton[] buttons;

	ProjectionPanel(WizardModel model, StepThreeView stepThreeView, Visualization visualization) {
		super(model, stepThreeView, visualization, "idh_mapconversion_projection", Task.SET_PROJECTION); //$NON-NLS-1$
	}

	@Override
	void build() {
		assert SwingUtilities.isEventDispatchThread();
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		JLabel label = new JLabel(MapLocalization.getLocalizedMessage(MapLocalization.MAP_PROJECTION));
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(label);
		ButtonGroup group = new ButtonGroup();
		buttons = new JRadioButton[PROJECTIONS.length];
		for (int i = 0; i < PROJECTIONS.length; i++) {
			// Copied to a final local so each listener keeps its own row's projection.
			final MapProjectionType type = (MapProjectionType) PROJECTIONS[i][0];
			buttons[i] = new JRadioButton(MapLocalization.getLocalizedMessage((String) PROJECTIONS[i][1]));
			buttons[i].setToolTipText(MapLocalization.getLocalizedMessage((String) PROJECTIONS[i][2]));
			buttons[i].setAlignmentX(Component.LEFT_ALIGNMENT);
			buttons[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The last row's null type gives a null projection, which the edit model takes
					// as none.
					String projection = type == null ? null : type.toString();
					String current = getEditModel().getMapProjection();
					// For example, clicking the null row while the map has a projection submits
					// setProjection(null); clicking the row whose string equals the present
					// projection submits nothing.
					if (!isUpdating && (projection == null ? current != null : !projection.equals(current))) {
						getEditModel().setProjection(projection);
					}
				}
			});
			group.add(buttons[i]);
			add(buttons[i]);
		}
		add(Box.createVerticalStrut(10));
		add(Box.createVerticalGlue());
		addUndoControls();
	}

	/** Selects the map's present projection. */
	@Override
	void prepare() {
		assert SwingUtilities.isEventDispatchThread();
		isUpdating = true;
		String current = getEditModel().getMapProjection();
		for (int i = 0; i < PROJECTIONS.length; i++) {
			Object type = PROJECTIONS[i][0];
			// The null row is selected only when the map has no projection; the other rows match
			// when their type's string equals the present one.
			buttons[i].setSelected(type == null ? current == null : type.toString().equals(current));
		}
		isUpdating = false;
	}
}
