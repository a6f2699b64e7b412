// Stand-in for the InstallShield-style product action support (installer engine) handed to product
// actions at install time.
package com.installshield.product;

public class ProductActionSupport {
}
