package br.com.obnelia.pslibs.checkout_in_app.register.util;

import br.com.obnelia.pslibs.checkout_in_app.register.api.Configuration;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils<T> {

    /**
     * Parse of the api error
     *
     * @param response retrofit2 with the error
     * @return BaseResponseVO with the params of the parsed error
     * */
    public BaseResponseVO parseError(Response<T> response) {

        // Reads the error body with the converter from the shared Retrofit instance. The error
        // payload must therefore map onto BaseResponseVO.
        Converter<ResponseBody, BaseResponseVO> converter = Configuration.retrofit.responseBodyConverter(BaseResponseVO.class, new Annotation[0]);
        BaseResponseVO error;

        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            // An unreadable body gives an empty BaseResponseVO instead of throwing, so callers
            // still get an object when an IOException occurs.
            return new BaseResponseVO();
        }

        return error;
    }
}
