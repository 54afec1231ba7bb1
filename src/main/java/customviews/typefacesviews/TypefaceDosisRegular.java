/*
 * Applies a font loaded from the app's assets to a TextView in every constructor, so views
 * declared in XML and views built in code get the same typeface.
 */
package customviews.typefacesviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws its text in Dosis Regular, read from the app's assets.
 */
public class TypefaceDosisRegular extends TextView {

    private static final String FONT = "fonts/Dosis-Regular.ttf";

    public TypefaceDosisRegular(Context context) {
        super(context);
        init();
    }

    public TypefaceDosisRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TypefaceDosisRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Each view loads the file again; if the asset is missing, createFromAsset throws.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), FONT));
    }
}
