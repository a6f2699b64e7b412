package com.qualara.vis.graphboard.palette;

import com.qualara.vis.Credentials;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.implementation.BasicCredentialHelper;
import com.qualara.vis.implementation.CredentialHelper;
import com.qualara.vis.implementation.CredentialsImpl;

/**
 * The credentials of the Graphboard's charts (database sources): kept in memory per data source
 * for the session, and asked of the user in a sign-in dialog when a source has none or refuses
 * them. They are also the Graphboard's credential helper.
 */
public class CredentialsImplForGraphboard extends CredentialsImpl implements CredentialHelper {

    /**
     * Every request for a sign-in goes to this one dialog helper.
     */
    private final CredentialHelper dialog = new BasicCredentialHelper();

    /** @param graphboard the Graphboard whose charts these credentials serve (nothing of it is kept) */
    public CredentialsImplForGraphboard(Graphboard graphboard) {
    }

    /** Asks for the sign-in; without credentials of their own the Graphboard's are filled. */
    public boolean requestCredentials(String dataSourceName, Credentials credentials, boolean refused) {
        // When the caller brings no credentials, the answer is stored in this object and kept for
        // the session. The refused flag tells the dialog that a source turned down the earlier
        // credentials.
        return dialog.requestCredentials(dataSourceName, credentials == null ? this : credentials, refused);
    }
}
