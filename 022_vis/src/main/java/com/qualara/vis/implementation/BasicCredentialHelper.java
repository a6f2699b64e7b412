package com.qualara.vis.implementation;

import com.qualara.vis.Credentials;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The credential helper used when the application gives none: a sign-in already held in the
 * credentials is used as it is; otherwise, with a screen, a dialog asks for a user and password.
 * Without a screen (a server making images), or with credentials it cannot fill, no sign-in is had.
 */
public class BasicCredentialHelper implements CredentialHelper {

    public BasicCredentialHelper() {
    }

    public boolean requestCredentials(final String dataSourceName, Credentials credentials, boolean refused) {
        if (!(credentials instanceof CredentialsImpl)) {
            return false;
        }
        final CredentialsImpl store = (CredentialsImpl) credentials;
        // A refused sign-in is cleared so the dialog asks again instead of returning the
        // credentials that were just refused.
        if (refused) {
            store.clear(dataSourceName);
        } else if (store.hasCredentials(dataSourceName)) {
            return true;
        }
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        // A one-element array carries the dialog's answer out of the anonymous Runnable.
        final boolean[] given = new boolean[1];
        Runnable ask = new Runnable() {
            public void run() {
                given[0] = askUser(dataSourceName, store);
            }
        };
        // SwingUtilities.invokeAndWait throws an Error when called on the event dispatch thread,
        // so the dialog runs directly there.
        if (SwingUtilities.isEventDispatchThread()) {
            ask.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(ask);
            } catch (InterruptedException e) {
                // The interrupt flag is set again for the caller, and no sign-in is reported.
                Thread.currentThread().interrupt();
                return false;
            } catch (java.lang.reflect.InvocationTargetException e) {
                return false;
            }
        }
        return given[0];
    }

    private static boolean askUser(String dataSourceName, CredentialsImpl store) {
        // The user field starts with the user already stored for the data source.
        JTextField user = new JTextField(store.getUser(dataSourceName), 20);
        JPasswordField password = new JPasswordField(20);
        JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
        panel.add(new JLabel("User:"));
        panel.add(user);
        panel.add(new JLabel("Password:"));
        panel.add(password);
        int answer = JOptionPane.showConfirmDialog(null, panel, "Sign in to " + dataSourceName,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel, closing the dialog or a blank user gives no sign-in and leaves the store
        // unchanged.
        if (answer != JOptionPane.OK_OPTION || user.getText().trim().length() == 0) {
            return false;
        }
        store.setCredentials(dataSourceName, user.getText().trim(), password.getPassword());
        return true;
    }
}
