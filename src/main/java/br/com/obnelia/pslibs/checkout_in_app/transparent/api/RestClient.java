/*
 * Runs the checkout network calls for card payments, billets, installment quotes, postal code
 * lookups and device data, and reports each outcome to a caller listener, mostly on the Android
 * main thread. A card payment is one RxJava chain. It starts a session, fetches a modulus and
 * exponent, encrypts the card number with them, looks up the card brand, gets a durable token and
 * then a transient token with the CVV, and submits the payment. The returned transaction code is
 * then polled until its status settles or the retry limit is reached. Session token, owner,
 * encrypted card, seller, listener and retry counter are instance fields shared by these steps.
 * For that reason initApi must run before any request, and each payment call replaces the values
 * left by the previous one.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.obnelia.pslibs.checkout_in_app.BuildConfig;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaManager;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaServerRequest;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaServerResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.crypt.RSACrypt;
import br.com.obnelia.pslibs.checkout_in_app.transparent.exception.CheckStatusTimeoutException;
import br.com.obnelia.pslibs.checkout_in_app.transparent.exception.InvalidCardException;
import br.com.obnelia.pslibs.checkout_in_app.transparent.exception.PaymentCanceledException;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.NotifyProcess;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSDownloadBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSInstallmentsListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSSearchAddressListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.ErrorUtils;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.FileUtil;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.AddressVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.BaseDFResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.CardBrandResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.CreditCard;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.CreditCardHolder;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.DFStartSessionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.InstallmentVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.ItemVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.ModulusExponentVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSBilletRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentsResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSTransparentDefaultRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentBilletVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentCheckStatusResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentCheckStatusVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentRequestVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentTransparentDefaultVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PhoneVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PostalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.ResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.SellerVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.SenderVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import static br.com.obnelia.pslibs.checkout_in_app.transparent.util.ErrorCode.CANCELED_PAYMENT;
import static br.com.obnelia.pslibs.checkout_in_app.transparent.util.ErrorCode.FAILURE_CARD_BRAND;
import static br.com.obnelia.pslibs.checkout_in_app.transparent.util.ErrorCode.NETWORK_ERROR;
import static br.com.obnelia.pslibs.checkout_in_app.transparent.util.ErrorCode.TIMEOUT_ERRROR;
import static br.com.obnelia.pslibs.checkout_in_app.transparent.util.ErrorCode.UNKNOWN_ERROR;
import static br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse.Status.FAIL;
import static br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse.Status.SUCCESS;
import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;
import static io.reactivex.schedulers.Schedulers.io;

/**
 * One instance holds the state of one card payment at a time. The listener and seller stored by
 * payGateway or payDefault are the ones that the status polling and handleError report to.
 */
public class RestClient {

    /**
     * Sent as the currency of both the billet payment built in generateBooklet and the card
     * payment built in getPaymentData.
     */
    private static final String CURRENCY = "BRL";
    /**
     * Payment method value used only by getPaymentData, so every payDefault request is a card
     * payment.
     */
    private static final String METHOD_CREDIT_CARD = "creditCard";
    /**
     * Payment method value used only by generateBooklet.
     */
    private static final String METHOD_BILLET = "boleto";
    /**
     * Mode value set by both payment builders, billet and card alike.
     */
    private static final String DEFAULT_MODE = "default";
    /**
     * Delay in milliseconds between a WAITING_PAYMENT answer and the next status poll of the same
     * transaction.
     */
    private static final long TIME_INTERVAL_REQUEST_CHECK_PAYMENT_TRANSACTION = 3500L;

    /**
     * Passed as the last argument of every apiDf call in this class, so all data-service requests
     * carry the same origin tag.
     */
    private final String ORIGIN = "pagseguro-checkout-wallet";
    /**
     * Highest counter value that still allows a retry. Because retryCheckPayment compares with <=,
     * counter values 0 through 8 each allow one retry. That gives up to nine delayed retries after
     * the first poll, ten polls in all, before the timeout error.
     */
    private final int MAX_RETRY_CHECK_PAYMENT_TRANSACTION = 8;

    /**
     * Set by payGateway and payDefault. checkPayment reads it to build each status poll, and
     * processPay reads it to build the payment request.
     */
    private SellerVO sellerVO;
    /**
     * Written by generateCrypt in the modulus step and read by the durable-token step of the same
     * chain. It stays null until a chain has reached the modulus step.
     */
    private String ccCrypt;
    /**
     * Access id from startDFSession, stored in the first step of a payment chain and reused by
     * each later apiDf call of that chain.
     */
    private String owner;
    /**
     * Session token from startDFSession, stored and reused in the same way as owner.
     */
    private String token;
    /**
     * Counts the status polls of the payment being checked. retryCheckPayment increments it, and
     * each payment's code resets it when its polling starts.
     */
    private int retryCheckApproveCard = 0;
    /**
     * Main service for sessions, payments, status polls, billets, installments, postal codes and
     * downloads. It is null until initApi runs, so any request made before that fails with a
     * NullPointerException when the call is made.
     */
    private API api;
    /**
     * Separate service for the session-bound card steps: modulus and exponent, brand lookup,
     * durable token and transient token.
     */
    private API apiDf;
    /**
     * Replaced on each payGateway or payDefault call. subscribeCheck and handleError report the
     * payment outcome to whichever listener was stored last.
     */
    private PSCheckoutListener psCheckoutListener;

    /**
     * Fetches both service objects from Configuration and returns this, so creation and setup can
     * be chained in one expression before any request.
     */
    public RestClient initApi () {

		api = Configuration.getApi();
		apiDf = Configuration.getApiDF();
		return this;
	}

	/**
	 * Stores the listener and seller before starting the chain, because the chain's last step and
	 * the later status polling read them from fields. It returns at once, and the outcome reaches
	 * the listener later on the main thread.
	 */
	public void payGateway(String dna, SellerVO seller, final PSCheckoutRequest psCheckoutRequest,
                           PSCheckoutListener listener) {

        psCheckoutListener = listener;
        sellerVO = seller;

        processPay(psCheckoutRequest, dna);
    }

    /**
     * Same entry point as payGateway, but the request carries sender, address and holder data, so
     * the payment is built by processPayDefault through the payment builder.
     */
    public void payDefault(String dna, SellerVO seller,
                           final PSTransparentDefaultRequest psTransparentDefaultRequest,
                           PSCheckoutListener listener) {

        psCheckoutListener = listener;
        sellerVO = seller;

        processPayDefault(dna, seller, psTransparentDefaultRequest);
    }

    /**
     * Builds the device data from the context and tags it with the session id and the library name
     * and version joined by a colon. notifyProcess gets the server's id on success or null on any
     * error. The chain has no observeOn, so the callback is not moved to the main thread and must
     * not touch views directly.
     */
    public void getDNA(Context context, final String sessionId, final NotifyProcess notifyProcess) {

        DnaServerRequest dna = DnaManager.getDnaServerRequest(context);
        dna.setId(sessionId);
        dna.setVersionLib(BuildConfig.LIB_NAME + ":" + BuildConfig.LIB_VERSION);

        api
            .createDeviceIdentifier(dna)
                .subscribeOn(io())
                .subscribe(new Observer<DnaServerResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Null is the only failure signal; the cause of the error is dropped here.
                        notifyProcess.notifyProcess(null);
                    }
                    @Override
                    public void onNext(DnaServerResponse value) {
                        // The server-assigned id, not the session id that was sent, is what the
                        // caller receives.
                        notifyProcess.notifyProcess(value.getId());
                    }
                });
    }

    /**
     * The card fields are read up front into finals so the anonymous step functions can use them.
     * Each flatMap starts only after the previous response arrives. An exception thrown in any
     * step, or a failed request, skips the remaining steps and reaches the onError of subscribe().
     */
    private void processPay(final PSCheckoutRequest psCheckoutRequest, final String dna) {

        final String creditCard = psCheckoutRequest.getCreditCard();
        final String expMonth = psCheckoutRequest.getExpMonth();
        final String expYear = psCheckoutRequest.getExpYear();
        final String cvv = psCheckoutRequest.getCvv();
        final Double amountPayment = psCheckoutRequest.getAmountPayment();
        final String descriptionPayment = psCheckoutRequest.getDescriptionPayment();
        final int installments = psCheckoutRequest.getInstallments();
        final String quantity = psCheckoutRequest.getQuantity();

        api.startDFSession()
                .subscribeOn(io())
                .flatMap(new Function<DFStartSessionResponseVO, Observable<ModulusExponentVO>>() {
                    @Override
                    public Observable<ModulusExponentVO> apply (DFStartSessionResponseVO dfStartSessionResponseVO)
                        throws Exception {

                        // Storing token and owner in fields lets the later steps, which are
                        // separate function objects, send the same session values.
                        token = dfStartSessionResponseVO.getDfToken();
                        owner = dfStartSessionResponseVO.getAccessID();

                        return apiDf.modulusExponent(token, owner, ORIGIN);
                    }
                })
                .flatMap(new Function<ModulusExponentVO, Observable<CardBrandResponseVO>>() {
                    @Override
                    public Observable<CardBrandResponseVO> apply (ModulusExponentVO modulusExponentVO)
                        throws Exception {

                        // Must run before the durable-token step, which reads the ccCrypt field
                        // set here instead of a returned value.
                        generateCrypt(creditCard, modulusExponentVO.getModulus(), modulusExponentVO.getExponent());

                        return apiDf.cardBrand(creditCard, token, owner, ORIGIN);
                    }
                })
                .flatMap(new Function<CardBrandResponseVO, Observable<BaseDFResponseVO>>() {
                    @Override
                    public Observable<BaseDFResponseVO> apply (CardBrandResponseVO cardBrandResponseVO) throws Exception {

                        // validateBrand throws InvalidCardException when the brand is missing.
                        // That ends the chain, and handleError maps it to FAILURE_CARD_BRAND.
                        String brand = validateBrand(cardBrandResponseVO);

                        // A two-digit year is widened, so "27" becomes "2027". A year of any other
                        // length, such as "2027", passes unchanged.
                        return apiDf.dfDurableToken(token, owner, brand, expMonth,
                                    expYear.length() ==2 ? "20"+expYear : expYear, true, ccCrypt, ORIGIN);
                    }
                })
                .flatMap(new Function<BaseDFResponseVO, Observable<BaseDFResponseVO>>() {
                    @Override
                    public Observable<BaseDFResponseVO> apply (BaseDFResponseVO baseDFResponseVO) throws Exception {

                        // Exchanges the durable token from the previous step, together with the
                        // CVV, for a transient token.
                        return apiDf.dfTransientTokenCheckout(token, owner, cvv, baseDFResponseVO.getDurableToken(), ORIGIN);
                    }
                })
                .flatMap(new Function<BaseDFResponseVO, Observable<PaymentResponseVO>>() {
                    @Override
                    public Observable<PaymentResponseVO> apply(BaseDFResponseVO baseDFResponseVO) throws Exception {
                        // Only this transient token, not the card data, goes into the payment
                        // request, along with the seller, amount, description, installment count,
                        // device hash and quantity.
                        String tokenTransient = baseDFResponseVO.getTransientToken();

                        PaymentRequestVO paymentRequestVO = new PaymentRequestVO(tokenTransient,
                                sellerVO, amountPayment, descriptionPayment, installments, dna, quantity);

                        return api.payGateway(paymentRequestVO);
                    }
                })
                .observeOn(mainThread())
                .subscribe(subscribe());
    }

    /**
     * Sends one status poll for the transaction code and the stored seller. subscribeCheck handles
     * the answer and may schedule another poll through retryCheckPayment.
     */
    private void checkPayment(final String transactionCode) {

        PaymentCheckStatusVO paymentCheckStatusVO = new PaymentCheckStatusVO();
        paymentCheckStatusVO.setTransactionCode(transactionCode);
        paymentCheckStatusVO.setSellerVO(sellerVO);

        api.checkPaymentStatus(paymentCheckStatusVO)
            .subscribeOn(io())
            .observeOn(mainThread())
            .subscribe(subscribeCheck(transactionCode));
    }

    /**
     * Terminal observer shared by processPay and processPayDefault. A payment response does not
     * end the flow: it resets the retry counter and starts the status polling.
     */
    private Observer subscribe() {

        return new Observer<PaymentResponseVO>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onComplete() {
            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Every chain failure, including a brand or HTTP error from an earlier step, is
                // turned into a listener failure here.
                handleError(e);
            }
            @Override
            public void onNext(PaymentResponseVO paymentResponseVO) {
                Log.i("SUCCESS", "TRANSACTION CODE: " + paymentResponseVO.getCode());
                // The reset must come before the first poll. Otherwise a count left over from an
                // earlier payment would shorten this payment's retries, or end them at once with a
                // timeout.
                retryCheckApproveCard = 0;
                checkPayment(paymentResponseVO.getCode());
            }
        };
    }

    /**
     * Captures the transaction code so that the success response and every retry carry it.
     */
    private Observer subscribeCheck(final String transactionCode) {
        return new Observer<PaymentCheckStatusResponseVO>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onComplete() {
            }
            @Override
            public void onError(Throwable e) {
                handleError(e);
            }
            @Override
            public void onNext(PaymentCheckStatusResponseVO paymentCheckStatusResponseVO) {
                switch (paymentCheckStatusResponseVO.getStatus()) {
                    // AVAILABLE and APPROVED both count as success. The listener gets SUCCESS with
                    // the transaction code and a fixed approval message.
                    case AVAILABLE:
                    case APPROVED:
                        psCheckoutListener.onSuccess(new PSCheckoutResponse(SUCCESS, transactionCode, "Pagamento Aprovado"));
                        break;
                    // A cancelled payment goes through handleError, which maps it to
                    // CANCELED_PAYMENT.
                    case CANCELLED:
                        handleError(new PaymentCanceledException());
                        break;
                    // Waiting schedules another poll or, once the counter passes the limit, a
                    // timeout failure.
                    case WAITING_PAYMENT:
                        retryCheckPayment(transactionCode);
                        break;
                }
            }
        };
    }

    /**
     * Worked trace: the counter is 0 after the payment response. Each WAITING_PAYMENT answer that
     * finds the counter at 8 or less increments it and schedules a poll. The answer that finds 9
     * raises CheckStatusTimeoutException instead, and handleError maps it to TIMEOUT_ERRROR. Nine
     * waits of 3500 ms put at least 31500 ms between the payment response and the timeout, plus
     * the request times.
     */
    private void retryCheckPayment(final String transactionCode) {
        if (retryCheckApproveCard <= MAX_RETRY_CHECK_PAYMENT_TRANSACTION) {
            retryCheckApproveCard++;

            // The pause sits between status polls, so each retry request goes out at least
            // 3500 ms after the previous answer, with the main thread free meanwhile.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPayment(transactionCode);
                }
            }, TIME_INTERVAL_REQUEST_CHECK_PAYMENT_TRANSACTION);
        } else {
            handleError(new CheckStatusTimeoutException());
        }
    }

    /**
     * Turns a throwable into a FAIL response for psCheckoutListener, and the first matching type
     * wins. The four known exception types get a fixed code and message from ErrorCode, while HTTP
     * errors carry the server's own code and message. UnknownHostException, raised when a host
     * name cannot be resolved, is reported as NETWORK_ERROR. Other exceptions, including other
     * IOExceptions, fall to UNKNOWN_ERROR.
     */
    private void handleError(Throwable throwable) {
        if (throwable instanceof UnknownHostException) {
            psCheckoutListener.onFailure(new PSCheckoutResponse(FAIL, NETWORK_ERROR.getCode(), NETWORK_ERROR.getMessage()));
        } else if (throwable instanceof PaymentCanceledException) {
            psCheckoutListener.onFailure(new PSCheckoutResponse(FAIL, CANCELED_PAYMENT.getCode(), CANCELED_PAYMENT.getMessage()));
        } else if (throwable instanceof CheckStatusTimeoutException) {
            psCheckoutListener.onFailure(new PSCheckoutResponse(FAIL, TIMEOUT_ERRROR.getCode(), TIMEOUT_ERRROR.getMessage()));
        } else if (throwable instanceof InvalidCardException) {
            psCheckoutListener.onFailure(new PSCheckoutResponse(FAIL, FAILURE_CARD_BRAND.getCode(), FAILURE_CARD_BRAND.getMessage()));
        }  else if (throwable instanceof HttpException) {
            // The error body of the failed HTTP response is parsed into ResponseVO, so the caller
            // sees the server's errorCode and message rather than the HTTP status.
            ResponseBody responseBody = ((HttpException) throwable).response().errorBody();
            ErrorUtils<ResponseVO> errorUtils = new ErrorUtils<>();
            ResponseVO result = errorUtils.parseError(responseBody);

            psCheckoutListener.onFailure(new PSCheckoutResponse(FAIL, result.getErrorCode(), result.getMessage()));
        } else {
            psCheckoutListener.onFailure(new PSCheckoutResponse(FAIL, UNKNOWN_ERROR.getCode(), UNKNOWN_ERROR.getMessage()));
        }
    }

    /**
     * Stores the encrypted card number in ccCrypt instead of returning it. The durable-token step
     * of the same chain reads that field.
     */
    private void generateCrypt(String ccNumber, String modulus, String exponent) {
        RSACrypt rsaCrypt = new RSACrypt();
        ccCrypt = rsaCrypt.encript(ccNumber, modulus, exponent);
    }

    /**
     * Checks the response, its bin and the bin's brand in turn, and returns the brand name. Any
     * null in that path raises InvalidCardException. When thrown inside a flatMap, that exception
     * becomes the chain's onError.
     */
    private String validateBrand(CardBrandResponseVO cardBrandResponseVO) {

        if (cardBrandResponseVO != null &&
                cardBrandResponseVO.getBin() != null &&
                cardBrandResponseVO.getBin().getBrand() != null) {
            return cardBrandResponseVO.getBin().getBrand().getName();
        }

        throw new InvalidCardException();
    }

    /**
     * The card number is used only for the brand lookup. The brand found is written into the
     * caller's request object before the request is sent, so that object is changed in place.
     */
    public void getInstallments(final String ccNumber, final PSInstallmentRequest installmentRequest,
                                final PSInstallmentsListener psInstallmentsListener) {

        // This chain keeps its session's token and owner to itself, apart from the payment chains'
        // fields. It skips the modulus step because no card data is encrypted for an installment
        // query.
        api.startDFSession()
            .subscribeOn(io())
            .flatMap(new Function<DFStartSessionResponseVO, Observable<CardBrandResponseVO>>() {
                @Override
                public Observable<CardBrandResponseVO> apply (DFStartSessionResponseVO dfStartSessionResponseVO)
                        throws Exception {

                    return apiDf.cardBrand(ccNumber, dfStartSessionResponseVO.getDfToken(),
                            dfStartSessionResponseVO.getAccessID(), ORIGIN);
                }
            })
            .flatMap(new Function<CardBrandResponseVO, Observable<PSInstallmentsResponse>>() {
                @Override
                public Observable<PSInstallmentsResponse> apply (CardBrandResponseVO cardBrandResponseVO)
                        throws Exception {

                    // Mutates the caller's request. A brand failure here reaches onError like a
                    // network failure.
                    installmentRequest.setCardBrand(validateBrand(cardBrandResponseVO));

                    return api.getInstallments(installmentRequest);
                }
            })
            .observeOn(mainThread())
            .subscribe(new Observer<PSInstallmentsResponse>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(PSInstallmentsResponse psInstallmentsResponse) {
                    psInstallmentsListener.onSuccess(psInstallmentsResponse);
                }
                @Override
                public void onError(Throwable e) {
                    // Failures are not mapped through handleError here. The listener gets only the
                    // throwable's message, which can be null.
                    psInstallmentsListener.onFailure(e.getMessage());
                }
                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * Builds a billet payment from the request: phone into sender with document type "CPF", the
     * address, and a single item with amount, description and quantity as text. That payment is
     * wrapped with the seller and device hash and sent in one request. None of the shared payment
     * fields are touched, so this call is independent of any card payment in progress.
     */
    public void generateBooklet(String dna, SellerVO seller, PSBilletRequest psBilletRequest,
                                final PSBilletListener psBookletListener) {

        PhoneVO phoneVO = new PhoneVO(psBilletRequest.getAreaCode(), psBilletRequest.getPhoneNumber());

        SenderVO senderVO =
                new SenderVO(
                        psBilletRequest.getEmail(),
                        psBilletRequest.getName(),
                        phoneVO,
                        "CPF",
                        psBilletRequest.getDocumentNumber()
                );

        AddressVO addressVO = new AddressVO.AddressBuilder()
                .country(psBilletRequest.getCountry())
                .state(psBilletRequest.getState())
                .city(psBilletRequest.getCity())
                .postalCode(psBilletRequest.getPostalCode())
                .district(psBilletRequest.getDistrict())
                .street(psBilletRequest.getStreet())
                .number(psBilletRequest.getAddressNumber())
                .complement(psBilletRequest.getAddressComplement())
                .build();

        // The extra amount is passed as given, unlike the card path, where getPaymentData
        // substitutes "0.00" for an empty value.
        PaymentVO paymentVO = new PaymentVO.PaymentBuilder()
                .notificationURL(psBilletRequest.getNottificationUrl())
                .items(new ItemVO(
                        psBilletRequest.getAmount(),
                        psBilletRequest.getDescriptionPayment(),
                        String.valueOf(psBilletRequest.getQuantity())))
                .sender(senderVO)
                .shipping(addressVO)
                .currency(CURRENCY)
                .method(METHOD_BILLET)
                .mode(DEFAULT_MODE)
                .extraAmount(psBilletRequest.getExtraAmount())
                .build();

        PaymentBilletVO paymentBilletVO = new PaymentBilletVO.PaymentBilletBuilder()
                .seller(seller)
                .hashDna(dna)
                .payment(paymentVO)
                .build();

        api.generateBillet(paymentBilletVO)
            .subscribeOn(io())
            .observeOn(mainThread())
            .subscribe(subscribeBillet(psBookletListener));
    }

    /**
     * Wraps any error in a new Exception that keeps the original as its cause, so the listener
     * receives an Exception type whatever was thrown. The listener runs on the main thread.
     */
    private Observer subscribeBillet(final PSBilletListener psBookletListener) {

        return new Observer<PaymentResponseVO>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onComplete() {
            }
            @Override
            public void onError(Throwable e) {
                psBookletListener.onFailure(new Exception(e));
            }
            @Override
            public void onNext(PaymentResponseVO paymentResponseVO) {
                psBookletListener.onSuccess(paymentResponseVO);
            }
        };
    }

    /**
     * Single lookup request with no shared state. The listener gets the parsed response or the
     * error's message, which can be null.
     */
    public void searchPostalCode(String postalCode, final PSSearchAddressListener listener) {
        api.searchPostalCode(postalCode)
            .subscribeOn(io())
            .observeOn(mainThread())
            .subscribe(new Observer<PostalCodeResponseVO>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                    // No error mapping here. Network and HTTP failures both arrive as plain
                    // message text.
                    listener.onFailure(e.getMessage());
                }

                @Override
                public void onNext(PostalCodeResponseVO response) {
                    listener.onSuccess(response);
                }
            });
    }

    /**
     * Follows the same step order as processPay, but the final request is a full payment with
     * sender, address and card holder. Address, phone and sender are built once, before the chain
     * starts. It reports through the listener stored by payDefault.
     */
    public void processPayDefault(final String dna, final SellerVO sellerVO,
                                  final PSTransparentDefaultRequest psTransparentDefaultRequest) {

        final String creditCard = psTransparentDefaultRequest.getCreditCard();
        final String expYear = psTransparentDefaultRequest.getExpYear();

        // May be null. getCreditCardData then falls back to a single installment of the total
        // value.
        final InstallmentVO installment = psTransparentDefaultRequest.getInstallments();
        final AddressVO addressVO = getAddress(psTransparentDefaultRequest);

        final PhoneVO phoneVO = getPhone(psTransparentDefaultRequest);
        final SenderVO senderVO = getSender(psTransparentDefaultRequest, phoneVO);

        api.startDFSession()
            .subscribeOn(io())
            .flatMap(new Function<DFStartSessionResponseVO, Observable<ModulusExponentVO>>() {
                @Override
                public Observable<ModulusExponentVO> apply(DFStartSessionResponseVO dfStartSessionResponseVO) throws Exception {
                    // As in processPay, token and owner go into the shared fields for the later
                    // apiDf steps.
                    token = dfStartSessionResponseVO.getDfToken();
                    owner = dfStartSessionResponseVO.getAccessID();

                    return apiDf.modulusExponent(token, owner, ORIGIN);
                }
            })
            .flatMap(new Function<ModulusExponentVO, Observable<CardBrandResponseVO>>() {
                @Override
                public Observable<CardBrandResponseVO> apply(ModulusExponentVO modulusExponentVO) throws Exception {
                    // Must precede the durable-token step, which reads ccCrypt.
                    generateCrypt(creditCard, modulusExponentVO.getModulus(), modulusExponentVO.getExponent());

                    return apiDf.cardBrand(creditCard, token, owner, ORIGIN);
                }
            })
            .flatMap(new Function<CardBrandResponseVO, Observable<BaseDFResponseVO>>() {
                @Override
                public Observable<BaseDFResponseVO> apply(CardBrandResponseVO cardBrandResponseVO) throws Exception {
                    String brand = validateBrand(cardBrandResponseVO);

                    // The expiry month is read from the request at this point. The year is widened
                    // as in processPay, so "27" becomes "2027".
                    return apiDf.dfDurableToken(token, owner, brand, psTransparentDefaultRequest.getExpMonth(),
                            expYear.length() == 2 ? "20" + expYear : expYear, true, ccCrypt, ORIGIN);
                }
            })
            .flatMap(new Function<BaseDFResponseVO, Observable<BaseDFResponseVO>>() {
                @Override
                public Observable<BaseDFResponseVO> apply(BaseDFResponseVO baseDFResponseVO) throws Exception {

                    // Trades the durable token and the CVV for the transient token used in the
                    // final payment.
                    return apiDf.dfTransientTokenCheckout(token, owner, psTransparentDefaultRequest.getCvv(),
                            baseDFResponseVO.getDurableToken(), ORIGIN);
                }
            })
            .flatMap(new Function<BaseDFResponseVO, Observable<PaymentResponseVO>>() {
                @Override
                public Observable<PaymentResponseVO> apply(BaseDFResponseVO baseDFResponseVO) throws Exception {
                    // The seller here is the method parameter, which payDefault sets to the same
                    // seller as the field. The transient token ends up in the payment's
                    // credit-card block.
                    PaymentTransparentDefaultVO transparentDefaultVO = new PaymentTransparentDefaultVO.PaymentTransparentDefaultBuilder()
                            .seller(sellerVO)
                            .hashDna(dna)
                            .payment(getPaymentData(baseDFResponseVO.getTransientToken(), psTransparentDefaultRequest,
                                            senderVO, phoneVO, addressVO, installment))
                            .build();

                    return api.payDefault(transparentDefaultVO);
                }
            })
            .observeOn(mainThread()).subscribe(subscribe());
    }

    /**
     * Copies the request's eight address fields into an AddressVO. processPayDefault uses this one
     * object for both the shipping address and the card billing address.
     */
    private AddressVO getAddress(PSTransparentDefaultRequest psTransparentDefaultRequest) {
        return new AddressVO.AddressBuilder()
                .country(psTransparentDefaultRequest.getCountry())
                .state(psTransparentDefaultRequest.getState())
                .city(psTransparentDefaultRequest.getCity())
                .postalCode(psTransparentDefaultRequest.getPostalCode())
                .district(psTransparentDefaultRequest.getDistrict())
                .street(psTransparentDefaultRequest.getStreet())
                .number(psTransparentDefaultRequest.getAddressNumber())
                .complement(psTransparentDefaultRequest.getAddressComplement())
                .build();
    }

    /**
     * Every sender built here has document type "CPF", and the phone object is the same one later
     * given to the card holder.
     */
    private SenderVO getSender(PSTransparentDefaultRequest psTransparentDefaultRequest, PhoneVO phoneVO) {
        return new SenderVO(psTransparentDefaultRequest.getEmail(),
                psTransparentDefaultRequest.getName(),
                phoneVO,
                "CPF",
                psTransparentDefaultRequest.getDocumentNumber());
    }

    /**
     * Pairs area code and number from the request. The result is shared by the sender and the card
     * holder.
     */
    private PhoneVO getPhone(PSTransparentDefaultRequest psTransparentDefaultRequest) {
        return new PhoneVO(psTransparentDefaultRequest.getAreaCode(), psTransparentDefaultRequest.getPhoneNumber());
    }

    /**
     * Builds the card holder from name, birth date, the shared phone, "CPF" and the document
     * number. It then combines the holder with the transient token, installment count and
     * installment amount, and the address.
     */
    private CreditCard getCreditCardData(String tokenTransient,
                                         PSTransparentDefaultRequest transparentDefaultRequest,
                                         PhoneVO phoneVO, AddressVO addressVO,
                                         InstallmentVO installment) {
        CreditCardHolder holder = new CreditCardHolder(transparentDefaultRequest.getCreditCardName(),
                transparentDefaultRequest.getBirthDate(),
                phoneVO,
                "CPF",
                transparentDefaultRequest.getDocumentNumber());
        // With no installment chosen, the payment is one installment of the total. For example, a
        // total value of "150,90" becomes "150.90" and parses to 150.9, with quantity 1. The comma
        // is replaced so that Double.parseDouble accepts the text.
        if(installment == null) {
            installment = new InstallmentVO();
            installment.setAmount(Double.parseDouble(transparentDefaultRequest.getTotalValue().replace(",", ".")));
            installment.setQuantity(1);
        }
        return new CreditCard(tokenTransient, installment.getQuantity(), installment.getAmount(), holder, addressVO);
    }

    private PaymentVO getPaymentData(String tokenTransient,
                                     PSTransparentDefaultRequest psTransparentDefaultRequest,
                                     SenderVO senderVO, PhoneVO phoneVO, AddressVO addressVO,
                                     InstallmentVO installment) {

		// The item amount is parsed after turning a decimal comma into a dot, so "12,34" becomes
		// 12.34. The quantity is sent as text. The extra amount becomes "0.00" when
		// StringUtils.isNotEmpty rejects it. The credit-card block comes from getCreditCardData.
		return new PaymentVO.PaymentBuilder()
				.notificationURL(psTransparentDefaultRequest.getNottificationUrl())
				.items(new ItemVO(Double.valueOf(psTransparentDefaultRequest.getAmount().replace(",", ".")),
								psTransparentDefaultRequest.getDescriptionPayment(),
								String.valueOf(psTransparentDefaultRequest.getQuantity())))
				.sender(senderVO)
				.shipping(addressVO)
				.currency(CURRENCY)
				.method(METHOD_CREDIT_CARD)
				.mode(DEFAULT_MODE)
                .extraAmount(StringUtils.isNotEmpty(psTransparentDefaultRequest.getExtraAmount())
                        ? psTransparentDefaultRequest.getExtraAmount() : "0.00")
				.creditCard(getCreditCardData(tokenTransient, psTransparentDefaultRequest,
						phoneVO, addressVO, installment))
				.build();
	}

    /**
     * Fetches the billet at the given url and writes the body to fileName through FileUtil.
     * Because of observeOn, onNext runs on the main thread, so reading the body stream and writing
     * the file happen there.
     */
    public void downloadBillet(String url, final String fileName,
                               final PSDownloadBilletListener callback) {

        api.downloadBillet(url)
            .subscribeOn(io())
            .observeOn(mainThread())
            .subscribe(new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(ResponseBody responseBody) {
                    // The file is created before the body stream is written into it. The listener
                    // gets the written file, or a failure when writeFile could not write it.
                    FileUtil.createFile(fileName);
                    File file = FileUtil.writeFile(responseBody.byteStream(), fileName);
                    if (file != null) {
                        callback.onSuccess(file);
                    } else {
                        callback.onFailure(new IOException("Could not write " + fileName));
                    }
                }
                @Override
                public void onError(Throwable e) {
                    // Wraps the error in a new Exception with the original as its cause, in the
                    // same way subscribeBillet does.
                    callback.onFailure(new Exception(e));
                }
                @Override
                public void onComplete() {
                }
            });
    }
}
