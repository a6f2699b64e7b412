/*
 * Runs installer actions through an InstallerProxy: inputs are set as variables, install is
 * called, and the resulting status variable is read. CompareDouble and VerifyNumRange are checked
 * on several inputs each. RunUNIXCmd, EclipseInstallThread and the CheckNonExistFile rule are
 * checked on the cases that report failure or evaluate a file's presence.
 */
package com.qualara.install.ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.utils.install.EclipseInstallListener;
import com.qualara.utils.install.EclipseInstallThread;
import com.zerog.ia.api.pub.InstallerProxy;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IAActionsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static String compare(String d1, String d2) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("VAR_CD_DOUBLE1", d1);
        ip.setVariable("VAR_CD_DOUBLE2", d2);
        new CompareDouble().install(ip);
        return ip.getValue("VAR_CD_STATUS");
    }

    @Test
    public void compareDoubleSetsTheStatusVariable() throws Exception {
        assertEquals("GREATER", compare("2.5", "1"));
        // "1.0" and "1" come out EQUAL, so the values are compared as numbers rather than as
        // strings.
        assertEquals("EQUAL", compare("1.0", "1"));
        assertEquals("LESS", compare("0.5", "1"));
        // A value that is not a number gives ERROR rather than an exception.
        assertEquals("ERROR", compare("abc", "1"));
    }

    @Test
    public void verifyNumRangeTellsInsideOutsideAndNoNumber() throws Exception {
        // With bounds 10000 and 65535, "20000" lies inside, "80" lies below, and "port" is not a
        // number.
        assertEquals("SUCCESS", range("20000"));
        assertEquals("FAILED", range("80"));
        assertEquals("INVALID", range("port"));
    }

    private static String range(String number) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("VAR_VNR_LOWER", "10000");
        ip.setVariable("VAR_VNR_UPPER", "65535");
        ip.setVariable("VAR_VNR_NUMBER", number);
        new VerifyNumRange().install(ip);
        return ip.getValue("VAR_VNR_STATUS");
    }

    @Test
    public void runUnixCmdReportsACommandThatFails() throws Exception {
        InstallerProxy ip = new InstallerProxy();
        // The Unix command false exits with a non-zero status, which must be reported as ERRORS.
        ip.setVariable("VAR_RUNUNIX_EXEC", "false");
        ip.setVariable("VAR_RUNUNIX_DIR", tmp.getRoot().getPath());
        new RunUNIXCmd().install(ip);
        assertEquals("ERRORS", ip.getValue("VAR_RUNUNIX_STATUS"));
    }

    @Test
    public void eclipseInstallThreadCountsAnInstallerThatThrowsAsAnError() throws Exception {
        EclipseInstallListener listener = new EclipseInstallListener(tmp.getRoot().getPath() + File.separator);
        new EclipseInstallThread(listener).run(); // no source folder set: the installer throws
        // The exception thrown by the installer is counted once in the listener's error count.
        assertEquals(1, listener.getError_count());
    }

    @Test
    public void checkNonExistFileRulePassesOnlyForAnAbsentFile() throws Exception {
        File present = tmp.newFile("here.txt");
        InstallerProxy ip = new InstallerProxy();
        CheckNonExistFile rule = new CheckNonExistFile();
        rule.setRuleProxy(ip);
        // The path is passed in double quotes. A false result for the existing file shows that the
        // quoted path still leads to the file.
        ip.setVariable("CONSOLE_INPUT_PATH", "\"" + tmp.getRoot().getPath() + "\"");
        ip.setVariable("CONSOLE_INPUT_FILE", present.getName());
        assertFalse(rule.evaluateRule());
        ip.setVariable("CONSOLE_INPUT_FILE", "absent.txt");
        assertTrue(rule.evaluateRule());
    }
}
