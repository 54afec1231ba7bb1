/*
 * STAND-IN, part of the stand-in remote service (see StandInServer): the card data (DF) endpoints
 * and the card validation endpoints, computed from the requests and kept in memory.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public class CardEndpoints {

    /** A card as the DF tokens bind it; its expiry as MM/YY. */
    static class Card {
        final String number;
        final String brand;
        final String cvv;
        final String expiry;

        Card(String number, String brand, String cvv, String expiry) {
            this.number = number;
            this.brand = brand;
            this.cvv = cvv;
            this.expiry = expiry;
        }
    }

    private final StandInServer server;
    private final KeyPair keyPair;
    private final AtomicInteger lastId = new AtomicInteger();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Card> durableTokens = new ConcurrentHashMap<>();
    private final Map<String, Card> transientTokens = new ConcurrentHashMap<>();
    /** Approved validations: the card, with the CVV it was validated with, by pre-approval code. */
    private final Map<String, Card> preApprovals = new ConcurrentHashMap<>();
    /** The pre-approval code of each validated durable token. */
    private final Map<String, String> verifiedTokens = new ConcurrentHashMap<>();

    CardEndpoints(StandInServer server) throws IOException {
        this.server = server;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.route("/checkout/v1/df/session", this::startSession);
        server.route("/df-fe/mvc/creditcard/v1/getPublicKey", this::publicKey);
        server.route("/df-fe/mvc/creditcard/v1/getBin", this::bin);
        server.route("/df-fe/mvc/creditcard/v1/token/getDurable/cc", this::durableToken);
        server.route("/df-fe/mvc/creditcard/v1/token/getToken/durable", this::transientToken);
        server.route("/wallet/v1/card/validator", this::validate);
        server.route("/wallet/v1/card/pre-approval", this::preApproval);
    }

    /** The brand of a card number by its BIN, or null for one no brand has. */
    static String brand(String number) {
        if (number.startsWith("4")) {
            return "visa";
        } else if (number.matches("5[1-5].*")) {
            return "mastercard";
        } else if (number.matches("3[47].*")) {
            return "amex";
        }
        return null;
    }

    static int cvvSize(String brand) {
        return "amex".equals(brand) ? 4 : 3;
    }

    /** A card passes when its number passes the Luhn check and the CVV, when given, has its brand's length. */
    static boolean approves(Card card, String cvv) {
        int sum = 0;
        for (int i = 0; i < card.number.length(); i++) {
            int digit = card.number.charAt(card.number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0 && (cvv == null || cvv.length() == cvvSize(card.brand));
    }

    /** The card of a durable token, or null. */
    Card durableCard(String durableToken) {
        return durableToken == null ? null : durableTokens.get(durableToken);
    }

    /** The pre-approval code of a durable token's card, or null while it is not validated. */
    String preApprovalCode(String durableToken) {
        return verifiedTokens.get(durableToken);
    }

    /** The card of a pre-approval code, with the CVV it was validated with, or null. */
    Card preApprovedCard(String preApprovalCode) {
        return preApprovalCode == null ? null : preApprovals.get(preApprovalCode);
    }

    /** The card and CVV of a transient token, or null. */
    Card transientCard(String transientToken) {
        return transientToken == null ? null : transientTokens.get(transientToken);
    }

    private void startSession(HttpExchange exchange) throws IOException {
        String dfToken = "df-" + lastId.incrementAndGet();
        String owner = "owner-" + lastId.incrementAndGet();
        sessions.put(dfToken, owner);
        JsonObject answer = ok();
        answer.addProperty("dfToken", dfToken);
        answer.addProperty("accessID", owner);
        server.send(exchange, 200, answer);
    }

    /** The query of a DF request whose session is known, else null after a 401 answer. */
    private Map<String, String> sessionQuery(HttpExchange exchange) throws IOException {
        Map<String, String> query = server.query(exchange);
        String owner = sessions.get(String.valueOf(query.get("tk")));
        if (owner == null || !owner.equals(query.get("owner"))) {
            server.error(exchange, 401, "INVALID_SESSION", "Unknown DF session");
            return null;
        }
        return query;
    }

    private void publicKey(HttpExchange exchange) throws IOException {
        if (sessionQuery(exchange) != null) {
            RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
            JsonObject answer = new JsonObject();
            answer.addProperty("modulus", key.getModulus().toString(16));
            answer.addProperty("exponent", key.getPublicExponent().toString(16));
            server.send(exchange, 200, answer);
        }
    }

    private void bin(HttpExchange exchange) throws IOException {
        Map<String, String> query = sessionQuery(exchange);
        if (query != null) {
            String number = query.get("creditCard");
            String brand = brand(number);
            JsonObject bin = new JsonObject();
            bin.addProperty("bin", Integer.parseInt(number.substring(0, Math.min(6, number.length()))));
            if (brand != null) {
                JsonObject brandName = new JsonObject();
                brandName.addProperty("name", brand);
                bin.add("brand", brandName);
                bin.addProperty("cvvSize", cvvSize(brand));
            }
            JsonObject answer = new JsonObject();
            answer.add("bin", bin);
            server.send(exchange, 200, answer);
        }
    }

    /** Decrypts the number, checks its brand and expiry and binds a new durable token to it. */
    private void durableToken(HttpExchange exchange) throws IOException {
        Map<String, String> query = sessionQuery(exchange);
        if (query == null) {
            return;
        }
        String number;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            number = new String(cipher.doFinal(Base64.getDecoder().decode(query.get("encrypted-cc"))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            server.error(exchange, 400, "INVALID_ENCRYPTED_CARD", "The card number cannot be decrypted");
            return;
        }
        String brand = brand(number);
        if (brand == null || !brand.equals(query.get("brand"))) {
            server.error(exchange, 400, "INVALID_BRAND", "The brand is not the card's");
            return;
        }
        Calendar now = Calendar.getInstance();
        int month;
        int year;
        try {
            month = Integer.parseInt(query.get("expMonth"));
            year = Integer.parseInt(query.get("expYear"));
            if (year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
                server.error(exchange, 400, "EXPIRED_CARD", "The card has expired");
                return;
            }
        } catch (NumberFormatException e) {
            server.error(exchange, 400, "INVALID_EXPIRY", "The expiry is not a month and year");
            return;
        }
        String token = "durable-" + lastId.incrementAndGet();
        durableTokens.put(token, new Card(number, brand, null, String.format("%02d/%02d", month, year % 100)));
        JsonObject answer = new JsonObject();
        answer.addProperty("durableToken", token);
        server.send(exchange, 200, answer);
    }

    private void transientToken(HttpExchange exchange) throws IOException {
        Map<String, String> query = sessionQuery(exchange);
        if (query == null) {
            return;
        }
        Card card = durableCard(query.get("durableToken"));
        if (card == null) {
            server.error(exchange, 404, "INVALID_TOKEN", "Unknown durable token");
            return;
        }
        String token = "transient-" + lastId.incrementAndGet();
        transientTokens.put(token, new Card(card.number, card.brand, query.get("cvv"), card.expiry));
        JsonObject answer = new JsonObject();
        answer.addProperty("transientToken", token);
        server.send(exchange, 200, answer);
    }

    /** Validation of the card of a durable token, with its CVV on the /cvv path. */
    private void validate(HttpExchange exchange) throws IOException {
        JsonObject request = server.readJson(exchange).getAsJsonObject();
        String durableToken = string(request.get("cardToken"));
        Card card = durableCard(durableToken);
        if (card == null) {
            server.error(exchange, 404, "CARD_NOT_FOUND", "Unknown card");
            return;
        }
        String cvv = null;
        if (exchange.getRequestURI().getPath().endsWith("/cvv")) {
            cvv = request.has("cvv") ? request.get("cvv").getAsString() : "";
        }
        if (approves(card, cvv)) {
            String code = "pre-approval-" + lastId.incrementAndGet();
            preApprovals.put(code, new Card(card.number, card.brand, cvv, card.expiry));
            verifiedTokens.put(durableToken, code);
            server.send(exchange, 200, validation("APPROVED", code, "Card approved"));
        } else {
            server.send(exchange, 200, validation("REFUSED", null, "Card refused"));
        }
    }

    private void preApproval(HttpExchange exchange) throws IOException {
        String code = string(server.readJson(exchange).getAsJsonObject().get("preApprovalCode"));
        if (preApprovedCard(code) == null) {
            server.error(exchange, 404, "PRE_APPROVAL_NOT_FOUND", "Unknown pre-approval code");
        } else {
            server.send(exchange, 200, validation("APPROVED", code, "Card approved"));
        }
    }

    private JsonObject validation(String status, String code, String message) {
        JsonObject answer = ok();
        answer.addProperty("status", status);
        answer.addProperty("preApprovalCode", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject ok() {
        JsonObject status = new JsonObject();
        status.addProperty("status", "OK");
        JsonObject answer = new JsonObject();
        answer.add("operationResult", status);
        return answer;
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
