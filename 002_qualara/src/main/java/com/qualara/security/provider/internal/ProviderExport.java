/*
 * Declares an empty public class with no fields or methods.
 */
package com.qualara.security.provider.internal;

public class ProviderExport {
}
