// Stand-in for the InstallShield-style choice event (installer engine): the user changed a choice.
package com.installshield.wizardx.ui;

import java.util.EventObject;

public class ChoiceComponentEvent extends EventObject {
    public ChoiceComponentEvent(Object source) { super(source); }
}
