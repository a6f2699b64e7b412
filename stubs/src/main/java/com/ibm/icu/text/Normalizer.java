/*
 * Stand-in for ICU4J's com.ibm.icu.text.Normalizer: the members the project calls, handed on to java.text.Normalizer.
 */
package com.ibm.icu.text;

public final class Normalizer {

    /**
     * Only NFC is defined here, while ICU's Normalizer also offers NFD, NFKC and NFKD.
     */
    public static final Mode NFC = new Mode(java.text.Normalizer.Form.NFC);

    public static final class Mode {
        private final java.text.Normalizer.Form form;

        private Mode(java.text.Normalizer.Form form) {
            this.form = form;
        }
    }

    private Normalizer() {
    }

    public static String normalize(String text, Mode mode) {
        return java.text.Normalizer.normalize(text, mode.form);
    }
}
