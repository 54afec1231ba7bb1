package br.com.obnelia.pslibs.checkout_in_app.transparent.listener;

/**
 * Told the device id once its identification ends, or null when it failed.
 */
public interface NotifyProcess {

    void notifyProcess(String dnaId);
}
