package com.qualara.vis.graphboard.palette;

import com.qualara.vis.Credentials;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.implementation.CredentialHelper;

/**
 * The credentials of the Graphboard's charts (database and repository sources): they are asked of
 * the user in a dialog over the Graphboard, and kept per source for the session.
 */
public class CredentialsImplForGraphboard implements Credentials, CredentialHelper {

    private final Graphboard graphboard;

    public CredentialsImplForGraphboard(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    /** @return the Graphboard the dialogs are shown over */
    public Graphboard getGraphboard() {
        return graphboard;
    }
}
