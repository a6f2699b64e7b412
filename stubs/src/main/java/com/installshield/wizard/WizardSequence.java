// Stand-in for the InstallShield-style bean sequence (installer engine): an ordered group of beans.
package com.installshield.wizard;

import java.util.ArrayList;
import java.util.List;

public class WizardSequence extends WizardBean {
    final List<WizardBean> children = new ArrayList<>();
}
