package com.valvano.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the feedback HTTP server FeedBackHttp posts to (the real one can't be had here).
 * It listens on loopback only, accepts the form POST at /imms/feedback, checks the fields the app sends
 * (content, version, data, unique_id, email and a base64 AES token) and answers {"code":1} when they are all there,
 * {"code":0} otherwise; it keeps every form it received.
 */
public class FeedbackServer {
    public static final String PATH = "/imms/feedback";
    private static final String[] FIELDS = {"content", "version", "data", "unique_id", "email", "token"};

    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public FeedbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = parse(body);
            received.add(form);
            boolean ok = "POST".equals(exchange.getRequestMethod()) && valid(form);
            byte[] reply = ("{\"code\":" + (ok ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    /** The URL FeedBackHttp is pointed at for this server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private static boolean valid(Map<String, String> form) {
        for (String field : FIELDS) {
            if (!form.containsKey(field)) return false;
        }
        if (form.get("content").isEmpty()) return false;
        try {
            byte[] token = Base64.getDecoder().decode(form.get("token"));
            return token.length > 0 && token.length % 16 == 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(name, value);
        }
        return form;
    }

    /** Runs the stand-in on its own: java ... FeedbackServer [port]. */
    public static void main(String[] args) throws Exception {
        FeedbackServer s = new FeedbackServer(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
        System.out.println("feedback stand-in at " + s.url());
    }
}
