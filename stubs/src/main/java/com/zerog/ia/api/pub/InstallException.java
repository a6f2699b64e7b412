// Stand-in for the InstallAnywhere-style custom code exception (installer engine).
package com.zerog.ia.api.pub;

public class InstallException extends Exception {
    public InstallException(String message) { super(message); }
}
