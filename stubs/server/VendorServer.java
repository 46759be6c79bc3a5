/*
 * Stands in for the maker's update server (vendor.example), which can't be had: answers the version
 * check (/home_organizer.ver) and the news check (/home_organizer.news) of MainActivity with the
 * files of those names in a folder (by default the folder of this file, stubs/server), over https
 * with the default SSL context: its key is vendor.p12 beside this file (password changeit, a
 * self-signed certificate for vendor.example), which the client also trusts.
 * Run: java -Djavax.net.ssl.keyStore=stubs/server/vendor.p12 -Djavax.net.ssl.keyStorePassword=changeit
 * stubs/server/VendorServer.java [port] [folder]; a run points vendor.example at this machine, e.g.
 * with -Djdk.net.hosts.file, and trusts the key with -Djavax.net.ssl.trustStore.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class VendorServer {
    private final HttpsServer server;

    public VendorServer(int port, final File folder) throws IOException, NoSuchAlgorithmException {
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        for (final String name : new String[]{"home_organizer.ver", "home_organizer.news"}) {
            server.createContext("/" + name, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    File file = new File(folder, name);
                    if (!exchange.getRequestURI().getPath().equals("/" + name) || !file.isFile()) {
                        exchange.sendResponseHeaders(404, -1);
                        exchange.close();
                        return;
                    }
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
            });
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException, NoSuchAlgorithmException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        File folder = args.length > 1 ? new File(args[1]) : new File("stubs/server");
        new VendorServer(port, folder).start();
        System.out.println("Serving " + folder.getAbsolutePath() + " on port " + port);
    }
}
