/*
 * Formats digits typed into an EditText against a pattern, as a TextWatcher; in the pattern '#'
 * takes one digit and any other character is a literal separator. On each change, onTextChanged
 * strips the separators with unmask, rebuilds the text with mask and writes it back to the
 * control. mIsUpdating makes the re-entrant callback caused by that write store the digits in mOld
 * instead of formatting again. mask compares the input with mOld to tell typing from deleting.
 */
package br.com.obnelia.pslibs.ui.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class InputMask implements TextWatcher {

	private final String mMask;
	public static final String CPF_MASK = "###.###.###-##";
	public static final String CELLPHONE_MASK = "(##) #####-####";
	public static final String DATE_MASK = "##/##/####";
	public static final String CNPJ_MASK = "##.###.###/####-##";
	public static final String CEP_MASK = "#####-###";

	private EditText mControl;
	/**
	 * Set just before this watcher writes to mControl, so that the callback triggered by the write
	 * is skipped once.
	 */
	boolean mIsUpdating;
	/**
	 * Digits of the last text this watcher wrote; mask compares against its length.
	 */
	String mOld = "";

	public InputMask(String mask) {
		this.mMask = mask;
	}

	public InputMask(String mask, EditText control) {
		this.mMask = mask;
		this.mControl = control;
	}

	/**
	 * Unlike the two-argument constructor, this also limits the control to numeric input.
	 */
	public void setControl(EditText control) {
		mControl = control;
		mControl.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
	}

	public String getMask() {
		return mMask;
	}

	/**
	 * Removes only '.', '-', '/', '(', ')' and whitespace; any other character is kept.
	 */
	public String unmask(String maskedString) {
		maskedString = maskedString.replaceAll("[.]", "");
		maskedString = maskedString.replaceAll("[-]", "");
		maskedString = maskedString.replaceAll("[/]", "");
		maskedString = maskedString.replaceAll("[(]", "");
		maskedString = maskedString.replaceAll("[)]", "");
		maskedString = maskedString.replaceAll("\\s", "");
		return maskedString;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {


	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		String str = unmask(s.toString());

		if (mIsUpdating) {
			mOld = str;
			mIsUpdating = false;
			return;
		}

		String masked = mask(str);
		mIsUpdating = true;
		// setText fires this callback again synchronously, and the flag set above absorbs that
		// call; the cursor is then moved to the end of the text.
		mControl.setText(masked);
		mControl.setSelection(masked.length());

	}

	/**
	 * Literals are emitted only while the digits are longer than mOld (typing); otherwise every
	 * mask position, literal or '#', consumes the next input character. Non-digits are dropped but
	 * still advance i. Example with CPF_MASK, mOld empty and input "1234": the output takes 1, 2,
	 * 3, then '.', then 4, then charAt(4) throws and the loop stops, giving "123.4".
	 */
	public String mask(String unmaskedString) {
		String mascara = "";
		int i = 0;

		for (char m : mMask.toCharArray()) {
			if ((m != '#') && (unmaskedString.length() > mOld.length())) {
				mascara += m;
				continue;
			}
			try {
				if(Character.isDigit(unmaskedString.charAt(i))){
					mascara += unmaskedString.charAt(i);
				}

			} catch (Exception e) {
				break;
			}
			i++;
		}
		return mascara;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public static InputMask createCpfMaskFor(EditText control) {
		return new InputMask(CPF_MASK, control);
	}

	public static InputMask createDateMaskFor(EditText control) {
		return new InputMask(DATE_MASK, control);
	}

	public static InputMask createCnpjMaskFor(EditText control) {
		return new InputMask(CNPJ_MASK, control);

	}

	public static InputMask createCellphoneMaskFor(EditText control) {
		return new InputMask(CELLPHONE_MASK, control);

	}



}
