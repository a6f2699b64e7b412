package iaik.security.ssl;

/**
 * Stand-in for the IAIK SSL library's transport (that library is not served): the connection a
 * certificate chain is checked for. The work is done by the JDK's JSSE, see {@link SSLSocket}.
 */
public abstract class SSLTransport {
}
