/*
 * Shows the logged-in account's cards for the seller and lets the user pick one. initComponents
 * asks the server for the list with the stored token, and the answer fills a ListView, which falls
 * back to an empty view when there are no cards. A tap on a verified card stores it as the main
 * card through ScreenManager and closes this screen. An unverified card opens EntryCvvFragment,
 * whose success makes ScreenManager reload the cards and choose that one. Errors show a dialog,
 * except session expiry, which leads to login.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCardNoVerifiedListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.SessionControl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.impl.WalletServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.ApplicationUtilities;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's cards. A verified card chosen becomes the main card and the list closes; an
 * unverified one is verified first, with its CVV.
 */
public class CardListFragment extends BaseFragment {

    /**
     * Passed as the fragment's tag when ScreenManager shows this screen.
     */
    public static final String TAG = "CardListFragment";

    private ListView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host's current title is kept in the inherited oldTitle before this screen's title
        // replaces it.
        oldTitle = getActivity().getTitle().toString();
        getActivity().setTitle(R.string.card_list_title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.card_list_screen, container, false);
        // Components are set up only after rootView exists, since they look up their views in it.
        initComponents();
        return rootView;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        mList = (ListView) rootView.findViewById(R.id.card_list);
        // The empty view shows until an adapter with items is set, and it stays when the list
        // comes back empty.
        mList.setEmptyView(rootView.findViewById(R.id.card_list_empty));

        // The request is asynchronous, so the screen may be gone when it answers; that is why each
        // branch checks isAdded.
        new WalletServiceImpl().getListCards(DataStorageApp.getToken(getActivity()),
                new CardsOneClickVO(PSCheckoutWallet.getSeller()), new Callback<CardsOneClickResponseVO>() {
                    @Override
                    public void onSuccess(CardsOneClickResponseVO result) {
                        if (isAdded()) {
                            show(result.getListCreditCardVO());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (isAdded()) {
                            ApplicationUtilities.showAlertDialog(getActivity(), getString(R.string.error_network));
                        }
                    }

                    @Override
                    public void onFailed(Exception e, String code) {
                        // The one code is passed as both codes. On expiry SessionControl clears
                        // the session and opens login; only other failures show the server's
                        // message.
                        if (isAdded() && !SessionControl.check(code, code, true)) {
                            ApplicationUtilities.showAlertDialog(getActivity(), e.getMessage());
                        }
                    }
                });
    }

    private void show(final List<CreditCardVO> cards) {
        List<String> names = new ArrayList<>();
        for (CreditCardVO card : cards) {
            // The item template's {brand} and {card} are replaced by the operator and the card
            // number; unverified cards get an extra suffix.
            names.add(getString(R.string.card_list_item).replace("{brand}", card.getOperator())
                    .replace("{card}", card.getHolderNumber())
                    + (card.isVerified() ? "" : getString(R.string.card_not_verified)));
        }
        mList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the cards list, since names was built in the same order.
                choose(cards.get(position));
            }
        });
    }

    private void choose(final CreditCardVO card) {
        if (card.isVerified()) {
            // The list is popped before the choice, so a payment started by cardChosen runs with
            // this list already closed.
            getFragmentManager().popBackStack();
            PSCheckoutWallet.getScreenManager().cardChosen(card);
            return;
        }
        EntryCvvFragment entryCvvFragment = new EntryCvvFragment();
        // The CVV screen gets the card's data together with the session token.
        entryCvvFragment.setPsCardCreateValidatorPreApproval(new PSCardCreateValidatorPreApproval(card.getHolderNumber(),
                card.getOperator(), card.getHolderName(), card.getExpirationDate(), card.getCardToken(),
                DataStorageApp.getToken(getActivity())));
        entryCvvFragment.setPsCardNoVerifiedListener(new PSCardNoVerifiedListener() {
            @Override
            public void onSuccess() {
                // The listed card has no pre-approval code yet, so ScreenManager reads the list
                // again to find this card by its token.
                PSCheckoutWallet.getScreenManager().cardVerified(card.getCardToken());
            }

            @Override
            public void onFail() {
                // Back on this list, for another card.
            }
        });
        // The CVV screen replaces this list in the container through the flow manager.
        getFlowManager().replaceFragment(entryCvvFragment, EntryCvvFragment.TAG);
    }
}
