// Stand-in for the device network's name lookup (and TLS): every http:// and https:// URL the app
// opens whose host is not loopback (restapi.backend.example, push.app-server.example, api.myip.com,
// api.service.example, the companies' hosts, push image hosts, ...) reaches the server stand-in at
// http://127.0.0.1:<port> with the same path and query, the original host in X-Forwarded-Host.
// Installed once per JVM with URL.setURLStreamHandlerFactory; install(port) again only retargets.
// The target lives in system properties, so copies of this class in other class loaders (e.g.
// Robolectric's sandbox) share it. Hosts listed in -Dstandin.direct=h1,h2 are not redirected.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;

public final class NetRedirect {
    private static final String PORT = "standin.port", INSTALLED = "standin.netredirect", DIRECT = "standin.direct";

    private NetRedirect() {}

    /** Sends every non-loopback http(s) URL to 127.0.0.1:port from now on (port 0: no redirection). */
    public static synchronized void install(int port) {
        System.setProperty(PORT, String.valueOf(port));
        if (System.getProperty(INSTALLED) != null) return;
        try {
            // URLs made before the factory keep the JDK's own handlers; new URL(base, spec) reuses them.
            URL http = new URL("http://127.0.0.1/"), https = new URL("https://127.0.0.1/");
            URL.setURLStreamHandlerFactory(p -> p.equalsIgnoreCase("http") ? new Handler(http, http, 80)
                    : p.equalsIgnoreCase("https") ? new Handler(https, http, 443) : null);
        } catch (IOException | Error e) {
            throw new IllegalStateException("cannot install the name-lookup stand-in (another URLStreamHandlerFactory?)", e);
        }
        System.setProperty(INSTALLED, "true");
    }

    /** The port redirected to, 0 when none. */
    public static int port() { return Integer.getInteger(PORT, 0); }

    /** Whether a URL to this host is sent to the stand-in. */
    public static boolean redirects(String host) {
        if (port() <= 0 || host == null || host.isEmpty() || host.equalsIgnoreCase("localhost")) return false;
        if (Arrays.asList(System.getProperty(DIRECT, "").split(",")).contains(host)) return false;
        if (!host.matches("[0-9.]+|\\[?[0-9a-fA-F:]+]?")) return true;
        try { return !InetAddress.getByName(host).isLoopbackAddress(); } catch (IOException e) { return true; }
    }

    private static final class Handler extends URLStreamHandler {
        private final URL own, plainHttp;
        private final int defaultPort;

        Handler(URL own, URL plainHttp, int defaultPort) { this.own = own; this.plainHttp = plainHttp; this.defaultPort = defaultPort; }

        @Override protected int getDefaultPort() { return defaultPort; }

        @Override protected URLConnection openConnection(URL u) throws IOException { return openConnection(u, null); }

        @Override protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            if (!redirects(u.getHost())) {
                URL same = new URL(own, u.toExternalForm());
                return proxy == null ? same.openConnection() : same.openConnection(proxy);
            }
            URLConnection c = new URL(plainHttp, "http://127.0.0.1:" + port() + u.getFile()).openConnection(Proxy.NO_PROXY);
            c.setRequestProperty("X-Forwarded-Host", u.getHost());
            c.setRequestProperty("X-Forwarded-Proto", u.getProtocol());
            return c;
        }
    }
}
