/*
 * Checks an action installed from a plug-in's action files: its lookup data, granting it through a
 * new role, the refusals around role definitions, and building a navigation list from rows that
 * lead back to each other. Every test starts from a reset security database with the action
 * already installed by an admin subject, so one test's roles and rows are absent in the next.
 */
package com.qualara.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Statement;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.qualara.action.dao.TaskNavListItem;
import com.qualara.language.mock.MockI18nText;
import com.qualara.security.SecurityDatabase;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.access.AuthorizationException;
import com.qualara.security.core.PrincipalRole;
import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;
import com.qualara.security.provider.internal.manager.RoleManager;
import com.qualara.security.schema.ModifiedRoleDefinition;
import com.qualara.security.schema.NewRoleDefinition;
import com.qualara.util.diraccess.DirInputStreamManager;

/** A plug-in's action installed from its action file, granted through a role, looked up. */
public class ActionRoleTest {

    /**
     * The principal ID of a role named "reporters"; it matches the role the first test creates by
     * that name, so a subject holding this ID gets that role's actions.
     */
    private static final String REPORTERS = new PrincipalRole("reporters").getID();

    private Subject m_admin;

    @Before
    public void installAction() throws Exception {
        // Resetting first gives each test an empty security store before the subject and the
        // installed action are made again.
        SecurityDatabase.reset();
        m_admin = SecurityDatabase.subject("admin", true);
        // The action files are found through the class path: the directory holding report.xml is
        // handed to the installer, which reads the plug-in's files from it under the plug-in ID
        // "reporting.plugin".
        File actions = new File(ActionRoleTest.class.getResource("/action/reporting/report.xml").toURI()).getParentFile();
        assertTrue(new Install(m_admin).install(new DirInputStreamManager(actions), "reporting.plugin"));
    }

    @Test
    public void theInstalledActionIsFoundAndGrantedThroughARole() throws Exception {
        ActionInfo info = ActionServices.getActionInfo("reporting/report");
        assertEquals("Report", info.getName());
        assertEquals("/reporting/report.do", info.getLinkURL());
        assertEquals("reporting.plugin", info.getPluginID());

        NewRoleDefinition role = new NewRoleDefinition();
        role.setName("reporters");
        role.addActionID("reporting/report");
        RoleManager roleManager = new RoleManager(m_admin);
        roleManager.createRoleDefinition(role);
        // The role is looked up by the ID derived from its name, which the role created by name
        // must share.
        assertTrue(roleManager.getActionsForRole(REPORTERS).contains("reporting/report"));

        // Only the subject holding the role may perform the action; a subject with no roles is
        // refused.
        assertTrue(ActionServices.checkAccess(SecurityDatabase.subject("ann", false, REPORTERS), "reporting/report", ActionPermission.PERFORM));
        assertFalse(ActionServices.checkAccess(SecurityDatabase.subject("bob", false), "reporting/report", ActionPermission.PERFORM));
    }

    @Test
    public void rolesAreDefinedByAdministratorsAndTheirRoleStaysAsItIs() throws Exception {
        ModifiedRoleDefinition admins = new ModifiedRoleDefinition();
        admins.setPrincipalID(new PrincipalRole(SecurityDatabase.ADMIN_ROLE).getID());
        admins.addActionID("reporting/report");
        try {
            // Changing the administrators' role is refused with its own exception code, even when
            // the admin asks.
            new RoleManager(m_admin).updateRoleDefinition(admins);
            fail();
        } catch (SecurityException e) {
            assertEquals(SecurityException.MODIFY_ADMIN_ROLE, e.getExceptionCode());
        }
        NewRoleDefinition role = new NewRoleDefinition();
        role.setName("reporters");
        try {
            // A non-admin subject is refused with an authorization error before any role is
            // created.
            new RoleManager(SecurityDatabase.subject("ann", false)).createRoleDefinition(role);
            fail();
        } catch (AuthorizationException e) {
            // ann may not perform the role definition action
        }
    }

    @Test
    public void gatewaysLeadingToEachOtherEndWhereTheChainComesBack() throws Exception {
        try (Statement statement = SecurityDatabase.install().createStatement()) {
            // Two navigation rows for the action lead from start to main and back from main to
            // start, forming a loop.
            statement.executeUpdate("INSERT INTO SPSSACTION_NAV_ITEM (RESOURCEID, LOCUS, TARGETLOCUS, ORDERING)"
                + " VALUES ('reporting/report', 'start', 'main', 1), ('reporting/report', 'main', 'start', 2)");
        }
        // Walking the list from start yields a single item, so the loop ends where it comes back
        // instead of repeating.
        List<TaskNavListItem> items = ActionServices.createNavList(m_admin, new MockI18nText(), "start").getAllItems();
        assertEquals(1, items.size());
        assertEquals("/reporting/report.do", items.get(0).getUrl());
    }
}
