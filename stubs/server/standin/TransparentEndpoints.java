/*
 * STAND-IN, part of the stand-in remote service (see StandInServer): the transparent checkout's
 * endpoints. Payments take the transient tokens of the card endpoints; boletos are served back as
 * bytes made from them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TransparentEndpoints {

    /** Installments go up to this many, while each is at least the minimum. */
    static final int MAX_INSTALLMENTS = 12;
    static final BigDecimal MIN_INSTALLMENT = new BigDecimal("5.00");

    private final StandInServer server;
    private final AtomicInteger lastId = new AtomicInteger();
    /** The status of each payment, by transaction code. */
    private final Map<String, String> statuses = new ConcurrentHashMap<>();
    /** How many status checks a new payment answers WAITING_PAYMENT to, while it is analysed. */
    public volatile int checksInAnalysis;
    /** The checks each payment still answers WAITING_PAYMENT to, by transaction code. */
    private final Map<String, Integer> analysisLeft = new ConcurrentHashMap<>();
    /** The file of each boleto, by code. */
    private final Map<String, byte[]> boletos = new ConcurrentHashMap<>();

    TransparentEndpoints(StandInServer server) {
        this.server = server;
        server.route("/checkout/v1/payment/gateway", exchange -> pay(exchange, false));
        server.route("/checkout/v1/payment/default", exchange -> pay(exchange, true));
        server.route("/checkout/v1/payment/status", this::status);
        server.route("/checkout/v1/installments", this::installments);
        server.route("/checkout/v1/postal-code/", server.register::postalCode);
        server.route("/checkout/v1/boleto", this::createBoleto);
        server.route("/checkout/v1/boleto/", this::downloadBoleto);
    }

    private static JsonObject object(JsonObject parent, String field) {
        JsonElement value = parent == null ? null : parent.get(field);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    private static String string(JsonObject parent, String field) {
        JsonElement value = parent == null ? null : parent.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The request when it names a seller by e-mail and token, else null after a 401 answer. */
    private JsonObject sellerRequest(HttpExchange exchange) throws IOException {
        JsonObject request = server.readJson(exchange).getAsJsonObject();
        JsonObject seller = object(request, "seller");
        if (blank(string(seller, "sellerEmail")) || blank(string(seller, "sellerToken"))) {
            server.error(exchange, 401, "INVALID_SELLER", "Vendedor não identificado");
            return null;
        }
        return request;
    }

    /** The buyer's name, e-mail and document, which the default form and the boleto need. */
    private static boolean hasBuyer(JsonObject payment) {
        JsonObject sender = object(payment, "sender");
        JsonArray documents = sender == null || !sender.has("documentList") ? new JsonArray()
                : sender.getAsJsonArray("documentList");
        return !blank(string(sender, "name")) && !blank(string(sender, "email"))
                && documents.size() > 0 && !blank(string(documents.get(0).getAsJsonObject(), "value"));
    }

    /**
     * A card payment with a transient token: a transaction code, APPROVED when the card passes as
     * in the card validation, else CANCELLED. The default form also needs the buyer, the holder
     * and the installment.
     */
    private void pay(HttpExchange exchange, boolean defaultForm) throws IOException {
        JsonObject request = sellerRequest(exchange);
        if (request == null) {
            return;
        }
        JsonObject payment = object(request, "payment");
        JsonObject creditCard = object(payment, "creditCard");
        CardEndpoints.Card card = server.cards.transientCard(string(creditCard, "token"));
        if (card == null) {
            server.error(exchange, 400, "INVALID_CARD_TOKEN", "Token do cartão inválido");
            return;
        }
        JsonObject installment = object(creditCard, "installment");
        if (defaultForm && (!hasBuyer(payment) || blank(string(object(creditCard, "holder"), "name"))
                || installment == null || installment.get("quantity").getAsInt() < 1)) {
            server.error(exchange, 400, "INVALID_PAYMENT", "Dados do comprador, do titular ou da parcela ausentes");
            return;
        }
        String code = "transaction-" + lastId.incrementAndGet();
        statuses.put(code, CardEndpoints.approves(card, card.cvv) ? "APPROVED" : "CANCELLED");
        analysisLeft.put(code, checksInAnalysis);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        server.send(exchange, 200, answer);
    }

    private void status(HttpExchange exchange) throws IOException {
        JsonObject request = sellerRequest(exchange);
        if (request == null) {
            return;
        }
        String code = String.valueOf(string(request, "transactionCode"));
        String status = statuses.get(code);
        if (status == null) {
            server.error(exchange, 404, "TRANSACTION_NOT_FOUND", "Transação não encontrada");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", analysisLeft.merge(code, -1, Integer::sum) >= 0 ? "WAITING_PAYMENT" : status);
        server.send(exchange, 200, answer);
    }

    /** The total split into 1 to 12 equal installments, each at least the minimum. */
    private void installments(HttpExchange exchange) throws IOException {
        JsonObject request = server.readJson(exchange).getAsJsonObject();
        if (blank(string(request, "cardBrand"))) {
            server.error(exchange, 400, "INVALID_BRAND", "Bandeira do cartão ausente");
            return;
        }
        BigDecimal total;
        try {
            total = new BigDecimal(string(request, "amount").replace(",", "."));
        } catch (NumberFormatException | NullPointerException e) {
            server.error(exchange, 400, "INVALID_AMOUNT", "Valor inválido");
            return;
        }
        JsonArray installments = new JsonArray();
        for (int quantity = 1; quantity <= MAX_INSTALLMENTS; quantity++) {
            BigDecimal amount = total.divide(BigDecimal.valueOf(quantity), 2, RoundingMode.HALF_UP);
            if (quantity > 1 && amount.compareTo(MIN_INSTALLMENT) < 0) {
                break;
            }
            JsonObject installment = new JsonObject();
            installment.addProperty("quantity", quantity);
            installment.addProperty("amount", amount);
            installments.add(installment);
        }
        JsonObject answer = new JsonObject();
        answer.add("installments", installments);
        server.send(exchange, 200, answer);
    }

    /** A boleto for the buyer and items: its code, and the link where this server serves its file. */
    private void createBoleto(HttpExchange exchange) throws IOException {
        JsonObject request = sellerRequest(exchange);
        if (request == null) {
            return;
        }
        JsonObject payment = object(request, "payment");
        if (!hasBuyer(payment) || !payment.has("items") || payment.getAsJsonArray("items").size() == 0) {
            server.error(exchange, 400, "INVALID_PAYMENT", "Dados do comprador ou do item ausentes");
            return;
        }
        JsonObject item = payment.getAsJsonArray("items").get(0).getAsJsonObject();
        String code = "boleto-" + lastId.incrementAndGet();
        boletos.put(code, ("Boleto " + code + "\nPagador: " + string(object(payment, "sender"), "name")
                + "\nValor: " + string(item, "amount") + "\n").getBytes(StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("paymentLink", server.url() + "/checkout/v1/boleto/" + code);
        server.send(exchange, 200, answer);
    }

    private void downloadBoleto(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] file = boletos.get(path.substring(path.lastIndexOf('/') + 1));
        if (file == null) {
            server.error(exchange, 404, "BOLETO_NOT_FOUND", "Boleto não encontrado");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, file.length);
        OutputStream out = exchange.getResponseBody();
        out.write(file);
        out.close();
    }
}
