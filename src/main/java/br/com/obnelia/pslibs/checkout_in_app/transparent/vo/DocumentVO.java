/*
 * Holds a document's type and value, fixed at construction; with no getters, only reflection can
 * read them.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class DocumentVO {

    private final String type;
    private final String value;

    public DocumentVO(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
