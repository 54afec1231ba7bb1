/*
 * Gets the saved boleto file, or why it failed, such as denied storage.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.listener;

import java.io.File;

public interface PSDownloadBilletListener {

    void onSuccess(File file);

    void onFailure(Exception e);
}
