// Stand-in for the InstallShield-style progress state of a running bean (installer engine).
package com.installshield.wizard;

public class RunnableWizardBeanState extends WizardBeanState {
    private String title, statusDetail;
    private int percentComplete;
    private volatile boolean suspended, canceled;

    public void setTitle(String t) { title = t; }
    public void setStatusDetail(String d) { statusDetail = d; }
    public void setPercentComplete(int p) { percentComplete = p; }
    public boolean isSuspended() { return suspended; }
    public boolean isCanceled() { return canceled; }
}
