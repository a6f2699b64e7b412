package com.qualara.security.ws.jaxws;

/**
 * Holds the details of the SOAP Fault to return to the client
 */
final class FaultDetails {

    /**
     * These constants are private to this class and no shown code reads them; NS1, DISPLAY and
     * HOSTNAME hold the literal names as given.
     */
    private static final String NS1 = "ns1";
    private static final String DISPLAY = "display";
    private static final String HOSTNAME = "hostname";
    private static final String EMPTY = "";
    private static final String MESSAGE = "$$security/invalidLoginNameOrPassword";

} // end of class FaultDetails
