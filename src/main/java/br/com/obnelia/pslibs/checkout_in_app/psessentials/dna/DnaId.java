package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

/**
 * The device id given by the server and the time it was received (milliseconds, as text).
 */
public class DnaId {

    private final String mId;
    private final String mLastUpdate;

    public DnaId(DnaServerResponse response) {
        this(response.getId(), String.valueOf(System.currentTimeMillis()));
    }

    public DnaId(String id, String lastUpdate) {
        mId = id;
        mLastUpdate = lastUpdate;
    }

    public boolean isEmpty() {
        return mId == null || mId.isEmpty();
    }

    public String getId() {
        return mId;
    }

    public String getLastUpdate() {
        return mLastUpdate;
    }
}
