/*
 * STAND-IN, part of the stand-in remote service (see StandInServer): the register endpoints. The
 * accounts they create are kept in memory for the other endpoints to find; postal codes come from
 * postal-codes.csv beside this file.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RegisterEndpoints {

    /** The e-mail in use codes that the account screen tests: a wallet account's, the platform's only. */
    static final String EMAIL_REGISTERED = "2002";
    static final String EMAIL_REGISTERED_ON_THE_PLATFORM = "2008";
    /** The register type of a buyer, whose account is the wallet's; other accounts are the platform's only. */
    static final int WALLET_ACCOUNT = 16;
    /** A CPF or CNPJ takes up to this many accounts. */
    static final int ACCOUNTS_PER_DOCUMENT = 5;

    /** An account as the register request made it, with the durable tokens of its cards. */
    public static class Account {
        final JsonObject data;
        final int registerType;
        public final List<String> cardTokens = new ArrayList<>();

        Account(JsonObject data, int registerType) {
            this.data = data;
            this.registerType = registerType;
        }

        public String get(String field) {
            JsonElement value = data.get(field);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    private final StandInServer server;
    private final AtomicInteger lastId = new AtomicInteger();
    /** Accounts by e-mail. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Session tokens, with the e-mail of their account. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String[]> postalCodes = new HashMap<>();

    RegisterEndpoints(StandInServer server) throws IOException {
        this.server = server;
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("postal-codes.csv"), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] fields = line.split(";");
            postalCodes.put(fields[0], fields);
        }
        reader.close();
        server.route("/register/v1/email", this::checkEmail);
        server.route("/register/v1/cpf/", exchange -> checkDocument(exchange, "cpf"));
        server.route("/register/v1/cnpj/", exchange -> checkDocument(exchange, "cnpj"));
        server.route("/register/v1/postal-code/", this::postalCode);
        server.route("/register/v1/account", this::createAccount);
    }

    /** A new session token for the account of this e-mail. */
    String openSession(String email) {
        String token = "session-" + lastId.incrementAndGet();
        sessions.put(token, email);
        return token;
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private void checkEmail(HttpExchange exchange) throws IOException {
        Account account = accounts.get(String.valueOf(server.query(exchange).get("email")));
        if (account != null && account.registerType != WALLET_ACCOUNT) {
            server.error(exchange, 409, EMAIL_REGISTERED_ON_THE_PLATFORM, "E-mail cadastrado na plataforma");
        } else if (account != null) {
            server.error(exchange, 409, EMAIL_REGISTERED, "E-mail já cadastrado");
        } else {
            server.send(exchange, 200, new JsonObject());
        }
    }

    /** The e-mails of the accounts with this document, and whether it may take one more. */
    private void checkDocument(HttpExchange exchange, String field) throws IOException {
        String document = lastSegment(exchange);
        JsonArray linkedEmails = new JsonArray();
        for (Account account : accounts.values()) {
            if (document.equals(account.get(field))) {
                linkedEmails.add(account.get("email"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("linkedEmails", linkedEmails);
        answer.addProperty("registrationEnabled", linkedEmails.size() < ACCOUNTS_PER_DOCUMENT);
        server.send(exchange, 200, answer);
    }

    void postalCode(HttpExchange exchange) throws IOException {
        String[] fields = postalCodes.get(lastSegment(exchange));
        if (fields == null) {
            server.error(exchange, 404, "POSTAL_CODE_NOT_FOUND", "CEP não encontrado");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("address", fields[1]);
        answer.addProperty("district", fields[2]);
        answer.addProperty("city", fields[3]);
        answer.addProperty("state", fields[4]);
        server.send(exchange, 200, answer);
    }

    /**
     * Stores the account, and its card when the request carries one, and opens its session. A
     * buyer's account completes one that the platform only had.
     */
    private void createAccount(HttpExchange exchange) throws IOException {
        JsonObject data = server.readJson(exchange).getAsJsonObject();
        Account account = new Account(data, Integer.parseInt(server.query(exchange).get("registerType")));
        String email = account.get("email");
        if (email == null || email.isEmpty() || account.get("password") == null) {
            server.error(exchange, 400, "INVALID_ACCOUNT", "E-mail e senha são obrigatórios");
            return;
        }
        Account existing = accounts.get(email);
        if (existing != null && (existing.registerType == WALLET_ACCOUNT || account.registerType != WALLET_ACCOUNT)) {
            server.error(exchange, 409, EMAIL_REGISTERED, "E-mail já cadastrado");
            return;
        }
        accounts.put(email, account);
        JsonElement card = data.get("psCardResult");
        if (card != null && card.isJsonObject() && card.getAsJsonObject().has("token")) {
            account.cardTokens.add(card.getAsJsonObject().get("token").getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("token", openSession(email));
        server.send(exchange, 201, answer);
    }
}
