/*
 * Returns a new DefaultAccessChecker on each call, typed as AccessChecker.
 */
package com.qualara.security.access;

import com.qualara.security.access.internal.DefaultAccessChecker;

public class AccessCheckerFactory {
	
	public static AccessChecker createAccessChecker() {
    	return new DefaultAccessChecker();
    }

}
