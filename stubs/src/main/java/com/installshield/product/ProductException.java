// Stand-in for the InstallShield-style product exception (installer engine).
package com.installshield.product;

public class ProductException extends Exception {
    public ProductException(String message) { super(message); }
}
