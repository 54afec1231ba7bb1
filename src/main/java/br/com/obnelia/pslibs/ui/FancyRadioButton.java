package br.com.obnelia.pslibs.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The fancy radio button knows how to life with HTML text
 */
public class FancyRadioButton extends RadioButton {

    /**
     * Tags for backups.
     */
    private static final String TEXT_BACKUP = "TEXT_BACKUP";
    /**
     * Bundle keys for the superclass state and the raw HTML text.
     */
    private static final String CONTROL_BACKUP = "CONTROL_BACKUP";

    /**
     * Copy of string buffer.
     */
    private CharSequence mBuffer;

    public FancyRadioButton(final Context context) {
        super(context);
    }

    public FancyRadioButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FancyRadioButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FancyRadioButton(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Overrides the set text method and wires the HTML text to the superclass.
     * @param text HTML text.
     * @param type Buffer type.
     */
    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // The raw text is kept so that saved state stores the HTML source, not the rendered
        // result. On restore it is parsed again.
        mBuffer = text;
        // toString() drops any spans on the incoming text before Html.fromHtml renders the tags.
        // Null clears the text, as on any radio button.
        super.setText(text == null ? null : Html.fromHtml(text.toString()), type);
    }

    /**
     * Override to manage the configuration change.
     */
    @NonNull
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle backup = new Bundle();
        backup.putParcelable(CONTROL_BACKUP, super.onSaveInstanceState());
        backup.putCharSequence(TEXT_BACKUP, mBuffer);
        return backup;
    }

    /**
     * Override to manage the configuration change.
     */
    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // A state that is not a Bundle goes to the superclass unchanged, and the text becomes
        // empty.
        CharSequence text = "";
        Parcelable parcel = state;
        if (state instanceof Bundle) {
            text = ((Bundle) state).getCharSequence(TEXT_BACKUP);
            parcel = ((Bundle) state).getParcelable(CONTROL_BACKUP);
        }
        super.onRestoreInstanceState(parcel);
        // The text is set after the superclass restore, so the HTML text replaces whatever text
        // the superclass restored.
        setText(text, BufferType.NORMAL);
    }
}
