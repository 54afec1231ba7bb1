/*
 * Obtains a device identification. It returns one already held in DnaStorage; otherwise it builds
 * a request from DeviceAnalyzer data and sends it asynchronously through Retrofit. On a successful
 * reply it stores the new DnaId before reporting it to a DnaListener. Results of a network request
 * reach the caller only through the listener callbacks, which run once the call completes.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import android.content.Context;
import android.support.annotation.Keep;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Keep
public class DnaManager {

    /**
     * When a stored id exists it is returned directly and the listener is never called. Otherwise
     * a new request starts with an empty library version.
     */
    public static DnaId askForIdentification(Context context, String bearer, final DnaListener dnaListener) throws IdentificationNotFoundException {
        DnaId dnaId;
        if ((dnaId = DnaStorage.get(context)) == null) {
            dnaId = requestNewIdentification(context, "", bearer, dnaListener);
        }
        return dnaId;
    }

    public static DnaId requestNewIdentification(final Context context, final String versionLibApp, final String bearer, final DnaListener dnaListener) {
        final Call<DnaServerResponse> call;

        DnaServerRequest dnaServerRequest = DnaRequester.createRequest(new DeviceAnalyzer(context));
        dnaServerRequest.setVersionLib(versionLibApp);

        // Single-element arrays let the anonymous callback write results into effectively final
        // locals.
        final DnaServerResponse[] dnaServerResponse = {null};
        final DnaId[] dnaId = {null};

        call = Configuration.getApi(API.class).createDeviceIdentifier(bearer, dnaServerRequest);

        call.enqueue(new Callback<DnaServerResponse>() {
            @Override
            public void onResponse(Call<DnaServerResponse> call, Response<DnaServerResponse> response) {
                // Runs for every HTTP response: an error status goes to onDnaFail. The id is
                // stored before the listener is notified.
                if (!response.isSuccessful()) {
                    // An error status is reported as the code followed by the reason, for example
                    // "404 Not Found".
                    dnaListener.onDnaFail(response.code() + " " + response.message());
                    return;
                }
                dnaServerResponse[0] = response.body();
                dnaId[0] = new DnaId(dnaServerResponse[0]);
                DnaStorage.set(dnaId[0], context);
                dnaListener.onDnaSuccess(dnaId[0]);
            }

            @Override
            public void onFailure(Call<DnaServerResponse> call, Throwable t) {
                // Wrapping t yields a message equal to t.toString(), for example
                // "java.net.SocketTimeoutException: timeout".
                dnaListener.onDnaFail(new Exception(t).getMessage());
            }

        });
        return dnaId[0];
    }

    /**
     * Builds the same device request as requestNewIdentification, but without a library version
     * and without sending it.
     */
    public static DnaServerRequest getDnaServerRequest(final Context context){
        return DnaRequester.createRequest(new DeviceAnalyzer(context));
    }

    public interface DnaListener{
        void onDnaSuccess(DnaId dnaId);
        void onDnaFail(String error);
    }

}
