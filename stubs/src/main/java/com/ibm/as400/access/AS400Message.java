// Stand-in for the AS/400 toolbox's message returned by a CL command.
package com.ibm.as400.access;

public class AS400Message {
    private final String id, text;
    private final int type;

    public AS400Message(String id, String text, int type) { this.id = id; this.text = text; this.type = type; }

    public String getID() { return id; }
    public String getText() { return text; }
    public int getType() { return type; }
}
