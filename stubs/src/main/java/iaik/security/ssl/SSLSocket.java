package iaik.security.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.security.GeneralSecurityException;

/**
 * Stand-in for the IAIK SSL library's client socket (that library is not served): a socket of the JDK's
 * JSSE, connected to the server and set up from the {@link SSLClientContext}.
 */
public class SSLSocket extends SSLTransport {

    private final javax.net.ssl.SSLSocket socket;

    /** Connects to the server; the handshake starts with {@link #startHandshake()}. */
    public SSLSocket(String host, int port, SSLClientContext context) throws IOException {
        try {
            socket = (javax.net.ssl.SSLSocket) context.createContext(this).getSocketFactory().createSocket(host, port);
        } catch (GeneralSecurityException e) {
            throw new IOException(e.toString(), e);
        }
        socket.setEnabledProtocols(context.getProtocols());
        socket.setEnabledCipherSuites(context.getSuiteNames(socket.getSupportedCipherSuites()));
    }

    public void startHandshake() throws IOException {
        socket.startHandshake();
    }

    /** Writes a line on each completed handshake: the protocol and suite agreed. */
    public void setDebugStream(OutputStream out) {
        final PrintStream debug = new PrintStream(out, true);
        socket.addHandshakeCompletedListener(event -> debug.println("SSL handshake done: "
                + event.getSession().getProtocol() + " " + event.getCipherSuite()));
    }

    public void setTcpNoDelay(boolean on) throws SocketException {
        socket.setTcpNoDelay(on);
    }

    public void setSoTimeout(int timeout) throws SocketException {
        socket.setSoTimeout(timeout);
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public InetAddress getInetAddress() {
        return socket.getInetAddress();
    }

    public int getPort() {
        return socket.getPort();
    }

    public InetAddress getLocalAddress() {
        return socket.getLocalAddress();
    }

    public int getLocalPort() {
        return socket.getLocalPort();
    }

    public void close() throws IOException {
        socket.close();
    }
}
