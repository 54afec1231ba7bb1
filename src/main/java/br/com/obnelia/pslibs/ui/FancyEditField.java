/*
 * Builds a labelled text input in code from custom XML attributes, stacking a label (paired with a
 * length counter when MaxLength is set), an EditText and an information line. The field's text
 * watcher keeps the counter, label and information line in step and decides when the
 * OnValidateListener is called, according to the ValidationType. The listener answers with
 * setError or setValid, which set the flag that hasErrors reads. mRestoring links
 * onRestoreInstanceState to the watcher so restored text does not reset the restored validity, and
 * the whole state is saved in this view's own Bundle.
 */
package br.com.obnelia.pslibs.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obnelia.pslibs.ui.utils.InputMask;
import br.com.obnelia.pslibs.ui.utils.StringUtils;

/**
 * A vertical stack of label (with a character counter when MaxLength is set), text field and
 * information text. The information text shows the error while there is one.
 */
public class FancyEditField extends LinearLayout {

    /**
     * Style resource ids for the information line in its error and normal looks; -1 when the
     * attribute is absent.
     */
    protected int mErrorStyle;
    protected int mInformationStyle;
    /**
     * Maximum text length from MaxLength; -1 means no filter, no counter and no ON_FILL trigger,
     * since no text length equals -1.
     */
    protected int mMaxLength;
    protected Drawable mDrawableIcon;
    protected String mInformationText;
    protected TextView mLabel;
    protected LinearLayout mGroup;
    protected TextView mCharCounter;
    protected EditText mField;
    protected TextView mInformation;
    /**
     * When true, a value found valid is not sent to the listener again, and a user edit marks it
     * unvalidated.
     */
    protected boolean mEnableValidationControl;
    /**
     * Set just before restored text is put back and cleared by the next text change, so that one
     * change does not count as a user edit.
     */
    protected boolean mRestoring;
    /**
     * Starts false, so an untouched field reports errors until setValid is called.
     */
    protected boolean mIsValid;
    protected ValidationType mValidationType = ValidationType.ON_LOST_FOCUS;
    /**
     * Set once the view leaves its window; the focus listener then does nothing.
     */
    protected boolean mDestroyed;

    /**
     * True while the information line shows an error instead of the information text; decides
     * whether the line is saved.
     */
    private boolean mHasError;
    private InputMask mMask;
    private OnValidateListener mOnValidateListener;

    public FancyEditField(final Context context) {
        super(context);
        initialize(null);
    }

    public FancyEditField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public FancyEditField(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    public FancyEditField(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(attrs);
    }

    protected void initialize(final AttributeSet attrs) {
        setOrientation(VERTICAL);
        setFocusable(true);
        // With no AttributeSet, as from the one-argument constructor, every value read below falls
        // back to its default.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FancyFieldAttrs, 0, 0);
        int counterStyle;
        int fieldStyle;
        int labelStyle;
        try {
            counterStyle = typedArray.getResourceId(R.styleable.FancyFieldAttrs_CounterStyle, -1);
            fieldStyle = typedArray.getResourceId(R.styleable.FancyFieldAttrs_FieldStyle, -1);
            labelStyle = typedArray.getResourceId(R.styleable.FancyFieldAttrs_LabelStyle, -1);
            mLabel = new TextView(getContext(), null, labelStyle);
            mLabel.setText(typedArray.getString(R.styleable.FancyFieldAttrs_LabelText));
            // The EditText is built from this view's own AttributeSet, so attributes written on
            // the FancyEditField tag also reach the inner field; its theme comes from FieldStyle.
            mField = new EditText(new ContextThemeWrapper(getContext(), fieldStyle), attrs, android.R.attr.editTextStyle);
            mField.setHint(typedArray.getString(R.styleable.FancyFieldAttrs_HintText));
            setInputType(typedArray.getInt(R.styleable.FancyFieldAttrs_android_inputType, InputType.TYPE_CLASS_TEXT));
            mErrorStyle = typedArray.getResourceId(R.styleable.FancyFieldAttrs_ErrorStyle, -1);
            mInformationStyle = typedArray.getResourceId(R.styleable.FancyFieldAttrs_InformationStyle, -1);
            mMaxLength = typedArray.getInteger(R.styleable.FancyFieldAttrs_MaxLength, -1);
            mDrawableIcon = typedArray.getDrawable(R.styleable.FancyFieldAttrs_Icon);
            mInformationText = typedArray.getString(R.styleable.FancyFieldAttrs_InformationText);
        } finally {
            // Every attribute must be read before recycle, which releases the array.
            typedArray.recycle();
        }

        // label, beside the counter when there is a maximum length
        //noinspection deprecation
        mLabel.setTextAppearance(getContext(), labelStyle);
        // Child ids derive from this view's id at construction, which for an inflated view already
        // holds android:id, so fields with different ids give their children different ids unless
        // the hashes collide.
        mLabel.setId(("Label." + getId()).hashCode());
        // INVISIBLE rather than GONE, so the label keeps its height and the layout does not shift
        // when the first character is typed.
        mLabel.setVisibility(INVISIBLE);
        if (mMaxLength > -1) {
            mGroup = new LinearLayout(getContext());
            mCharCounter = new TextView(new ContextThemeWrapper(getContext(), counterStyle));
            //noinspection deprecation
            mCharCounter.setTextAppearance(getContext(), counterStyle);
            // The group is a horizontal LinearLayout; weights 2 and 1 give the label two thirds of
            // the row and the counter one third.
            mGroup.addView(mLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
            mGroup.addView(mCharCounter, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            addView(mGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // The filter caps the text, mask characters included, at MaxLength; the counter stays
            // blank until the first text change.
            mField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength)});
        } else {
            addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // field
        mField.setSingleLine();
        //noinspection deprecation
        mField.setTextAppearance(getContext(), fieldStyle);
        mField.setId(("Field." + getId()).hashCode());
        // A null icon leaves the right end empty; setOnIconClickListener treats the right padding
        // as the icon's area.
        mField.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawableIcon, null);
        addView(mField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // information, which also shows the errors
        mInformation = new TextView(getContext(), null, mInformationStyle);
        mInformation.setId(("Information." + getId()).hashCode());
        // Must follow the creation of mInformation, since it writes the information text and style
        // to it.
        clearError();
        addView(mInformation, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    putFocusOnNext();
                    // Returning true consumes the action, so the default next-focus handling does
                    // not also run.
                    return true;
                }
                return false;
            }
        });

        mField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (mGroup != null) {
                    // For example, three characters with MaxLength 11 show 3/11.
                    mCharCounter.setText(s.length() + "/" + mMaxLength);
                }
                mLabel.setVisibility(isEmpty() ? INVISIBLE : VISIBLE);
                // Any change, typed or set in code, replaces a shown error with the information
                // text.
                clearError();
                // A change made by the user asks for a new validation. A restored text keeps the
                // restored state.
                if (mEnableValidationControl && !mRestoring) {
                    mIsValid = false;
                }
                // Cleared on every change, so only the first change after a restore is spared.
                mRestoring = false;
                // ON_FILL fires only when the length equals MaxLength: with MaxLength 8, typing
                // the eighth character triggers it, while deleting back to 7 does not.
                if (mValidationType == ValidationType.ON_TYPE
                        || (mValidationType == ValidationType.ON_FILL && mMaxLength == getValue().length())) {
                    onValidate();
                }
            }
        });

        mField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (!mDestroyed) {
                    // The selected state follows focus, so a label style with a selected state can
                    // mark the focused field.
                    mLabel.setSelected(hasFocus);
                    if (mValidationType == ValidationType.ON_LOST_FOCUS && !hasFocus) {
                        onValidate();
                    }
                }
            }
        });

        // android:nextFocusDown is read by the View constructor before this runs, so only an id
        // given in XML turns the keyboard action into Next.
        if (getNextFocus() != null) {
            mField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    /**
     * The id given by android:nextFocusDown, or null when there is none.
     */
    protected Integer getNextFocus() {
        return getNextFocusDownId() != NO_ID ? getNextFocusDownId() : null;
    }

    protected void putFocusOnNext() {
        Integer nextId = getNextFocus();
        // With a nextFocusDown id the target is looked up from the root view; otherwise the
        // nearest focusable view below the field is used. When neither finds a view, focus stays.
        View next = nextId != null ? getRootView().findViewById(nextId) : mField.focusSearch(FOCUS_DOWN);
        if (next != null) {
            next.requestFocus();
        }
    }

    /**
     * The focus goes to the text field.
     */
    @Override
    public boolean requestFocus(final int direction, final Rect previouslyFocusedRect) {
        // A FancyEditField found by putFocusOnNext gets requestFocus() here and hands it to its
        // EditText, so focus lands in the text box, not on the container.
        return mField.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * With validation control on, a value already found valid is not validated again until it
     * changes.
     */
    protected void onValidate() {
        // With control off the listener is called on every trigger; with no listener nothing
        // happens and validity is unchanged.
        if (mOnValidateListener != null && !(mEnableValidationControl && mIsValid)) {
            mOnValidateListener.validate(this, getValue(), getUnmaskedValue());
        }
    }

    public void validate() {
        onValidate();
    }

    protected void setAsPassword(final boolean password) {
        // PASSWORD hides the characters; VISIBLE_PASSWORD shows them, still as a password-type
        // input.
        mField.setInputType(InputType.TYPE_CLASS_TEXT
                | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
    }

    public void setInputType(final int inputType) {
        mField.setInputType(inputType);
    }

    public void addTextChangedListener(final TextWatcher watcher) {
        mField.addTextChangedListener(watcher);
    }

    public void addMask(final InputMask mask) {
        mMask = mask;
        // The mask gets the EditText and watches it after the field's own watcher, which
        // initialize added first.
        mask.setControl(mField);
        mField.addTextChangedListener(mask);
    }

    public EditText getEditTextReference() {
        return mField;
    }

    public String getValue() {
        return mField.getText().toString();
    }

    public String getUnmaskedValue() {
        return mMask != null ? mMask.unmask(getValue()) : getValue();
    }

    public void setValue(final String value) {
        mField.setText(value);
    }

    public boolean isEmpty() {
        // getValue never returns null, so this is true only for zero length.
        return StringUtils.isEmpty(getValue());
    }

    public void setError(final String error) {
        // The error stays until the next text change or setValid replaces it with the information
        // text.
        mHasError = true;
        mIsValid = false;
        //noinspection deprecation
        mInformation.setTextAppearance(getContext(), mErrorStyle);
        mInformation.setText(error);
    }

    protected void clearError() {
        mHasError = false;
        //noinspection deprecation
        mInformation.setTextAppearance(getContext(), mInformationStyle);
        // A null InformationText leaves the line empty; validity is not touched.
        mInformation.setText(mInformationText);
    }

    public void setValid() {
        clearError();
        mIsValid = true;
    }

    /**
     * A value counts as wrong until a validation has found it valid (setValid).
     */
    public boolean hasErrors() {
        return !mIsValid;
    }

    public void setOnValidateListener(final OnValidateListener listener) {
        mOnValidateListener = listener;
    }

    public void setValidationControl(final boolean enable) {
        mEnableValidationControl = enable;
    }

    public void setValidationType(final ValidationType validationType) {
        mValidationType = validationType;
    }

    /**
     * The listener is called on a tap on the icon, at the right end of the field.
     */
    public void setOnIconClickListener(final OnClickListener listener) {
        mField.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (mDrawableIcon != null && event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() >= mField.getWidth() - mField.getTotalPaddingRight()) {
                    listener.onClick(FancyEditField.this);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The children's state is kept in this view's Bundle, so a restored text does not clear a
     * restored error.
     */
    @Override
    protected void dispatchSaveInstanceState(final SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(final SparseArray<Parcelable> container) {
        // Restoring only this view matches the save, so the Bundle from onSaveInstanceState
        // returns to onRestoreInstanceState and the EditText never restores text of its own over
        // it.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("INSTANCE", super.onSaveInstanceState());
        bundle.putString("VALUE", getValue());
        bundle.putBoolean("VALID", mIsValid);
        // The error is saved as the text shown, and only while an error is displayed.
        bundle.putString("ERROR", mHasError ? mInformation.getText().toString() : null);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("INSTANCE"));
            // Set before setValue so the watcher leaves mIsValid alone; it still clears the error
            // line and, under ON_TYPE or a full ON_FILL, calls the listener.
            mRestoring = true;
            setValue(bundle.getString("VALUE"));
            // Assigned after setValue so the saved validity wins over anything the watcher did.
            mIsValid = bundle.getBoolean("VALID");
            if (bundle.getString("ERROR") != null) {
                // setError also sets mIsValid to false, so a restored error always reads as
                // invalid.
                setError(bundle.getString("ERROR"));
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDestroyed = true;
    }

    /**
     * ON_LOST_FOCUS validates when the field loses focus, ON_TYPE after every change, ON_FILL when
     * the text reaches MaxLength, and ON_DEMAND only through validate().
     */
    public enum ValidationType {
        ON_LOST_FOCUS, ON_TYPE, ON_FILL, ON_DEMAND
    }

    public interface OnValidateListener {

        /**
         * Receives the field so it can answer with setError or setValid, along with the text as
         * shown and with the mask removed.
         */
        void validate(FancyEditField view, String maskedValue, String unmaskedValue);
    }
}
