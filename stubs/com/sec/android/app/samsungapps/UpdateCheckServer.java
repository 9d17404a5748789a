// Stand-in for the app store's update-check server: an HTTP server on 127.0.0.1 that answers every check with "no update": resultCode 1 (the app reads only 2 as a new version).
package com.sec.android.app.samsungapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateCheckServer {
    private final HttpServer server;

    public UpdateCheckServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/stub/stubUpdateCheck.as", this::answer);
        server.start();
    }

    /** Base URL ("http://127.0.0.1:port") to put in the "update.server" system property. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String appId = "";
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("appId=")) {
                appId = param.substring("appId=".length());
            }
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><appId>" + appId
                + "</appId><resultCode>1</resultCode><resultMsg>no update</resultMsg></result>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
