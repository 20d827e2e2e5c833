/*
 * Holds process-wide static state: connection endpoints chosen by a mode string, plus lists shared
 * through public static fields. connectionType must run before getConnectionNode, otherwise the
 * URL is built from the placeholder values.
 */
package ru.cylavik.forwardup.settings;

import java.util.ArrayList;

public class Settings {
    /**
     * These placeholder values stay in place until connectionType matches a mode.
     */
    private static String SERVER_HOST = "server_host";
    private static String SERVER_PORT = "server_port";
    private static String NODE_HOST = "node_host";
    private static String NODE_PORT = "node_port";

    public static String phoneNum = "";

    public static ArrayList<Subdealer> subdealerAttributes = new ArrayList<Subdealer>();
    public static ArrayList<Terminal> terminalsAttributes = new ArrayList<Terminal>();
    public static ArrayList<Payment> paymentsAttributes = new ArrayList<Payment>();

    public static void connectionType(String type) {
        // Only "real", "test" and "local" change anything; any other string leaves the previous
        // values, and a null type throws NullPointerException.
        switch (type) {
            case "real":
                SERVER_HOST = "www.payserver.example";
                SERVER_PORT = "8170";
                NODE_HOST = "www.payserver.example";
                NODE_PORT = "3000";
                break;
            case "test":
                SERVER_HOST = "192.168.1.253";
                SERVER_PORT = "8193";
                NODE_HOST = "192.168.1.5";
                NODE_PORT = "3000";
                break;
            case "local":
                SERVER_HOST = "192.168.1.253";
                SERVER_PORT = "8193";
                NODE_HOST = "192.168.1.48";
                NODE_PORT = "3000";
                break;
        }
    }

    public static String getConnectionNode() {
        return "http://" + NODE_HOST + ":" + NODE_PORT;
    }
}
