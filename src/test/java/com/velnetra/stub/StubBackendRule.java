package com.velnetra.stub;

import org.junit.rules.ExternalResource;

/**
 * Starts the replacement backend for a test class and stops it afterwards, from the JVM settings the
 * app's client uses (proxy port, trust store): {@code @ClassRule public static StubBackendRule backend = new StubBackendRule();}
 */
public class StubBackendRule extends ExternalResource {
    private StubBackend server;

    @Override
    protected void before() throws Throwable {
        // Connects using the proxy port and trust store from the JVM's system properties.
        server = StubBackend.fromSystemProperties().start();
    }

    @Override
    protected void after() {
        // server stays null if before() failed to start it.
        if (server != null) server.close();
        server = null;
    }

    /** The running server: reset(), store(), lastCode(phone), setVersionXml(xml), calls(). */
    public StubBackend server() {
        return server;
    }
}
