package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import br.com.obnelia.pslibs.checkout_in_app.R;

public class PSCardUtil {

    /**
     * The image of a card brand, any other brand getting the generic card. The images are
     * placeholders, one per brand, so the size and state flags pick no other image.
     */
    public static int getCreditCardResourceFromFlag(String brand, boolean small, boolean disabled) {
        if ("visa".equalsIgnoreCase(brand)) {
            return R.drawable.ic_card_visa;
        } else if ("mastercard".equalsIgnoreCase(brand)) {
            return R.drawable.ic_card_mastercard;
        } else if ("amex".equalsIgnoreCase(brand)) {
            return R.drawable.ic_card_amex;
        }
        return R.drawable.ic_card_generic;
    }

    /**
     * The drawable with its bounds set to its own size, ready to be placed beside a text.
     */
    public static Drawable getDrawableWithIntrinsicBounds(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
