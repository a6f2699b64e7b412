/*
 * Runs CLCommand and the CfgPrmObj action, then reads back the CL command strings recorded in
 * AS400.local().commands. The list is shared and keeps growing across tests. Each test therefore
 * notes its size first and looks only at the entries added after that.
 */
package com.qualara.install;

import static org.junit.Assert.assertEquals;

import com.ibm.as400.access.AS400;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.zerog.ia.api.pub.InstallerProxy;
import java.util.List;
import org.junit.Test;

/** The actions that send CL commands to the AS/400 (here its stand-in, which answers with no messages). */
public class CLCommandActionsTest {
    /**
     * The entries recorded by earlier tests stay in this list.
     */
    private final List<String> sent = AS400.local().commands;

    @Test
    public void clCommandSendsTheUpperCasedCommandWithTheResolvedParameter() {
        Wizard wizard = new Wizard();
        wizard.getProductProperties().setProperty("anz.library", "MyLib");
        CLCommand cl = new CLCommand();
        wizard.getWizardTree().add(cl);
        cl.setCommand("chkobj");
        // $P(anz.library) is replaced by MyLib from the wizard's product properties. The command
        // name is upper-cased, so chkobj is sent as CHKOBJ.
        cl.setParms("OBJ($P(anz.library)/CHKANZVER) OBJTYPE(*PGM)");
        int before = sent.size();
        cl.execute(new WizardBeanEvent(wizard.getUI()));
        // A return value of 1 goes with a command that was sent; without parameters the value is 0
        // and nothing is sent.
        assertEquals(1, cl.getRetVal());
        assertEquals("CHKOBJ OBJ(MyLib/CHKANZVER) OBJTYPE(*PGM)", sent.get(before));
    }

    @Test
    public void clCommandWithoutParametersSendsNothing() {
        CLCommand cl = new CLCommand();
        cl.setCommand("chkobj");
        int before = sent.size();
        cl.execute(new WizardBeanEvent(null));
        assertEquals(0, cl.getRetVal());
        assertEquals(before, sent.size());
    }

    @Test
    public void cfgPrmObjStopsWhenChgcmdGivesNoCompletionMessage() throws Exception {
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("CFG_PRM_OBJ_PES_LIB", "PESLIB");
        int before = sent.size();
        new com.qualara.install.ia.CfgPrmObj().install(ip);
        assertEquals("UPDCMD ERROR", ip.getValue("CFG_PRM_OBJ_RET_VAL"));
        // CfgPrmObj checks the library, the command and the program, then sends CHGCMD. Since no
        // completion message comes back, it stops there with UPDCMD ERROR.
        assertEquals(List.of("CHKOBJ OBJ(QSYS/PESLIB) OBJTYPE(*LIB)", "CHKOBJ OBJ(QTEMP/SPSSCPY) OBJTYPE(*CMD)",
                "CHKOBJ OBJ(QTEMP/SPSSCPY) OBJTYPE(*PGM)", "CHGCMD CMD(QTEMP/SPSSCPY) PGM(QTEMP/SPSSCPY)"),
                sent.subList(before, sent.size()));
    }
}
