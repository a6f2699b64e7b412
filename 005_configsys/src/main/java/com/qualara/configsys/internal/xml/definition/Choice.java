package com.qualara.configsys.internal.xml.definition;

/**
 * Class Choice: one allowed value of a Choices item: its text, and the display and stored
 * forms when they differ from it.
 */
public class Choice implements java.io.Serializable {

    private String _content;
    private String _display;
    private String _stored;

    public String getContent() { return _content; }
    public void setContent(String content) { _content = content; }
    public String getDisplay() { return _display; }
    public void setDisplay(String display) { _display = display; }
    public String getStored() { return _stored; }
    public void setStored(String stored) { _stored = stored; }
}
