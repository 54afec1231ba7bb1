/*
 * Builds a screen with a status line at the top, a scrolling column of buttons and a container
 * that PSCheckout.init receives by id. Each button starts one PSCheckout call, and its result
 * reaches the status line through show, either from an inline listener or from the shared payment
 * listener. The back and up buttons, permission results, activity results and onDestroy are all
 * passed on to PSCheckout, so the SDK's screens in the container follow the activity's lifecycle.
 */
package com.example.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

import br.com.obnelia.pslibs.checkout_in_app.PSCheckout;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSDownloadBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSInstallmentsListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSSearchAddressListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.InstallmentVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSBilletRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentsResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSTransparentDefaultRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PostalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.MainCardCallback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSCheckoutConfig;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSWalletMainCardVO;

/**
 * The host app's part, as a host writes it: a container for the SDK's screens, the SDK's
 * callbacks handed on, and one button per entry of PSCheckout. Each answer is shown in the status
 * line.
 */
public class ExampleActivity extends AppCompatActivity {

    /**
     * The same number is sent by both card payments, and its first six digits are sent by the
     * installments button.
     */
    private static final String CARD = "4111111111111111";

    /**
     * The only output line: each show call replaces its text, so only the latest result is
     * visible.
     */
    private TextView status;
    /**
     * Written only by a successful "Gerar boleto" answer and read by "Baixar boleto", so a
     * download uses the link of the last boleto generated in this activity.
     */
    private String boletoLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout: the status line takes its natural height, and the remaining height is split by
        // weight between the buttons (1) and the container (2). For example, 900 px left over
        // gives 300 px to the buttons and 600 px to the container.
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(buttons);
        FrameLayout container = new FrameLayout(this);
        // The container needs a real id before init, because PSCheckoutConfig receives only
        // container.getId().
        container.setId(View.generateViewId());
        status = new TextView(this);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(status);
        screen.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        screen.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
        setContentView(screen);
        // Shows the up arrow, so taps on it reach onSupportNavigateUp and, from there,
        // PSCheckout.onHomeButtonPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs before any button exists, so every call below is made after init.
        PSCheckout.init(this, new PSCheckoutConfig("loja@example.com", "seller-token", container.getId()));

        button(buttons, "Pagar com a carteira", new Runnable() {
            public void run() {
                // Wallet and gateway payments take the amount as a double (49.9). The default
                // payment and the installments query take it as a comma-decimal string ("49,90").
                PSCheckout.payWallet(new PSCheckoutRequest(49.9, "Camiseta"), payment);
            }
        });
        button(buttons, "Cartões", new Runnable() {
            public void run() {
                PSCheckout.showListCards();
            }
        });
        button(buttons, "Cartão principal", new Runnable() {
            public void run() {
                PSCheckout.getMainCard(new MainCardCallback() {
                    public void onSuccess(PSWalletMainCardVO mainCard) {
                        // A null main card is a success without a card, shown as "Sem cartão
                        // principal". It is not treated as a failure.
                        show(mainCard == null ? "Sem cartão principal" : mainCard.getCardBrand() + " final " + mainCard.getFinalCard());
                    }

                    public void onFail() {
                        show("Cartão principal: falha");
                    }
                });
            }
        });
        button(buttons, "Esquecer cartão principal", new Runnable() {
            public void run() {
                // The status is set as soon as the call returns; no callback is awaited.
                PSCheckout.clearMainCard(ExampleActivity.this);
                show("Cartão principal esquecido");
            }
        });
        button(buttons, "Usuário logado?", new Runnable() {
            public void run() {
                // Answered at once, without a listener.
                show(PSCheckout.isLoggedUser() ? "Logado" : "Não logado");
            }
        });
        button(buttons, "Sair da conta", new Runnable() {
            public void run() {
                // Like clearMainCard, this takes the activity, and the status line changes without
                // waiting for any answer.
                PSCheckout.logout(ExampleActivity.this);
                show("Saiu da conta");
            }
        });
        button(buttons, "Pagar (gateway)", new Runnable() {
            public void run() {
                // Fully qualified because the wallet's PSCheckoutRequest is the one imported, and
                // the two classes share the simple name.
                PSCheckout.payTransparentGateway(new br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutRequest()
                        .setCreditCard(CARD).setExpMonth("12").setExpYear("30").setCvv("123").setAmountPayment(49.9)
                        .setDescriptionPayment("Camiseta").setInstallments(1).setQuantity("1"), payment, ExampleActivity.this);
            }
        });
        button(buttons, "Pagar (padrão)", new Runnable() {
            public void run() {
                // Carries payer, address and card data in one builder chain. Payment events go to
                // the same payment listener as the wallet and gateway buttons.
                PSCheckout.payTransparentDefault(new PSTransparentDefaultRequest()
                        .setEmail("ana@example.com").setName("Ana Souza").setDocumentNumber("52998224725")
                        .setAreaCode("11").setPhoneNumber("999990000").setPostalCode("01310100").setCountry("BRA")
                        .setState("SP").setCity("São Paulo").setDistrict("Bela Vista").setStreet("Avenida Paulista")
                        .setAddressNumber("1000").setBirthDate("01/01/1990").setCreditCardName("ANA SOUZA")
                        .setCreditCard(CARD).setExpMonth("12").setExpYear("30").setCvv("123")
                        .setAmount("49,90").setTotalValue("49,90").setDescriptionPayment("Camiseta").setQuantity(1),
                        payment, ExampleActivity.this);
            }
        });
        button(buttons, "Parcelas", new Runnable() {
            public void run() {
                // substring(0, 6) sends only the first six digits of the card, together with the
                // amount as a string.
                PSCheckout.getInstallments(CARD.substring(0, 6), "49,90", new PSInstallmentsListener() {
                    public void onSuccess(PSInstallmentsResponse response) {
                        // Shows only the last entry of the returned list, with its quantity and
                        // amount.
                        InstallmentVO last = response.getInstallments().get(response.getInstallments().size() - 1);
                        show("Até " + last.getQuantity() + "x de R$ " + last.getAmount());
                    }

                    public void onFailure(String message) {
                        show("Parcelas: falha " + message);
                    }
                });
            }
        });
        button(buttons, "CEP", new Runnable() {
            public void run() {
                PSCheckout.searchPostalCode("01310100", new PSSearchAddressListener() {
                    public void onSuccess(PostalCodeResponseVO response) {
                        show(response.getAddress() + ", " + response.getCity() + " - " + response.getState());
                    }

                    public void onFailure(String message) {
                        show("CEP: falha " + message);
                    }
                });
            }
        });
        button(buttons, "Gerar boleto", new Runnable() {
            public void run() {
                PSCheckout.generateBooklet(new PSBilletRequest().setEmail("ana@example.com").setName("Ana Souza")
                        .setDocumentNumber("52998224725").setAreaCode("11").setPhoneNumber("999990000")
                        .setPostalCode("01310100").setCountry("BRA").setState("SP").setCity("São Paulo")
                        .setDistrict("Bela Vista").setStreet("Avenida Paulista").setAddressNumber("1000")
                        .setAmount(120.5).setDescriptionPayment("Pedido 7").setQuantity(1), new PSBilletListener() {
                    public void onSuccess(PaymentResponseVO response) {
                        // Stored before it is shown, so the download button can use it later.
                        boletoLink = response.getPaymentLink();
                        show("Boleto " + response.getCode() + ": " + boletoLink);
                    }

                    public void onFailure(Exception e) {
                        show("Boleto: falha " + e.getCause());
                    }
                }, ExampleActivity.this);
            }
        });
        button(buttons, "Baixar boleto", new Runnable() {
            public void run() {
                // The second argument is passed as "pedido-7". The saved File comes back in
                // onSuccess, and its path is printed.
                PSCheckout.downloadBillet(boletoLink, "pedido-7", new PSDownloadBilletListener() {
                    public void onSuccess(File file) {
                        show("Boleto gravado em " + file);
                    }

                    public void onFailure(Exception e) {
                        show("Download: falha " + e.getCause());
                    }
                });
            }
        });
    }

    /**
     * One listener for all three payment buttons. onProcessing writes "Processando…", and
     * onSuccess or onFailure then overwrites it with the response code.
     */
    private final PSCheckoutListener payment = new PSCheckoutListener() {
        public void onProcessing() {
            show("Processando…");
        }

        public void onSuccess(PSCheckoutResponse response) {
            show("Pago: " + response.getCode());
        }

        public void onFailure(PSCheckoutResponse response) {
            show("Não pago: " + response.getCode() + " " + response.getMessage());
        }
    };

    /**
     * Adds buttons in call order, so the on-screen order matches the order of the button calls in
     * onCreate.
     */
    private void button(LinearLayout buttons, String text, final Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                action.run();
            }
        });
        buttons.addView(button);
    }

    /**
     * Replaces the whole text, so earlier results are lost.
     */
    private void show(String text) {
        status.setText(text);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when PSCheckout.onBackPressed returns true; on
        // false the press goes no further.
        if (PSCheckout.onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // PSCheckout's answer is returned unchanged, so the SDK alone decides whether the up press
        // was handled.
        return PSCheckout.onHomeButtonPressed(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result goes to both the wallet handler and the transparent handler, in
        // that order, whatever the request code.
        PSCheckout.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        PSCheckout.onRequestPermissionsResultTransparent(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super, so the SDK sees each result, whatever its request code.
        PSCheckout.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The SDK is released before the activity's own teardown runs.
        PSCheckout.onDestroy();
        super.onDestroy();
    }
}
