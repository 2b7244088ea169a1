package com.selvazo.standin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.MockWebServer;

/**
 * A stand-in of the app's backend, in its own JVM: HTTPS on address:443 (REST, images, pages) and WSS on
 * address:7775 (chat), with the TLS key that setup.sh makes. Arguments: address seed.json server.p12 [--stop-on-eof].
 * Prints "stand-in ready" once both ports listen; runs until killed, or with --stop-on-eof until its standard input
 * closes (so that it ends with the test JVM that started it, even when that JVM is killed).
 */
public final class StandIn {
    private StandIn() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        InetAddress address = InetAddress.getByName(args[0]);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        World world = new World(Paths.get(args[1]));
        Chat chat = new Chat(world);
        MockWebServer rest = server(tls);
        rest.setDispatcher(new Rest(world, chat));
        MockWebServer socket = server(tls);
        socket.setDispatcher(chat);
        rest.start(address, 443);
        socket.start(address, 7775);
        System.out.println("stand-in ready on " + address.getHostAddress() + ":443 and :7775");
        System.out.flush();
        if (args.length > 3 && args[3].equals("--stop-on-eof")) {
            while (System.in.read() != -1) {
                // the parent writes nothing: the read ends when it goes
            }
            System.exit(0);
        }
        Thread.currentThread().join();
    }

    private static MockWebServer server(SSLContext tls) {
        MockWebServer server = new MockWebServer();
        server.useHttps(tls.getSocketFactory(), false);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        return server;
    }
}
