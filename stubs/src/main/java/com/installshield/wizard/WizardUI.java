// Stand-in for the InstallShield-style wizard user interface (installer engine); this one is the
// console (no screens).
package com.installshield.wizard;

public class WizardUI {
}
