/*
 * Pairs a display message and an error message with an evaluator, so one rule can be tested
 * against a value and described to the user.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.util;

public class Criteria<T> {

    private final String mMessage;
    private final String mErrorMessage;
    private final Evaluator<T> mComparator;

    public Criteria(String message, String errorMessage, Evaluator<T> comparator) {
        this.mMessage = message;
        this.mErrorMessage = errorMessage;
        this.mComparator = comparator;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getErrorMessage() { return mErrorMessage; }

    public boolean isCriteriaMeet(T target) {
        return mComparator.eval(target);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only the display messages, so criteria with different evaluators or
        // error texts still count as equal.
        return obj instanceof Criteria ? this.getMessage().equals(((Criteria<?>) obj).getMessage()) : false;
    }
}
