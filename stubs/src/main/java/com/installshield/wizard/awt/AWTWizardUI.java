// Stand-in for the InstallShield-style AWT wizard interface (installer engine): only its Next button.
package com.installshield.wizard.awt;

import com.installshield.wizard.WizardUI;
import javax.swing.JButton;

public class AWTWizardUI extends WizardUI {
    private final NavigationController navigation = new NavigationController();

    public NavigationController getNavigationController() { return navigation; }

    public static class NavigationController {
        private final JButton next = new JButton("Next");
        public JButton next() { return next; }
    }
}
