/*
 * Deploys a plain class as the DirectoryManagement service, with Castor type mappings for the two
 * beans it exchanges, and drives it through DirectoryManagementHelper. The helper is given host,
 * port, user and password. Each service method builds its answer from the request value and from
 * the user name and password in the WS-Security header. The assertions therefore prove that the
 * bean contents and the credentials both arrive, including trailing spaces.
 */
package com.qualara.security.ws.helper;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.apache.axis.MessageContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.qualara.security.schema.ActionDetail;
import com.qualara.security.schema.ActionList;
import com.qualara.security.schema.RoleID;
import com.qualara.security.token.UserNameToken;
import com.qualara.security.ws.WsSecurityHeader;
import com.qualara.security.ws.axis.LocalAxisServer;

/**
 * DirectoryManagementHelper: the DirectoryManagement client with the user name token of
 * WSSecurityUtil, against an Axis server on a free local port (dispatch by the remote namespace).
 */
public class DirectoryManagementHelperTest {

    /**
     * The service side: answers with what it read from the header and the request bean. Axis 1.4
     * reads the parameter names from the class file and cannot read invokedynamic entries, so no
     * string concatenation with + here (see README).
     */
    public static class DirectoryManagementTestImpl {
        /**
         * Reads the token of the call being served without a null check, so a call without a
         * header fails with an exception that goes back to the client as a fault.
         */
        private static String user() throws Exception {
            UserNameToken token = (UserNameToken) WsSecurityHeader.getSecurityToken(MessageContext.getCurrentContext());
            // User "admin" and password "pw" give "admin/pw".
            return token.getUsername().concat("/").concat(token.getPassword());
        }

        /**
         * The id is echoed and the name carries the caller, so one returned bean shows both the
         * request value and the header.
         */
        public ActionList getActionList(String id) throws Exception {
            ActionDetail detail = new ActionDetail();
            detail.setId(id);
            detail.setName(user());
            ActionList list = new ActionList();
            list.addActionDetail(detail);
            return list;
        }

        public String deleteRoleDefinition(RoleID roleID) throws Exception {
            // RoleID "role 2 " gives "deleted role 2  by admin/pw"; the double space comes from
            // the trailing space, which the deserializer kept.
            return "deleted ".concat(roleID.getID()).concat(" by ").concat(user());
        }
    }

    /**
     * Builds one typeMapping that ties an element name in the security namespace to a schema
     * class, serialized by Castor and read back by the whitespace-preserving deserializer.
     */
    private static String mapping(String name, String bean) {
        return "<typeMapping xmlns:s='http://xml.qualara.com/security' qname='s:" + name + "'"
            + " type='java:com.qualara.security.schema." + bean + "' encodingStyle=''"
            + " serializer='org.apache.axis.encoding.ser.castor.CastorSerializerFactory'"
            + " deserializer='com.qualara.axis.encoding.ser.castor.PreserveWhitespaceCastorDeserializerFactory'/>";
    }

    /**
     * Maps the actionList and roleID elements to their bean classes, so both the reply and the
     * argument travel as Castor XML.
     */
    private static final String WSDD = "<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
        + " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
        + "<service name='DirectoryManagement' provider='java:RPC' style='wrapped' use='literal'>"
        + "<namespace>http://xml.qualara.com/security/remote</namespace>"
        + "<parameter name='className' value='" + DirectoryManagementTestImpl.class.getName() + "'/>"
        + "<parameter name='allowedMethods' value='*'/>"
        + mapping("actionList", "ActionList") + mapping("roleID", "RoleID")
        + "</service></deployment>";

    /**
     * Static, so one server serves the test and is stopped once after it.
     */
    private static LocalAxisServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalAxisServer(WSDD);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void callsCarryTheUserAndTheBeans() throws Exception {
        // The service name "x" is irrelevant; the address is built only to read back the port the
        // server picked.
        int port = new URL(server.address("x")).getPort();
        // The helper takes host and port rather than an address, so the test connects with the
        // port read above and the credentials admin/pw.
        DirectoryManagementHelper helper = new DirectoryManagementHelper("localhost", port, "admin", "pw");

        ActionList actions = helper.getActionList("role1");
        assertEquals(1, actions.getActionDetailCount());
        assertEquals("role1", actions.getActionDetail(0).getId());
        assertEquals("admin/pw", actions.getActionDetail(0).getName());

        RoleID roleID = new RoleID();
        roleID.setID("role 2 ");
        // The expected string has two spaces before "by" because the role ID's trailing space must
        // survive the round trip.
        assertEquals("deleted role 2  by admin/pw", helper.deleteRoleDefinition(roleID));
    }
}
