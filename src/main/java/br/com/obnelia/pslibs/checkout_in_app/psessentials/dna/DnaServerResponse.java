package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

/**
 * The server's answer to a device identification request.
 */
public class DnaServerResponse {

    private String id;

    public String getId() {
        return id;
    }
}
