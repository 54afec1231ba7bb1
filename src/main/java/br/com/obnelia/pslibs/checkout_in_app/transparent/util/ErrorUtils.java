/*
 * Turns a Retrofit error body into a ResponseVO using the converter of the shared
 * Configuration.retrofit instance, which must be initialised before parseError runs.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.util;

import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.ResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.api.Configuration;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ErrorUtils<T> {

    public ResponseVO parseError(ResponseBody errorBody) {

        Converter<ResponseBody, ResponseVO> converter =
                Configuration.retrofit
                        .responseBodyConverter(ResponseVO.class, new Annotation[0]);

        ResponseVO error;

        try {
            error = converter.convert(errorBody);
        } catch (IOException e) {
            // An IOException during conversion yields a blank ResponseVO with default field values
            // instead of propagating.
            error = new ResponseVO();
        }

        return error;
    }
}
