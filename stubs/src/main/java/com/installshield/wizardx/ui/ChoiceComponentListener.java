// Stand-in for the InstallShield-style choice listener (installer engine).
package com.installshield.wizardx.ui;

public interface ChoiceComponentListener {
    void choiceComponentStateChanged(ChoiceComponentEvent event);
}
