/*
 * Builds a password input from a label (sharing a row with a character counter when a maximum
 * length is given), an EditText inside an inflated container that holds a show/hide switcher, and
 * an information line, stacked vertically. initialize reads the FancyFieldAttrs styleable, creates
 * the children, then attaches key, editor-action, text and focus listeners that share the
 * inherited validation state (mIsValid, mRestoring, mValidationType). Each text change refreshes
 * the label or counter, clears errors, may invalidate and validate the field, and shows the
 * switcher only while there is text. The switcher flips the field between a plain password input
 * type and a visible one, and its caption is carried through saved instance state.
 */
package br.com.obnelia.pslibs.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obnelia.pslibs.ui.utils.StringUtils;

/**
 * Fancy password field.
 *
 */
@SuppressWarnings("unused")
public class FancyPasswordField extends FancyEditField {

    /**
     * Password switcher text view.
     */
    private TextView mPasswordSwitcher;

    /**
     * Cursor position.
     */
    private int cursorPosition;


    public FancyPasswordField(final Context context) {
        super(context);
    }

    public FancyPasswordField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FancyPasswordField(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FancyPasswordField(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initialize(final AttributeSet attrs) {
        setOrientation(VERTICAL);
        setFocusable(true);
        // Missing attributes fall back to -1 for the style resources and for MaxLength, where -1
        // later means no length limit, and to plain text when android:inputType is absent; the
        // array is recycled in finally so it is released even if a read throws.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FancyFieldAttrs, 0, 0);
        int counterStyle;
        int fieldStyle;
        String fieldHint;
        String labelText;
        int labelStyle;
        int inputType;
        try {
            counterStyle = typedArray.getResourceId(R.styleable.FancyFieldAttrs_CounterStyle, -1);
            fieldStyle = typedArray.getResourceId(R.styleable.FancyFieldAttrs_FieldStyle, -1);
            fieldHint = typedArray.getString(R.styleable.FancyFieldAttrs_HintText);
            labelText = typedArray.getString(R.styleable.FancyFieldAttrs_LabelText);
            labelStyle = typedArray.getResourceId(R.styleable.FancyFieldAttrs_LabelStyle, -1);
            inputType = typedArray.getInt(R.styleable.FancyFieldAttrs_android_inputType, InputType.TYPE_CLASS_TEXT);
            mErrorStyle = typedArray.getResourceId(R.styleable.FancyFieldAttrs_ErrorStyle, -1);
            mInformationStyle = typedArray.getResourceId(R.styleable.FancyFieldAttrs_InformationStyle, -1);
            mMaxLength = typedArray.getInteger(R.styleable.FancyFieldAttrs_MaxLength, -1);
            mDrawableIcon = typedArray.getDrawable(R.styleable.FancyFieldAttrs_Icon);
            mInformationText = typedArray.getString(R.styleable.FancyFieldAttrs_InformationText);
        } finally {
            typedArray.recycle();
        }

        // label
        mLabel = new TextView(getContext(), null, labelStyle);
        //noinspection deprecation
        mLabel.setTextAppearance(getContext(), labelStyle);
        mLabel.setText(labelText);
        // Child ids are hash codes of a prefix plus this view's id, so fields with different ids
        // give their children different ids.
        mLabel.setId(("Label." + getId()).hashCode());
        // With a maximum length, the label shares a horizontal row with the counter at a 2:1 width
        // ratio, and it is the whole row, not the label alone, that hides while the field is
        // empty.
        if (mMaxLength > -1) {
            mGroup = new LinearLayout(getContext());
            mGroup.setOrientation(LinearLayout.HORIZONTAL);
            mCharCounter = new TextView(new ContextThemeWrapper(getContext(), counterStyle));
            //noinspection deprecation
            mCharCounter.setTextAppearance(getContext(), counterStyle);
            mGroup.setVisibility(INVISIBLE);
            mGroup.addView(mLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
            mGroup.addView(mCharCounter, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            addView(mGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            mLabel.setVisibility(INVISIBLE);
            addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // field
        mField = new EditText(new ContextThemeWrapper(getContext(), fieldStyle), attrs, android.R.attr.editTextStyle);
        mField.setSingleLine();
        mField.setHint(fieldHint);
        if (mMaxLength > -1) {
            // LengthFilter makes the maximum length a hard limit on typed or pasted text, which
            // the counter and ON_FILL validation depend on.
            mField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength)});
        }
        //noinspection deprecation
        mField.setTextAppearance(getContext(), fieldStyle);
        mField.setId(("Field." + getId()).hashCode());
        setInputType(inputType);

        // information
        mInformation = new TextView(getContext(), null, mInformationStyle);
        //noinspection deprecation
        mInformation.setTextAppearance(getContext(), mInformationStyle);
        mInformation.setId(("Information." + getId()).hashCode());
        mInformation.setText(mInformationText);

        // Container
        View container = LayoutInflater.from(getContext()).inflate(R.layout.fancy_password_field_container, null);
        LinearLayout containerLayout = (LinearLayout) container.findViewById(R.id.fancy_field_password_container);
        mPasswordSwitcher = (TextView) container.findViewById(R.id.btn_fancy_password_switcher);
        int rightPadding = getResources().getDimensionPixelOffset(R.dimen.fancy_password_field_padding);
        // Right padding reserves room at the end of the text next to the switcher in the
        // container.
        mField.setPadding(0, 0, rightPadding, 0);
        containerLayout.addView(mField);
        addView(container);
        addView(mInformation, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


        // Tab key moves the focus to the next field.
        mField.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                boolean handled = false;
                // Tab is consumed on both key down and key up so the EditText never acts on it,
                // but focus moves only on key up, giving one move per press.
                if (keyCode == KeyEvent.KEYCODE_TAB) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        putFocusOnNext();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Listeners for the editor action.
        mField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                boolean handled = false;
                // Other actions such as Done return false so their default handling still runs;
                // NEXT is only offered when a next focus target exists, as set further below.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    putFocusOnNext();
                    handled = true;
                }
                return handled;
            }
        });

        // Text listener
        mField.addTextChangedListener(new TextWatcher() {
            /**
             * Last text seen, used to detect real changes.
             */
            private String mOldString = "";

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (mGroup != null) {
                    mGroup.setVisibility(StringUtils.isEmpty(getValue()) ? INVISIBLE : VISIBLE);
                    // Counter example: mMaxLength 20 has 2 digits, so a pad of "00" is passed to
                    // lpad with the current length, and "/20" is appended.
                    int length = String.valueOf(mMaxLength).length();
                    String counter = new String(new char[length]).replace("\0", "0");
                    counter = StringUtils.lpad(counter, String.valueOf(s.length())) + "/" + String.valueOf(mMaxLength);
                    mCharCounter.setText(counter);
                } else {
                    mLabel.setVisibility(StringUtils.isEmpty(getValue()) ? INVISIBLE : VISIBLE);
                }
                // Clear the errors.
                clearError();

                if (mEnableValidationControl) {
                    // Only a real change of content counts, so a watcher call that carries
                    // identical text leaves mIsValid as it is.
                    if (!mOldString.equals(s.toString())) {
                        if (!mRestoring) {
                            // If the text changed by the user, i need to set this field as unvalidated.
                            mIsValid = false;
                        }
                        // Save the old string, to compare with the next change.
                        mOldString = s.toString();
                    }
                }

                // With no maximum length mMaxLength is -1, which no text length can equal, so
                // ON_FILL never validates; with 8 it validates exactly when the eighth character
                // is entered.
                if (mValidationType == ValidationType.ON_TYPE) {
                    onValidate();

                } else if (mValidationType == ValidationType.ON_FILL && mMaxLength == getValue().length()) {
                    onValidate();
                }

                // mRestoring covers only the first text change after it is set, because it is
                // cleared here on every pass; that restored value keeps its validity while later
                // edits do not.
                mRestoring = false;

                // Show the switcher only when there is text.
                if (s.toString().length() > 0) {
                    mPasswordSwitcher.setVisibility(VISIBLE);
                } else {
                    mPasswordSwitcher.setVisibility(GONE);
                }
            }
        });

        // Focus change listener
        mField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // mDestroyed keeps late callbacks from touching the label; the label's selected
                // state mirrors focus, and ON_LOST_FOCUS validates only when focus leaves.
                if (!mDestroyed) {
                    mLabel.setSelected(hasFocus);
                    if (mValidationType == ValidationType.ON_LOST_FOCUS && !hasFocus) {
                        onValidate();
                    }
                }
            }
        });

        if (getNextFocus() != null) {
            mField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        // Icon definition
        if (mDrawableIcon != null) {
            // The icon goes on the end (right) side at its intrinsic size.
            mField.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawableIcon, null);
        }
        mPasswordSwitcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plain password type is TYPE_CLASS_TEXT (1) combined with
                // TYPE_TEXT_VARIATION_PASSWORD (128), i.e. 129; only that exact value counts as
                // hidden, so any other type, including a password type with extra flags, takes the
                // branch that masks the text.
                if (mField.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    // The selection end is saved before the input type changes and applied again
                    // after, so the caret stays where the user left it.
                    cursorPosition = mField.getSelectionEnd();
                    setAsPassword(false);
                    mPasswordSwitcher.setText(getResources().getString(R.string.fancy_password_field_hide_password));
                    mField.setSelection(cursorPosition);
                } else {
                    cursorPosition = mField.getSelectionEnd();
                    setAsPassword(true);
                    mPasswordSwitcher.setText(getResources().getString(R.string.fancy_password_field_show_password));
                    mField.setSelection(cursorPosition);
                }
            }
        });

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The cast requires the superclass to save its state as a Bundle; the switcher caption is
        // added so the hide/show text still matches the field after recreation.
        Bundle bundle = (Bundle) super.onSaveInstanceState();
        bundle.putString("PASSWORD_SWITCHER" + getId(), mPasswordSwitcher.getText().toString());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The caption is restored before the superclass restores the rest; state that is not a
            // Bundle skips this step.
            mPasswordSwitcher.setText(bundle.getString("PASSWORD_SWITCHER" + getId()));
        }
        super.onRestoreInstanceState(state);
    }
}
