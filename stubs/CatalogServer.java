import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the catalog server www.appcatalog.example, which can't be had here: serves the files of one
 * folder over HTTPS under /AppAPI/ (app.html, the icons).
 * java CatalogServer.java <folder> <port> <keystore.p12> <password>
 */
public class CatalogServer {
    public static void main(String[] a) throws Exception {
        Path root = Path.of(a[0]).toAbsolutePath().normalize();
        char[] pass = a[3].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(a[2])) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(a[1])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            Path f = p.startsWith("/AppAPI/") ? root.resolve(p.substring(8)).normalize() : null;
            boolean ok = f != null && f.startsWith(root) && Files.isRegularFile(f);
            byte[] body = ok ? Files.readAllBytes(f) : "not found".getBytes();
            ex.sendResponseHeaders(ok ? 200 : 404, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
