package com.qualara.vis.map.wizard;

import com.qualara.vis.util.NotThreadSafe;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;

/**
 * Goes on to the next step when the model allows it. When it does not, the
 * model has told the user why and set an action code, which the present
 * screen then acts on (e.g. by focusing the field in question).
 */
@NotThreadSafe
class NextAction extends WizardAction {

	NextAction(MapConversionWizard wizard, WizardModel model) {
		super(wizard, model, MapLocalization.getLocalizedMessage(MapLocalization.NEXT));
		putValue(MNEMONIC_KEY, (int) MapLocalization.getMnemonic(MapLocalization.NEXT_MNEMONIC, 'N'));
	}

	@Override
	protected boolean shouldEnable() {
		// Index 3 is the last step, which has no next.
		return model.getStepIndex() < 3 && model.getStep().isReadyForNext;
	}

	public void actionPerformed(ActionEvent e) {
		assert SwingUtilities.isEventDispatchThread();
		goNext();
	}

	private void goNext() {
		// Checked again because the Enter listener calls this without going through shouldEnable.
		if (model.getStepIndex() >= 3) {
			return;
		}
		if (model.canNext(wizard)) {
			// the wizard finishes the present screen when it shows the next one
			model.next();
		} else {
			// The model has already told the user; the present screen acts on the action code it
			// set.
			wizard.getViewPanel().handleActionCode();
		}
	}

	/**
	 * Enter in the input file field moves on to the output file field (which
	 * stores the typed name, as leaving the field does).
	 */
	KeyListener getInputFileKeyListener() {
		return new EnterListener(false);
	}

	/** Enter in the output file field stores the typed name and goes on to the next step. */
	KeyListener getOutputFileKeyListener() {
		return new EnterListener(true);
	}

	@NotThreadSafe
	private class EnterListener extends KeyAdapter {
		private final boolean goNext;

		EnterListener(boolean goNext) {
			this.goNext = goNext;
		}

		@Override
		public void keyPressed(KeyEvent e) {
			assert SwingUtilities.isEventDispatchThread();
			if (e.getKeyCode() != KeyEvent.VK_ENTER) {
				return;
			}
			Component field = e.getComponent();
			// Moving the focus makes the field's focus listener store the typed name; for the
			// input field that is all Enter does.
			field.transferFocus();
			if (goNext) {
				// the focus listener that stores the name runs when the focus has moved
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						goNext();
					}
				});
			}
		}
	}
}
