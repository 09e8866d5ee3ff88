package com.ixvonex.extractor.base.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the video site's web server, which cannot be had here.
 * Answers every request with a file from a folder, named after the request path,
 * so that a plug-in's HTTP requests can be answered locally.
 * A request carrying a continuation token is answered with "path@token" when that file exists.
 */
public final class SiteStandIn {

    private static final Pattern JSON_TOKEN =
            Pattern.compile("\"(continuation|ctoken)\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: SiteStandIn <port> <folder>");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, root));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path root) throws IOException {
        try (exchange) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + path + " " + body.replace("\r", "").replace("\n", " "));

            String name = path.startsWith("/") ? path.substring(1) : path;
            if (name.isEmpty()) {
                name = "index";
            }
            Path file = inside(root, name);
            String token = token(exchange, body);
            if (token != null) {
                Path alternative = inside(root, name + "@" + token);
                if (alternative != null && Files.isRegularFile(alternative)) {
                    file = alternative;
                }
            }

            if (file == null || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] content = Files.readAllBytes(file);
            boolean json = content.length > 0 && (content[0] == '{' || content[0] == '[');
            exchange.getResponseHeaders().set("Content-Type",
                    json ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
    }

    /** The file for the name, or null when it would lie outside the folder. */
    private static Path inside(Path root, String name) {
        Path file = root.resolve(name).normalize();
        return file.startsWith(root) ? file : null;
    }

    private static String token(HttpExchange exchange, String body) {
        Matcher matcher = JSON_TOKEN.matcher(body);
        if (matcher.find()) {
            return matcher.group(2);
        }
        String found = fromForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (found == null && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            found = fromForm(body);
        }
        return found;
    }

    private static String fromForm(String text) {
        if (text == null) {
            return null;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (eq > 0 && (key.equals("ctoken") || key.equals("continuation"))) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
