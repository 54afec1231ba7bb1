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
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final AtomicInteger lastDeviceId = new AtomicInteger();

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dna/v1/device", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                identifyDevice(exchange);
            }
        });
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

    private JsonElement readJson(HttpExchange exchange) throws IOException {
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

    private void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
