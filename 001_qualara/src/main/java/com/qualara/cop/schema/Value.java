package com.qualara.cop.schema;

/**
 * The text of a property value.
 */
public class Value {
    /**
     * Null until set.
     */
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
