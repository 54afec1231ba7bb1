/*
 * Stacks a label, a Spinner and an initially hidden error line vertically, configured from the
 * FancyFieldAttrs styleable. Items come from an Items string-array resource at construction or
 * from setItems, and are bound through an ArrayAdapter whose closed view shows the hint. mItems
 * has to stay in step with that adapter, because getValue and setValue index it by the spinner's
 * position. The label is hidden while the selected item is empty and follows focus only while the
 * view is attached, which mDestroyed tracks; saved state nests this view's and the spinner's state
 * in one Bundle.
 */
package br.com.obnelia.pslibs.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.obnelia.pslibs.ui.utils.StringUtils;

public class FancySpinner extends LinearLayout {

    private TextView mLabel;
    private Spinner mField;
    private TextView mError;
    private String mHintText = "";
    private String[] mItems;
    /**
     * True from detach until the next attach; it gates the focus listener.
     */
    private boolean mDestroyed;

    /**
     * Builds the child views with no attributes, as a view made in code has none.
     */
    public FancySpinner(final Context context) {
        super(context);
        initialize(null);
    }

    public FancySpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FancySpinner(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FancySpinner(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(attrs);
    }

    private void initialize(final AttributeSet attrs) {

        setOrientation(VERTICAL);
        // Missing attributes give -1 styles, a null label and no items; mHintText becomes null
        // when HintText is absent, replacing its "" initializer.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FancyFieldAttrs, 0, 0);
        String labelText;
        int labelStyle;
        int errorStyle;
        Drawable spinnerBackground;
        try {
            mHintText = typedArray.getString(R.styleable.FancyFieldAttrs_HintText);
            spinnerBackground = typedArray.getDrawable(R.styleable.FancyFieldAttrs_SpinnerBackground);
            labelText = typedArray.getString(R.styleable.FancyFieldAttrs_LabelText);
            labelStyle = typedArray.getResourceId(R.styleable.FancyFieldAttrs_LabelStyle, -1);
            errorStyle = typedArray.getResourceId(R.styleable.FancyFieldAttrs_ErrorStyle, -1);
            int items = typedArray.getResourceId(R.styleable.FancyFieldAttrs_Items, -1);
            // Resources are not read in the layout editor preview, so the preview shows no items.
            if (items > -1 && !isInEditMode()) {
                mItems = getResources().getStringArray(items);
            }

        } finally {

            typedArray.recycle();
        }

        // label
        mLabel = new TextView(getContext(), attrs, labelStyle);
        //noinspection deprecation
        mLabel.setTextAppearance(getContext(), labelStyle);
        mLabel.setText(labelText);
        mLabel.setId(("Label." + getId()).hashCode());

        // field
        mField = new Spinner(getContext());
        mField.setId(("Field." + getId()).hashCode());
        if (spinnerBackground != null) {
            //noinspection deprecation
            mField.setBackgroundDrawable(spinnerBackground);
        }

        // error
        mError = new TextView(getContext(), null, errorStyle);
        //noinspection deprecation
        mError.setTextAppearance(getContext(), errorStyle);
        mError.setVisibility(GONE);
        mError.setId(("Error." + getId()).hashCode());

        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mError, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Focus change.
        mField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (!mDestroyed) {
                    mLabel.setSelected(hasFocus);
                }
            }
        });

        // Binding the adapter is likewise skipped in edit mode.
        if (!isInEditMode()) {
            loadItemsIntoSpinner();
        }
    }

    private void loadItemsIntoSpinner() {
        // A null or empty item array leaves any existing adapter in place.
        if (mItems != null && mItems.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_field, mItems) {
                @Override
                public View getView(final int position, final View convertView, final ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    // The row layout must contain android.R.id.text1; its hint shows whenever the
                    // selected item's text is empty.
                    TextView text = (TextView) view.findViewById(android.R.id.text1);
                    text.setHint(mHintText);
                    // Position 0 acts as a placeholder: the closed view is drawn disabled until a
                    // later item is chosen, e.g. disabled at 0, enabled at 2.
                    view.setEnabled(mField.getSelectedItemPosition() > 0);
                    return view;
                }
            };
            adapter.setDropDownViewResource(R.layout.spinner_list_item);
            mField.setAdapter(adapter);
            // Right after setAdapter the first item is the selection, so an empty first item, such
            // as a blank placeholder, starts the label hidden.
            if (StringUtils.isEmpty((String) mField.getSelectedItem())) {
                mLabel.setVisibility(INVISIBLE);
            }
        }
    }

    public void setOnSelectionChange(final OnItemSelectedChange listener) {
        // Replaces any earlier selection listener; the caller's listener, which must not be null,
        // is told first, then the label is shown or hidden by whether the new value is empty.
        mField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                listener.onSelectionChanged(getValue());
                if (StringUtils.isEmpty(getValue())) {
                    mLabel.setVisibility(INVISIBLE);
                } else {
                    mLabel.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
    }

    public void setItems(final String[] items) {
        mItems = items;
        loadItemsIntoSpinner();
    }

    /**
     * The first item equal to value is selected. No items, a null value or no match leaves the
     * current selection as it is.
     */
    public void setValue(final String value) {
        if (mItems == null) {
            return;
        }
        // Example with items {"", "A", "B"}: "B" stops the loop at i 2 and selects it, while "C"
        // or null runs i up to 3, the array length, so nothing changes.
        int i = 0;
        for (String item : mItems) {
            if (value != null && value.equals(item)) {
                break;
            }
            i++;
        }
        if (i != mItems.length) {
            mField.setSelection(i);
        }
    }

    public String getValue() {
        int position = getSelectedValuePosition();
        // A position of -1 means nothing is selected and gives null; any other position indexes
        // mItems directly.
        return position > -1 ? mItems[position] : null;
    }

    public int getSelectedValuePosition() {
        return mField.getSelectedItemPosition();
    }


    @Override
    public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
        // Input connection requests are answered by the inner spinner.
        return mField.onCreateInputConnection(outAttrs);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The keys INSTANCE and FIELD must match those read in onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable("INSTANCE", super.onSaveInstanceState());
        bundle.putParcelable("FIELD", mField.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("INSTANCE"));
            mField.onRestoreInstanceState(bundle.getParcelable("FIELD"));
        } else {
            // State this class did not write passes through unchanged.
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again, as in lists or fragment transitions, the label follows the focus again.
        mDestroyed = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From here on, focus callbacks leave the label alone.
        mDestroyed = true;
    }


    public interface OnItemSelectedChange {

        void onSelectionChanged(final String value);
    }
}
