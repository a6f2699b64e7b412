package com.qualara.vis.map.wizard;

import com.qualara.vis.Visualization;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.implementation.VisualizationImplementation;
import com.qualara.vis.map.source.AttributeSource;
import com.qualara.vis.map.source.SourceInfo;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.NotThreadSafe;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Step 3 of the map conversion wizard: the map being edited, with the
 * controls of the task chosen in the wizard's task list beside it. The map
 * is shown again whenever the edit model has made a new state of it.
 */
@NotThreadSafe
final class StepThreeView extends ViewPanel {

	private final JPanel controlCards;
	private final CardLayout controlLayout;
	private final Map<Task, ControlPanel> controlPanels = new EnumMap<Task, ControlPanel>(Task.class);
	private final JTextArea noControls;
	private Visualization visualization;
	private VisualizationComponent visualizationComponent;
	private ControlPanel controlPanel;
	private Task task;
	/** The name of the map's attributes as the visualization's user source; it stays, the source is replaced. */
	private final String sourceName;
	/**
	 * Set while a map refresh is queued on the event thread; further map changes queue nothing
	 * more until it runs.
	 */
	private final AtomicBoolean refreshPending = new AtomicBoolean();

	StepThreeView(WizardModel model) {
		super(model, "idh_mapconversion_edit"); //$NON-NLS-1$
		sourceName = model.getSourceId();
		controlLayout = new CardLayout();
		controlCards = new JPanel(controlLayout);
		noControls = new JTextArea();
		noControls.setEditable(false);
		noControls.setOpaque(false);
		noControls.setLineWrap(true);
		noControls.setWrapStyleWord(true);
		// The card named "" shows a task's description when it has no controls.
		controlCards.add(noControls, ""); //$NON-NLS-1$
		controlCards.setPreferredSize(new Dimension(220, 300));
		// The controls go in column 1, right of the map that showMap puts in column 0. A weightx
		// of 0 leaves all extra width to the map.
		cons.gridx = 1;
		cons.weightx = 0;
		cons.weighty = 1;
		cons.fill = GridBagConstraints.VERTICAL;
		cons.insets = new Insets(0, 5, 0, 0);
		add(controlCards, cons);
		model.getEditModel().addPropertyChangeListener(EditModel.TASK, new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Only acts at step index 2; a change to no task is ignored.
						if (StepThreeView.this.model.getStepIndex() == 2 && evt.getNewValue() != null) {
							setControlPanel((Task) evt.getNewValue());
						}
					}
				});
			}
		});
		model.getEditModel().addPropertyChangeListener(EditModel.MAP, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// states made one after the other are shown once, as the last of them
				if (refreshPending.compareAndSet(false, true)) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Cleared before the refresh, so a map change made while it runs
							// queues one more refresh rather than being missed.
							refreshPending.set(false);
							if (StepThreeView.this.model.getStepIndex() == 2) {
								updateFromModel();
							}
						}
					});
				}
			}
		});
	}

	/** Shows the map as the wizard model holds it now, and fills the task's controls again. */
	@Override
	void updateFromModel() {
		assert SwingUtilities.isEventDispatchThread();
		try {
			showMap();
		} catch (VisualizationException e) {
			Log.warning("Cannot show the map: " + e.getMessage()); //$NON-NLS-1$
			// The controls are then left as they were, not filled from a map that is not on
			// screen.
			return;
		}
		if (controlPanel != null) {
			controlPanel.clearAttributeMap();
			controlPanel.prepare();
		}
	}

	/**
	 * The first call makes the visualization and puts its component in column 0. Later calls swap
	 * the user source and specification of the same visualization, so the component stays.
	 */
	private void showMap() throws VisualizationException {
		SourceInfo sourceInfo = model.getSourceInfo();
		String mapKey = sourceInfo.getMapKey();
		AttributeSource source = new AttributeSource(sourceName, mapKey,
				sourceInfo.getMapModel().getSmzModel().getAttributesForMapKey());
		VisualizationSpecification spec = model.getEditModel().makeVisSpec(mapKey, new UserSourceSpecification(sourceName));
		if (visualization == null) {
			visualization = VisualizationImplementation.makeVisualization(spec);
			visualization.addUserSource(source);
			visualizationComponent = visualization.makeComponent();
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1;
			c.weighty = 1;
			c.fill = GridBagConstraints.BOTH;
			add(visualizationComponent.getJComponent(), c);
			revalidate();
		} else {
			// The source is added first, under the name the new specification was made with.
			visualization.addUserSource(source);
			visualization.setSpecification(spec);
		}
	}

	/** The component showing the map; null until the step has been shown. */
	VisualizationComponent getVisualizationComponent() {
		return visualizationComponent;
	}

	/** Shows the controls of the task, taking those of the task before off the map. */
	void setControlPanel(Task newTask) {
		assert SwingUtilities.isEventDispatchThread();
		// The same task with a panel shown is a no-op. When no panel was shown (before the map
		// existed, or after finish()), the task is set up again.
		if (newTask == task && controlPanel != null) {
			return;
		}
		if (controlPanel != null) {
			controlPanel.finish();
		}
		task = newTask;
		controlPanel = getControlPanel(newTask);
		if (controlPanel == null) {
			noControls.setText(newTask == null ? "" : newTask.getDescription()); //$NON-NLS-1$
			controlLayout.show(controlCards, ""); //$NON-NLS-1$
			return;
		}
		controlLayout.show(controlCards, newTask.name());
		// the panel read the map when it was last shown: an undo or redo since may have changed it
		controlPanel.clearAttributeMap();
		controlPanel.prepare();
		model.setHelpId(controlPanel.getHelpId());
	}

	private ControlPanel getControlPanel(Task forTask) {
		// There is no panel until the visualization exists; the task's description card is shown
		// instead.
		if (visualization == null || forTask == null) {
			return null;
		}
		ControlPanel panel = controlPanels.get(forTask);
		// Panels are made once per task and kept; merge and delete each get their own
		// SelectFeaturesPanel.
		if (panel == null) {
			switch (forTask) {
			case EDIT_FEATURE_LABELS:
				panel = new EditLabelsPanel(model, this, visualization);
				break;
			case MOVE_FEATURES:
				panel = new MoveFeaturesPanel(model, this, visualization);
				break;
			case MERGE_FEATURES:
			case DELETE_FEATURES:
				panel = new SelectFeaturesPanel(model, this, visualization, forTask);
				break;
			case DELETE_ELEMENTS:
				panel = new DeleteElementsPanel(model, this, visualization);
				break;
			case SMOOTH_MAP:
				panel = new SmoothPanel(model, this, visualization);
				break;
			case SET_PROJECTION:
				panel = new ProjectionPanel(model, this, visualization);
				break;
			// A task with no case here gets no panel and shows its description card.
			default:
				break;
			}
		}
		// Each panel is added to the cards only once, under the task's constant name, which show()
		// uses.
		if (panel != null && !controlPanels.containsKey(forTask)) {
			controlPanels.put(forTask, panel);
			controlCards.add(panel, forTask.name());
		}
		return panel;
	}

	/** Takes the task's controls off the map when the step is left. */
	@Override
	void finish() {
		assert SwingUtilities.isEventDispatchThread();
		if (controlPanel != null) {
			controlPanel.finish();
			// task is cleared too, so showing the step again with the same task sets the panel up
			// anew instead of returning early.
			controlPanel = null;
			task = null;
		}
	}
}
