/*
 * STAND-IN, not the real service: the checkout's remote service cannot be had, so this small HTTP
 * server plays it for the tests and the example. It runs in-process on 127.0.0.1 at a free port,
 * keeps its state in memory and computes each answer from the request. Point the SDK at it with
 * useAsBaseUrls(), which sets the checkout.baseUrl and checkout.baseUrlDf system properties.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final AtomicInteger lastDeviceId = new AtomicInteger();
    public final RegisterEndpoints register;
    final CardEndpoints cards;
    public final TransparentEndpoints transparent;

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/dna/v1/device", this::identifyDevice);
        cards = new CardEndpoints(this);
        register = new RegisterEndpoints(this);
        new WalletEndpoints(this);
        transparent = new TransparentEndpoints(this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void useAsBaseUrls() {
        System.setProperty("checkout.baseUrl", url());
        System.setProperty("checkout.baseUrlDf", url());
    }

    public void stop() {
        server.stop(0);
    }

    void route(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Device identification: the id the request carries, else a new one. */
    private void identifyDevice(HttpExchange exchange) throws IOException {
        JsonObject request = readJson(exchange).getAsJsonObject();
        JsonElement carried = request.get("_id");
        String id = carried != null && !carried.getAsString().isEmpty()
                ? carried.getAsString() : "device-" + lastDeviceId.incrementAndGet();
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        send(exchange, 200, answer);
    }

    JsonElement readJson(HttpExchange exchange) throws IOException {
        return new JsonParser().parse(readBody(exchange));
    }

    private String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, read);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The query parameters, decoded. */
    Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            parameters.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return parameters;
    }

    /** An error answer: its code and message in the JSON body. */
    void error(HttpExchange exchange, int status, String errorCode, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("message", message);
        send(exchange, status, answer);
    }

    void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
