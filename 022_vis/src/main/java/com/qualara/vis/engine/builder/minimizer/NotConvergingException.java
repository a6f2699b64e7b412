/*
 * Checked exception with a fixed message, thrown by Minimizer2D when its evaluation limit is
 * reached.
 */
package com.qualara.vis.engine.builder.minimizer;

public class NotConvergingException extends Exception {
    public NotConvergingException() {
        super("A numerical routine did not converge.");
    }
}
