/*
 * Annotation with one required string element, allowed only on types and kept in class files but
 * not at runtime; it is annotated with itself, carrying a license notice.
 */
package com.qualara.vis.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.TYPE } )
@Retention( RetentionPolicy.CLASS )
@Copyright( "\r\n"
            + "\r\n"
            + "Licensed Materials - Property of Example Vendor\r\n"
            + "Package: com.qualara.vis.action.interactivity\r\n"
            + "(C) Copyright Example Vendor 2006, 2010. All Rights Reserved.\r\n"
            + "US Government Users Restricted Rights - Use, duplication or\r\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\r\n" + "\r\n" )
public @interface Copyright {
    String value();
}
