package br.com.obnelia.pslibs.checkout_in_app.register.widgets;

import android.widget.PopupWindow;

/**
 * A tip shown over a field; the account screen dismisses it when it goes.
 */
public class Tooltip extends PopupWindow {
}
