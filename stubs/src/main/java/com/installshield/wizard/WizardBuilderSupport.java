// Stand-in for the InstallShield-style build-time support (installer engine): records what a bean
// puts into the installer.
package com.installshield.wizard;

import java.util.ArrayList;
import java.util.List;

public class WizardBuilderSupport {
    private final Wizard wizard;
    public final List<String> classes = new ArrayList<>(), services = new ArrayList<>();

    public WizardBuilderSupport(Wizard wizard) { this.wizard = wizard; }

    public void logEvent(Object source, String type, Object message) { System.err.println(type + ": " + message); }
    public void putResource(String file, String key) { wizard.resources.put(key, file); }
    public void putRequiredService(String name) { services.add(name); }
    public void putClass(String name) { classes.add(name); }
}
