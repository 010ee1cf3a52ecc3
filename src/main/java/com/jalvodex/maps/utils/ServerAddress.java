package com.jalvodex.maps.utils;

/**
 * The server-address setting: every server address the app names is read through here.
 * The JVM property "bts.server" (for instance "http://127.0.0.1:18089") replaces the scheme,
 * host and port of each address; without it the code's own address stands.
 */
public class ServerAddress {

    public static final String PROPERTY = "bts.server";

    public static String of(String address) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return address;
        }
        int path = address.indexOf('/', address.indexOf("//") + 2);
        // An address with no path gets a single "/".
        return server + (path < 0 ? "/" : address.substring(path));
    }
}
