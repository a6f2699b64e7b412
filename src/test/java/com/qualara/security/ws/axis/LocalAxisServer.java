package com.qualara.security.ws.axis;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

/**
 * An Axis server on a free local port with the services of one deployment; SimpleAxisServer keeps
 * its engine in a static field, so stop() drops it for the next test's deployment.
 */
public class LocalAxisServer {
    private final SimpleAxisServer server = new SimpleAxisServer();
    private final int port;

    public LocalAxisServer(String wsdd) throws Exception {
        server.setMyConfig(new XMLStringProvider(wsdd));
        // Port 0 lets the system pick a free port; it is read here so that address() can name it.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        server.setServerSocket(socket);
        server.start(true);
    }

    public String address(String service) {
        return "http://localhost:" + port + "/axis/services/" + service;
    }

    public void stop() throws Exception {
        server.stop();
        // The engine sits in this static field and is built from the first configuration; setting
        // it to null makes the next server build one from its own deployment.
        Field engine = SimpleAxisServer.class.getDeclaredField("myAxisServer");
        engine.setAccessible(true);
        engine.set(null, null);
    }
}
