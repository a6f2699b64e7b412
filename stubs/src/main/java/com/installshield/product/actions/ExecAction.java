// Stand-in for the InstallShield-style product action that runs a command (installer engine);
// subclasses decide where the command runs.
package com.installshield.product.actions;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.WizardServices;

public class ExecAction {
    private final WizardServices services = new WizardServices();
    private String command = "";
    private String[] arguments = new String[0];

    public WizardServices getServices() { return services; }
    public String getCommand() { return command; }
    public void setCommand(String c) { command = c; }
    public String[] getArguments() { return arguments; }
    public void setArguments(String[] a) { arguments = a; }

    /**
     * Empty here, so nothing runs, unlike the engine's action.
     */
    public void install(ProductActionSupport support) throws ProductException { }
    public void uninstall(ProductActionSupport support) throws ProductException { }
}
