/*
 * Retrofit interface for device identification; the call sends a bearer Authorization header and a
 * request body.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface API {

    @POST("/dna/v1/device")
    Call<DnaServerResponse> createDeviceIdentifier(@Header("Authorization") String bearer, @Body DnaServerRequest request);
}
