package br.com.obnelia.pslibs.checkout_in_app.register.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import br.com.obnelia.pslibs.checkout_in_app.register.util.Criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rules a value must meet, one row each, checked while the last evaluated value meets
 * it.
 */
public class CriteriaMeeter extends LinearLayout {

    private final List<Criteria<String>> mCriteria = new ArrayList<>();
    private final List<CheckBox> mRows = new ArrayList<>();

    public CriteriaMeeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addCriteria(Criteria<String> criteria) {
        CheckBox row = new CheckBox(getContext());
        row.setText(criteria.getMessage());
        row.setClickable(false);
        row.setFocusable(false);
        addView(row);
        mCriteria.add(criteria);
        mRows.add(row);
    }

    /**
     * The rules the value does not meet, in the order they were added.
     */
    public List<Criteria<String>> getInvalidCriteria(String value) {
        List<Criteria<String>> invalid = new ArrayList<>();
        for (Criteria<String> criteria : mCriteria) {
            if (!criteria.isCriteriaMeet(value)) {
                invalid.add(criteria);
            }
        }
        return invalid;
    }

    /**
     * Shows which rules the value meets; true when it meets all of them.
     */
    public boolean evaluate(String value) {
        List<Criteria<String>> invalid = getInvalidCriteria(value);
        for (int i = 0; i < mCriteria.size(); i++) {
            mRows.get(i).setChecked(!invalid.contains(mCriteria.get(i)));
        }
        return invalid.isEmpty();
    }
}
