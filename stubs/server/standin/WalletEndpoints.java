/*
 * STAND-IN, part of the stand-in remote service (see StandInServer): the wallet endpoints. They
 * sign in to the accounts of the register endpoints and pay with the cards that the card endpoints
 * tokenised and validated.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class WalletEndpoints {

    static final String SESSION_EXPIRED = "SESSION_EXPIRED";

    private final StandInServer server;
    private final AtomicInteger lastTransaction = new AtomicInteger();

    WalletEndpoints(StandInServer server) {
        this.server = server;
        server.route("/wallet/v1/login", this::login);
        server.route("/wallet/v1/password/forgot", this::forgotPassword);
        server.route("/wallet/v1/platform-data", this::platformData);
        server.route("/wallet/v1/cards", this::cards);
        server.route("/wallet/v1/payment", this::pay);
    }

    private static String string(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The account of the request's e-mail when the password is its own, else null after a 401 answer. */
    private RegisterEndpoints.Account signIn(HttpExchange exchange) throws IOException {
        JsonObject request = server.readJson(exchange).getAsJsonObject();
        RegisterEndpoints.Account account = server.register.accounts.get(String.valueOf(string(request, "email")));
        if (account == null || !account.get("password").equals(string(request, "password"))) {
            server.error(exchange, 401, "INVALID_CREDENTIALS", "E-mail ou senha incorretos");
            return null;
        }
        return account;
    }

    /** The account of the request's session, else null after a 401 answer. */
    private RegisterEndpoints.Account session(HttpExchange exchange) throws IOException {
        String email = server.register.sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        if (email == null) {
            server.error(exchange, 401, SESSION_EXPIRED, "Sua sessão expirou. Entre novamente.");
            return null;
        }
        return server.register.accounts.get(email);
    }

    /** A wallet account gets a session and its names; an account of the platform only, its status alone. */
    private void login(HttpExchange exchange) throws IOException {
        RegisterEndpoints.Account account = signIn(exchange);
        if (account == null) {
            return;
        }
        JsonObject answer = new JsonObject();
        if (account.registerType != RegisterEndpoints.WALLET_ACCOUNT) {
            answer.addProperty("status", "REGISTERED_ON_PLATFORM_ONLY");
        } else {
            String name = account.get("userName");
            answer.addProperty("token", server.register.openSession(account.get("email")));
            answer.addProperty("status", "REGISTERED");
            answer.addProperty("displayName", name.split(" ")[0]);
            answer.addProperty("userName", name);
        }
        server.send(exchange, 200, answer);
    }

    private void forgotPassword(HttpExchange exchange) throws IOException {
        JsonObject request = server.readJson(exchange).getAsJsonObject();
        if (server.register.accounts.containsKey(String.valueOf(string(request, "email")))) {
            server.send(exchange, 200, new JsonObject());
        } else {
            server.error(exchange, 404, "ACCOUNT_NOT_FOUND", "E-mail não cadastrado");
        }
    }

    /** What the account holds, to complete a registration. */
    private void platformData(HttpExchange exchange) throws IOException {
        RegisterEndpoints.Account account = signIn(exchange);
        if (account == null) {
            return;
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("cpf", account.get("cpf"));
        detail.addProperty("postalCode", account.get("postalCode"));
        detail.addProperty("street", account.get("address"));
        detail.addProperty("number", account.get("addressNumber"));
        detail.addProperty("complement", account.get("addressDetail"));
        detail.addProperty("district", account.get("district"));
        detail.addProperty("city", account.get("city"));
        detail.addProperty("federationUnit", account.get("govState"));
        JsonObject answer = new JsonObject();
        answer.addProperty("name", account.get("userName"));
        answer.addProperty("email", account.get("email"));
        answer.addProperty("password", account.get("password"));
        answer.add("userDetail", detail);
        server.send(exchange, 200, answer);
    }

    /** The account's cards: what may be shown, the token, and the pre-approval code once validated. */
    private void cards(HttpExchange exchange) throws IOException {
        RegisterEndpoints.Account account = session(exchange);
        if (account == null) {
            return;
        }
        JsonElement registered = account.data.get("psCardResult");
        JsonArray cards = new JsonArray();
        for (String token : account.cardTokens) {
            CardEndpoints.Card card = server.cards.durableCard(token);
            String preApprovalCode = server.cards.preApprovalCode(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("preApprovalCode", preApprovalCode);
            answer.addProperty("verified", preApprovalCode != null);
            answer.addProperty("operator", card.brand);
            answer.addProperty("holderNumber", card.number.substring(card.number.length() - 4));
            answer.addProperty("holderName", registered.getAsJsonObject().get("holderName").getAsString());
            answer.addProperty("expirationDate", card.expiry);
            answer.addProperty("codTemplate", card.brand);
            answer.addProperty("cardToken", token);
            cards.add(answer);
        }
        JsonObject operation = new JsonObject();
        operation.addProperty("error", false);
        JsonObject answer = new JsonObject();
        answer.add("operationResult", operation);
        answer.add("cards", cards);
        server.send(exchange, 200, answer);
    }

    /** A payment with a validated card of the account: APPROVED when the card passes, else CANCELLED. */
    private void pay(HttpExchange exchange) throws IOException {
        RegisterEndpoints.Account account = session(exchange);
        if (account == null) {
            return;
        }
        String code = string(server.readJson(exchange).getAsJsonObject(), "preApprovalCode");
        CardEndpoints.Card card = null;
        for (String token : account.cardTokens) {
            if (code != null && code.equals(server.cards.preApprovalCode(token))) {
                card = server.cards.preApprovedCard(code);
            }
        }
        if (card == null) {
            server.error(exchange, 404, "CARD_NOT_FOUND", "Cartão não encontrado na conta");
            return;
        }
        boolean approved = CardEndpoints.approves(card, card.cvv);
        JsonObject answer = new JsonObject();
        answer.addProperty("transactionCode", "transaction-" + lastTransaction.incrementAndGet());
        answer.addProperty("status", approved ? "APPROVED" : "CANCELLED");
        answer.addProperty("message", approved ? "Pagamento aprovado" : "Pagamento cancelado");
        server.send(exchange, 200, answer);
    }
}
