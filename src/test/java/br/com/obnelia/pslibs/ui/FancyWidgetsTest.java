/*
 * Runs the library's form widgets inside a real activity under Robolectric and checks what they
 * show and report through their public methods and exposed child views. Each test builds widgets
 * from an attribute set that attrs assembles from short names, then adds them to the vertical
 * layout that setUp installs as the content view. Validation is observed through the recorder
 * listener, which appends to the shared validated list, so tests count listener calls by that
 * list's size. JUnit creates a new instance for each test, so that list starts empty in every test
 * without being cleared. Dialog and spinner tests idle the main looper so posted work runs before
 * their assertions.
 */
package br.com.obnelia.pslibs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.obnelia.pslibs.ui.utils.InputMask;

/** U1: the widgets built from their attributes, as a layout inflates them, inside an activity. */
@RunWith(RobolectricTestRunner.class)
public class FancyWidgetsTest {

    private AppCompatActivity activity;
    private LinearLayout content;
    /**
     * Holds one entry per call to the recorder listener, in call order, formed as masked value, a
     * bar, then unmasked value, e.g. "123.456.7|1234567".
     */
    private final List<String> validated = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views added later sit in
        // a live, focusable window.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Every widget is added to this layout so it is attached to the activity's window, which
        // focus moves and hierarchy state saving depend on.
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(content);
    }

    /**
     * Takes alternating names and values, e.g. attrs("MaxLength", "11") gives one attribute with
     * id R.attr.MaxLength and value "11". Values starting with @ name resources as in a layout
     * file. No arguments give an empty set, and an odd count fails with an index error on the
     * missing value.
     */
    private AttributeSet attrs(String... pairs) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2) {
            builder.addAttribute(attrId(pairs[i]), pairs[i + 1]);
        }
        return builder.build();
    }

    /**
     * Only the names these tests use are mapped, framework ones to android.R.attr and widget ones
     * to the library's R.attr. Any other name throws IllegalArgumentException, so a misspelt name
     * fails the test at once instead of being silently dropped.
     */
    private static int attrId(String name) {
        switch (name) {
            case "id": return android.R.attr.id;
            case "nextFocusDown": return android.R.attr.nextFocusDown;
            case "inputType": return android.R.attr.inputType;
            case "LabelText": return R.attr.LabelText;
            case "HintText": return R.attr.HintText;
            case "InformationText": return R.attr.InformationText;
            case "MaxLength": return R.attr.MaxLength;
            case "Icon": return R.attr.Icon;
            case "SpinnerBackground": return R.attr.SpinnerBackground;
            default: throw new IllegalArgumentException(name);
        }
    }

    /**
     * Records the call, then applies an 11-character rule to the unmasked value: "1234567" has
     * length 7, so it sets the error "too short"; "12345678909" has 11, so it marks the field
     * valid.
     */
    private FancyEditField.OnValidateListener recorder() {
        return new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField view, String maskedValue, String unmaskedValue) {
                validated.add(maskedValue + "|" + unmaskedValue);
                if (unmaskedValue.length() < 11) {
                    view.setError("too short");
                } else {
                    view.setValid();
                }
            }
        };
    }

    @Test
    public void editFieldMasksValidatesOnLostFocusAndShowsErrorOrValid() {
        // HintText becomes the hint of the inner text box, and InformationText is the help line
        // that an error text replaces and that typing brings back.
        FancyEditField cpf = new FancyEditField(activity, attrs("LabelText", "CPF", "HintText", "000.000.000-00",
                "InformationText", "Only digits"));
        // The second field only gives focus somewhere to go, because moving focus away is what
        // triggers validation in this test.
        FancyEditField other = new FancyEditField(activity, attrs());
        content.addView(cpf);
        content.addView(other);
        cpf.addMask(new InputMask(InputMask.CPF_MASK));
        cpf.setOnValidateListener(recorder());
        cpf.setValidationControl(true);

        assertTrue(cpf.isEmpty());
        assertEquals("000.000.000-00", cpf.getEditTextReference().getHint().toString());
        // The label stays invisible while the field is empty and is expected to show with its
        // LabelText once a value is set, as checked further down.
        assertEquals(View.INVISIBLE, cpf.mLabel.getVisibility());

        cpf.requestFocus();
        assertTrue(cpf.getEditTextReference().hasFocus());
        // The CPF mask groups digits by three with dots, so seven digits read "123.456.7", while
        // the unmasked form keeps only the digits.
        cpf.setValue("1234567");
        assertEquals("123.456.7", cpf.getValue());
        // Losing focus is expected to call the listener exactly once, so the list holds a single
        // entry.
        other.requestFocus();
        assertEquals("[123.456.7|1234567]", validated.toString());
        assertTrue(cpf.hasErrors());
        assertEquals("too short", cpf.mInformation.getText().toString());

        cpf.requestFocus();
        cpf.setValue("12345678909");
        assertTrue("a typed value counts as wrong until validated", cpf.hasErrors());
        assertEquals("typing clears the error text", "Only digits", cpf.mInformation.getText().toString());
        assertEquals(View.VISIBLE, cpf.mLabel.getVisibility());
        assertEquals("CPF", cpf.mLabel.getText().toString());
        other.requestFocus();
        assertEquals("123.456.789-09", cpf.getValue());
        assertEquals("12345678909", cpf.getUnmaskedValue());
        assertFalse(cpf.hasErrors());

        // A valid value is not sent to the listener again until it changes.
        cpf.validate();
        // Still only the two calls made on the two focus losses; a third entry would mean validate
        // resent a value that was already valid.
        assertEquals(2, validated.size());
        // Changing the value makes the field unvalidated again, so the next validate reaches the
        // listener.
        cpf.setValue("12345678900");
        cpf.validate();
        assertEquals(3, validated.size());
    }

    @Test
    public void aTapInTouchModeFocusesTheFieldsOfALayoutForTyping() {
        // Touch mode is set before the activity is built, so its window starts in touch mode,
        // where a tap can focus only views that are focusable in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        AppCompatActivity phone = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout form = new LinearLayout(phone);
        form.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(phone).inflate(R.layout.login_view_component, form, true);
        phone.setContentView(form);
        // Runs posted layout and focus work so the window is settled before the taps.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isInTouchMode());

        // For each field of the inflated login layout: a down and an up at the same point make a
        // tap, the inner box must then be focused, and the key A sent through the activity must
        // arrive as the letter a.
        for (int id : new int[] {R.id.mail_field, R.id.password_field}) {
            EditText text = ((FancyEditField) form.findViewById(id)).getEditTextReference();
            text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
            assertTrue(text.isFocused());
            // The key goes through the activity, which routes it to the window's focused view, so
            // the typed text proves that the tapped box really holds focus.
            phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
            phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
            assertEquals("a", text.getText().toString());
        }
    }

    @Test
    public void editFieldValidatesOnTypeOnFillAndOnDemandOnly() {
        FancyEditField field = new FancyEditField(activity, attrs("MaxLength", "11"));
        content.addView(field);
        field.setOnValidateListener(recorder());

        // With ON_DEMAND, gaining and losing focus leave the list empty; only an explicit validate
        // reaches the listener.
        field.setValidationType(FancyEditField.ValidationType.ON_DEMAND);
        field.setValue("123");
        field.requestFocus();
        content.requestFocus();
        assertTrue(validated.isEmpty());
        field.validate();
        assertEquals(1, validated.size());

        // With ON_FILL and MaxLength 11, ten characters do not validate and the eleventh does, so
        // the count goes from 1 to 2 only on the full value.
        field.setValidationType(FancyEditField.ValidationType.ON_FILL);
        field.setValue("1234567890");
        assertEquals(1, validated.size());
        field.setValue("12345678901");
        assertEquals(2, validated.size());
        // The counter reads length over MaxLength, here 11/11.
        assertEquals("11/11", field.mCharCounter.getText().toString());

        // With ON_TYPE each change validates; "1" is shorter than 11 characters, so the recorder
        // leaves an error.
        field.setValidationType(FancyEditField.ValidationType.ON_TYPE);
        field.setValue("1");
        assertEquals(3, validated.size());
        assertTrue(field.hasErrors());
    }

    @Test
    public void editFieldMovesFocusToNextAndReportsIconClicks() {
        // The ids are existing library resource ids; what matters is that the two differ and that
        // nextFocusDown on the first names the second.
        FancyEditField first = new FancyEditField(activity, attrs("id", "@id/title_label", "nextFocusDown", "@id/close_button",
                "Icon", "@drawable/pag_indicator_circle_on"));
        FancyEditField second = new FancyEditField(activity, attrs("id", "@id/close_button"));
        content.addView(first);
        content.addView(second);
        first.requestFocus();
        // Passing the box's own IME action to onEditorAction acts as pressing the keyboard action
        // key, which is expected to move focus to the nextFocusDown view.
        first.getEditTextReference().onEditorAction(first.getEditTextReference().getImeOptions());
        assertTrue(second.getEditTextReference().hasFocus());

        final List<View> clicks = new ArrayList<>();
        first.setOnIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        });
        // An up event at x 10000 lies at the far right of the box, where the test expects the
        // icon; the click is expected to report the whole field as the view, not the inner
        // EditText.
        first.getEditTextReference().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 1, 0));
        assertEquals(1, clicks.size());
        assertEquals(first, clicks.get(0));
    }

    @Test
    public void editFieldKeepsValueErrorAndValidityAcrossRecreation() {
        // Hierarchy state is stored by view id, so the field needs an id, and each copy that
        // restores it must have the same one.
        FancyEditField field = new FancyEditField(activity, attrs("id", "@id/title_label"));
        content.addView(field);
        field.setValidationControl(true);
        field.setOnValidateListener(recorder());
        field.setValue("123");
        field.setError("wrong");
        SparseArray<Parcelable> state = new SparseArray<>();
        // Saving through the parent puts the state of each child that has an id into the array
        // under that id.
        content.saveHierarchyState(state);

        // The new field is never attached; restoring straight into it with the same id plays the
        // part of the view rebuilt after recreation. Validation control is set before the restore
        // to match the original.
        FancyEditField restored = new FancyEditField(activity, attrs("id", "@id/title_label"));
        restored.setValidationControl(true);
        restored.restoreHierarchyState(state);
        assertEquals("123", restored.getValue());
        assertTrue(restored.hasErrors());
        assertEquals("wrong", restored.mInformation.getText().toString());

        // Saving again after setValid overwrites the entry kept under the same id.
        field.setValid();
        content.saveHierarchyState(state);
        FancyEditField valid = new FancyEditField(activity, attrs("id", "@id/title_label"));
        valid.setValidationControl(true);
        valid.setOnValidateListener(recorder());
        valid.restoreHierarchyState(state);
        // The recorder was not called anywhere in this test, so an empty list shows that the valid
        // state came back along with the value.
        valid.validate();
        assertTrue("a restored valid value is not validated again", validated.isEmpty());
    }

    @Test
    public void passwordFieldShowsAndHidesAndCountsCharacters() {
        FancyPasswordField password = new FancyPasswordField(activity, attrs("inputType", "textPassword",
                "MaxLength", "12", "LabelText", "Senha"));
        content.addView(password);
        TextView switcher = (TextView) password.findViewById(R.id.btn_fancy_password_switcher);
        // textPassword is the text class combined with the password variation, the exact input
        // type expected while the password is hidden.
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        assertEquals(hidden, password.getEditTextReference().getInputType());
        // With no input the switcher is gone and mGroup is invisible; setting a value must show
        // both.
        assertEquals(View.GONE, switcher.getVisibility());
        assertEquals(View.INVISIBLE, password.mGroup.getVisibility());

        password.setValue("abc123");
        assertEquals(View.VISIBLE, switcher.getVisibility());
        assertEquals(View.VISIBLE, password.mGroup.getVisibility());
        // The length is padded to two digits: six characters against a maximum of 12 read 06/12.
        assertEquals("06/12", password.mCharCounter.getText().toString());
        assertNull("the counter is not shown as a password", password.mCharCounter.getTransformationMethod());

        // Each click toggles both the box's input type and the switcher's text between the show
        // and hide strings, so two clicks return to the starting state.
        switcher.performClick();
        assertFalse(password.getEditTextReference().getInputType() == hidden);
        assertEquals(activity.getString(R.string.fancy_password_field_hide_password), switcher.getText().toString());
        switcher.performClick();
        assertEquals(hidden, password.getEditTextReference().getInputType());
        assertEquals(activity.getString(R.string.fancy_password_field_show_password), switcher.getText().toString());

        // Sixteen characters given to setValue are cut to the first 12.
        password.setValue("0123456789abcdef");
        assertEquals("the length filter stops at MaxLength", "0123456789ab", password.getValue());
    }

    @Test
    public void spinnerReportsTheChosenItem() {
        FancySpinner spinner = new FancySpinner(activity, attrs("LabelText", "Estado", "HintText", "Escolha"));
        content.addView(spinner);
        final List<String> chosen = new ArrayList<>();
        spinner.setOnSelectionChange(new FancySpinner.OnItemSelectedChange() {
            @Override
            public void onSelectionChanged(String value) {
                chosen.add(value);
            }
        });
        // The first item is empty, so the starting selection reads as an empty value rather than a
        // state.
        spinner.setItems(new String[] {"", "RJ", "SP"});
        // AdapterView can deliver selection callbacks through posted work, so the looper is idled
        // before the value and listener are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", spinner.getValue());

        spinner.setValue("SP");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SP", spinner.getValue());
        // "SP" is at index 2 of the items, and the last listener call must carry its text.
        assertEquals(2, spinner.getSelectedValuePosition());
        assertEquals("SP", chosen.get(chosen.size() - 1));
    }

    @Test
    public void spinnerMadeInCodeOrWithItsOwnBackgroundWorks() {
        // The one-argument constructor gets no attribute set and must still build a spinner that
        // takes items and values.
        FancySpinner made = new FancySpinner(activity);
        content.addView(made);
        made.setItems(new String[] {"", "RJ", "SP"});
        made.setValue("RJ");
        assertEquals("RJ", made.getValue());

        FancySpinner styled = new FancySpinner(activity, attrs("SpinnerBackground", "@drawable/button_background"));
        // Child 1 is expected to be the view that SpinnerBackground styles; the drawable's shadow
        // gives the resource id it was loaded from.
        assertEquals(R.drawable.button_background, shadowOf(styled.getChildAt(1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void pageIndicatorChecksTheStepsBeforeTheCurrentOne() {
        PageIndicator indicator = new PageIndicator(activity, attrs());
        content.addView(indicator);
        // At step 3 of 4, steps 1 and 2 (indexes 0 and 1) show their checked views instead of
        // circles, and steps 3 and 4 show circles.
        indicator.setIndicator(PageIndicator.PAGE_INDICATOR_03);
        int[] checked = {R.id.page_indicator_checked_01, R.id.page_indicator_checked_02, R.id.page_indicator_checked_03,
                R.id.page_indicator_checked_04};
        int[] circles = {R.id.page_indicator_01, R.id.page_indicator_02, R.id.page_indicator_03, R.id.page_indicator_04};
        for (int i = 0; i < 4; i++) {
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, indicator.findViewById(checked[i]).getVisibility());
            assertEquals(i < 2 ? View.GONE : View.VISIBLE, indicator.findViewById(circles[i]).getVisibility());
        }
        // Only the current step's circle is expected in the on color; the later one stays off.
        int on = activity.getResources().getColor(R.color.ps_lib_page_indicator_on);
        int off = activity.getResources().getColor(R.color.ps_lib_page_indicator_off);
        assertEquals(on, ((TextView) indicator.findViewById(R.id.page_indicator_03)).getCurrentTextColor());
        assertEquals(off, ((TextView) indicator.findViewById(R.id.page_indicator_04)).getCurrentTextColor());
    }

    @Test
    public void loadingShowsAndDismisses() {
        PSLoadingUI loading = new PSLoadingUI(activity);
        loading.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShowing());
        // The loading UI does not expose its dialog, so the latest dialog shown is taken from
        // ShadowDialog; its image must be running an animation.
        View image = ShadowDialog.getLatestDialog().findViewById(R.id.img_loading);
        assertTrue(image.getAnimation() != null);
        loading.dismiss();
        assertFalse(loading.isShowing());

        // A second show after dismiss must work, not only the first.
        loading.show();
        assertTrue("shown again", loading.isShowing());
        loading.dismiss();
        // A dialog made by create with cancelable set is expected to close on a down touch
        // anywhere on its container.
        loading.setCancelable(true);
        AlertDialog created = loading.create();
        created.show();
        View container = created.findViewById(R.id.loading_container);
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse("a touch closes it", created.isShowing());
    }

    @Test
    public void fullscreenDialogShowsTitleAndContentAndCloses() {
        TextView text = new TextView(activity);
        text.setText("Contrato");
        // The builder is expected to put the title in title_label and the given view as the first
        // child of dialog_content, and close_button must dismiss the dialog.
        AlertDialog dialog = new FullscreenDialog.Builder(activity).setTitle("Termos").setView(text).create();
        dialog.show();
        assertEquals("Termos", ((TextView) dialog.findViewById(R.id.title_label)).getText().toString());
        assertEquals(text, ((android.view.ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0));
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void radioButtonRendersHtml() {
        FancyRadioButton radio = new FancyRadioButton(activity, attrs());
        // The text is read as HTML: the tags disappear from the shown text and the bold part
        // becomes one StyleSpan.
        radio.setText("Pessoa <b>Jurídica</b>");
        assertEquals("Pessoa Jurídica", radio.getText().toString());
        assertEquals(1, ((Spanned) radio.getText()).getSpans(0, radio.length(), StyleSpan.class).length);
        // Null text must give an empty string, not an exception.
        radio.setText(null);
        assertEquals("", radio.getText().toString());
    }
}
