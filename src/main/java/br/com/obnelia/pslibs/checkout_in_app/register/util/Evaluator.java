/*
 * A test on one value of type T that answers true or false.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.util;

public interface Evaluator<T> {

    boolean eval(T target);
}
