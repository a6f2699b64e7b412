// Stand-in for the InstallAnywhere-style error service (installer engine): collects the errors an
// action reports for the install log.
package com.zerog.ia.api.pub;

import java.util.ArrayList;
import java.util.List;

public class CustomError {
    public final List<String> errors = new ArrayList<>();

    public void appendError(String message, int code) {
        errors.add(code + ": " + message);
        System.err.println("ERROR " + code + ": " + message);
    }

    public void setLogDescription(String description) { System.err.println(description); }
}
