package com.qualara.vis.map.wizard;

import com.qualara.vis.util.NotThreadSafe;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Finishes the conversion from the present step (from step 2 on): the model
 * runs what the later steps would have done with their defaults, writes the
 * map file, and the wizard closes when that is done.
 */
@NotThreadSafe
class FinishAction extends WizardAction {

	FinishAction(MapConversionWizard wizard, WizardModel model) {
		super(wizard, model, MapLocalization.getLocalizedMessage(MapLocalization.FINISH));
		putValue(MNEMONIC_KEY, (int) MapLocalization.getMnemonic(MapLocalization.FINISH_MNEMONIC, 'F'));
	}

	@Override
	protected boolean shouldEnable() {
		// Index 0 is step 1, so finishing is possible from step 2 on.
		return model.getStepIndex() > 0;
	}

	public void actionPerformed(ActionEvent e) {
		assert SwingUtilities.isEventDispatchThread();
		if (!shouldEnable()) {
			return;
		}
		// The close listener is registered before the run starts, so it is in place when the run
		// ends.
		model.addTaskProcessorListener(wizard.getCloseWhenFinishedListener());
		model.finish();
	}
}
