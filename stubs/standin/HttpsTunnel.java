/*
 * The stand-in server's HTTPS side (see StandInServer): an HTTPS proxy that takes each CONNECT,
 * answers it with an HTTPS endpoint of its own for that host, and hands the requests to the same
 * handler. Each host's certificate is made with the JDK's keytool and signed by the stand-in CA
 * (the keystore named by the system property standin.ca, made by the build), which the test JVM
 * trusts (javax.net.ssl.trustStore), so the code's https:// URLs stay as written.
 */
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class HttpsTunnel {

    private static final String PASSWORD = "standin";
    /**
     * Each host's keystore, made once for the JVM: keytool is slow.
     */
    private static final Map<String, File> KEYSTORES = new HashMap<String, File>();

    private final HttpHandler handler;
    private final ServerSocket proxy;
    private final Map<String, HttpsServer> servers = new HashMap<String, HttpsServer>();
    private final Set<Socket> tunnels = Collections.synchronizedSet(new HashSet<Socket>());

    HttpsTunnel(HttpHandler handler) throws IOException {
        this.handler = handler;
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptAll, "StandInHttpsProxy");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return proxy.getLocalPort();
    }

    /**
     * Also ends the open tunnels, so no client keeps a connection to a stopped server.
     */
    synchronized void stop() throws IOException {
        proxy.close();
        synchronized (tunnels) {
            for (Socket tunnel : tunnels) {
                tunnel.close();
            }
        }
        for (HttpsServer server : servers.values()) {
            server.stop(0);
        }
    }

    private void acceptAll() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                new Thread(() -> tunnel(client), "StandInHttpsTunnel").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * CONNECT host:port: the client's bytes go to this host's HTTPS endpoint and back.
     */
    private void tunnel(Socket client) {
        tunnels.add(client);
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String[] connect = readLine(in).split(" ");
            while (!readLine(in).isEmpty()) {
                // the proxy request's headers
            }
            int port = serverFor(connect[1].split(":")[0]).getAddress().getPort();
            OutputStream out = c.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            try (Socket upstream = new Socket(InetAddress.getLoopbackAddress(), port)) {
                Thread up = new Thread(() -> copy(in, upstream), "StandInHttpsUp");
                up.start();
                copy(upstream.getInputStream(), c);
                up.join();
            }
        } catch (Exception e) {
            if (!proxy.isClosed()) {
                e.printStackTrace();
            }
        } finally {
            tunnels.remove(client);
        }
    }

    private static void copy(InputStream from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = from.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                throw new IOException("closed");
            }
            line.write(b);
        }
        return line.toString("ISO-8859-1").trim();
    }

    private synchronized HttpsServer serverFor(String host) throws Exception {
        HttpsServer server = servers.get(host);
        if (server == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(certificateFor(host))) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", handler);
            server.start();
            servers.put(host, server);
        }
        return server;
    }

    /**
     * A keystore holding a key for the host and its certificate, signed by the stand-in CA.
     */
    private static File certificateFor(String host) throws Exception {
        synchronized (KEYSTORES) {
            if (!KEYSTORES.containsKey(host)) {
                KEYSTORES.put(host, makeCertificate(host));
            }
            return KEYSTORES.get(host);
        }
    }

    private static File makeCertificate(String host) throws Exception {
        File dir = Files.createTempDirectory("standin-tls").toFile();
        File keystore = new File(dir, "host.p12");
        File request = new File(dir, "host.csr");
        File chain = new File(dir, "chain.pem");
        String ca = System.getProperty("standin.ca");
        keytool("-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + host,
                "-keystore", keystore.getPath(), "-storepass", PASSWORD, "-storetype", "PKCS12");
        keytool("-certreq", "-alias", "host", "-keystore", keystore.getPath(), "-storepass", PASSWORD,
                "-file", request.getPath());
        keytool("-exportcert", "-rfc", "-alias", "ca", "-keystore", ca, "-storepass", PASSWORD,
                "-file", chain.getPath());
        File signed = new File(dir, "host.pem");
        keytool("-gencert", "-rfc", "-alias", "ca", "-keystore", ca, "-storepass", PASSWORD, "-validity", "2",
                "-ext", "SAN=dns:" + host, "-infile", request.getPath(), "-outfile", signed.getPath());
        Files.write(chain.toPath(), Files.readAllBytes(signed.toPath()), java.nio.file.StandardOpenOption.APPEND);
        keytool("-importcert", "-noprompt", "-alias", "host", "-keystore", keystore.getPath(),
                "-storepass", PASSWORD, "-file", chain.getPath());
        return keystore;
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(output));
        }
    }
}
