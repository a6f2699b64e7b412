// Stand-in for the InstallAnywhere-style custom rule (installer engine): the installer asks it
// whether a step applies.
package com.zerog.ia.api.pub;

public abstract class CustomCodeRule {
    protected InstallerProxy ruleProxy;

    /** The host hands the rule its proxy before it asks. */
    public void setRuleProxy(InstallerProxy proxy) { ruleProxy = proxy; }

    public abstract boolean evaluateRule();
}
