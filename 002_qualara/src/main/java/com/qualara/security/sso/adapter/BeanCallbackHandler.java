/*
 * CallbackHandler that answers JAAS login callbacks from a fixed name and password given at
 * construction; it fills each NameCallback and PasswordCallback in the array and rejects any other
 * callback type.
 */
package com.qualara.security.sso.adapter;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers the JAAS name and password callbacks with the service account's credentials.
 */
public class BeanCallbackHandler implements CallbackHandler {

    String name = null;
    String password = null;

    /**
     * A null password causes a NullPointerException, and only when a PasswordCallback arrives.
     */
    public BeanCallbackHandler(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public void handle(Callback[] callbacks) throws UnsupportedCallbackException, IOException {
        for (int i = 0; i < callbacks.length; i++) {
            Callback callBack = callbacks[i];
            if (callBack instanceof NameCallback) {
                ((NameCallback) callBack).setName(name);
            } else if (callBack instanceof PasswordCallback) {
                ((PasswordCallback) callBack).setPassword(password.toCharArray());
            } else {
                // Any other callback type stops the loop here; callbacks earlier in the array have
                // already been filled by then.
                throw new UnsupportedCallbackException(callBack, "Call back not supported");
            }
        }
    }
}
