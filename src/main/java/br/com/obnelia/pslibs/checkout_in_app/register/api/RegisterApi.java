/*
 * Retrofit interface of the register endpoints: e-mail, CPF and CNPJ checks, postal code lookup
 * and account creation. The document and the CEP go into the URL path, the e-mail and register
 * type into the query, and the account data into the body. The presenters reach it through
 * SafePayRegister.getApi().
 */
package br.com.obnelia.pslibs.checkout_in_app.register.api;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.CreateResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.DocumentValidationResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.PostalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RegisterApi {

    @GET("register/v1/email")
    Call<BaseResponseVO> validateEmail(@Query("email") String email);

    @GET("register/v1/cpf/{cpf}")
    Call<DocumentValidationResponseVO> validateCpf(@Path("cpf") String cpf);

    @GET("register/v1/cnpj/{cnpj}")
    Call<DocumentValidationResponseVO> validateCnpj(@Path("cnpj") String cnpj);

    @GET("register/v1/postal-code/{cep}")
    Call<PostalCodeResponseVO> searchPostalCode(@Path("cep") String cep);

    @POST("register/v1/account")
    Call<CreateResponseVO> createAccount(@Query("registerType") int registerType, @Body RegisterData data);
}
