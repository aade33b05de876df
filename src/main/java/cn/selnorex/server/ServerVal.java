package cn.selnorex.server;

/**
 * Where the account server is. The base URL is read from the system property
 * {@code selnorex.server.host}, so a build or a test points the app at a server on this machine;
 * without the property it is the server on the local loopback port 8080. Icon and avatar paths
 * the server answers with are relative and get this prefix.
 */
public class ServerVal {

    public static final String HOST_PROPERTY = "selnorex.server.host";

    public static final String DEFAULT_HOST = "http://127.0.0.1:8080/";

    public static String host = readHost();

    private ServerVal() {
    }

    private static String readHost() {
        String value = System.getProperty(HOST_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return DEFAULT_HOST;
        }
        value = value.trim();
        return value.endsWith("/") ? value : value + "/";
    }
}
