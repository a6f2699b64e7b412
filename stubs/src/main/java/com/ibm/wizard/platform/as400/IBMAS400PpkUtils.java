// Stand-in for the AS/400 wizard platform's build helper: puts the AS/400 classes a bean needs at
// run time into the installer.
package com.ibm.wizard.platform.as400;

import com.installshield.wizard.WizardBuilderSupport;

public class IBMAS400PpkUtils {
    public static void addDependentClasses(WizardBuilderSupport support) {
        support.putClass("com.ibm.as400.access.AS400");
        support.putClass("com.ibm.as400.access.AS400Message");
        support.putClass("com.ibm.as400.access.IFSFile");
        support.putClass("com.ibm.wizard.platform.as400.service.os400.OS400Service");
        support.putRequiredService("os400Service");
    }
}
