/*
 * The stand-in's own TLS certificate, made with the JDK's keytool into target/standin (or the
 * folder of -Dstandin.dir) when it is not there yet: server.p12 holds the key and a self-signed
 * certificate for the app's host names, truststore.p12 that certificate alone, for a client JVM's
 * -Djavax.net.ssl.trustStore (password "standin"). Nothing of it is committed.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Certs {
    static final String PASSWORD = "standin";
    /** Every https host of the app: WebServiceHostCenter, the upload hosts, the checkout and debug hosts. */
    private static final String NAMES = "dns:*.service.example,dns:upload.example,dns:*.payments.example,"
            + "dns:*.app.example,dns:localhost,ip:127.0.0.1";

    static Path dir() {
        return Paths.get(System.getProperty("standin.dir", "target/standin"));
    }

    static synchronized void ensure() throws IOException, InterruptedException {
        Path dir = dir();
        if (Files.exists(dir.resolve("server.p12")) && Files.exists(dir.resolve("truststore.p12"))) {
            return;
        }
        Files.createDirectories(dir);
        for (String name : new String[]{"server.p12", "truststore.p12", "standin.cer"}) {
            Files.deleteIfExists(dir.resolve(name));
        }
        keytool(dir, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=WeTouch web-service stand-in", "-ext", "SAN=" + NAMES,
                "-keystore", "server.p12", "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool(dir, "-exportcert", "-alias", "standin", "-keystore", "server.p12", "-storepass", PASSWORD,
                "-file", "standin.cer");
        keytool(dir, "-importcert", "-noprompt", "-alias", "standin", "-file", "standin.cer",
                "-keystore", "truststore.p12", "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    private static void keytool(Path dir, String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    static SSLContext serverContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir().resolve("server.p12"))) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Makes the certificate files before a JVM that trusts them starts (run by the build). */
    public static void main(String[] args) throws Exception {
        ensure();
    }
}
