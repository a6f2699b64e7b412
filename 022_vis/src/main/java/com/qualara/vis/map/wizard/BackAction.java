/*
 * Steps the wizard back one step and rebuilds its window for that step.
 */
package com.qualara.vis.map.wizard;

import com.qualara.vis.util.NotThreadSafe;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Goes back one step; the steps already made are kept.
 */
@NotThreadSafe
class BackAction extends WizardAction {

	BackAction(MapConversionWizard wizard, WizardModel model) {
		super(wizard, model, MapLocalization.getLocalizedMessage(MapLocalization.BACK));
		putValue(MNEMONIC_KEY, (int) MapLocalization.getMnemonic(MapLocalization.BACK_MNEMONIC, 'B'));
	}

	@Override
	protected boolean shouldEnable() {
		return model.getStepIndex() > 0;
	}

	public void actionPerformed(ActionEvent e) {
		assert SwingUtilities.isEventDispatchThread();
		// On the first step the call does nothing; the model moves before the window is rebuilt,
		// which reads the new step.
		if (shouldEnable()) {
			model.back();
			wizard.setGuiForStep();
		}
	}
}
