package com.qualara.action.xml;

/**
 * Either a link (a URL with navigation items) or a gateway.
 */
public class ActionChoice implements java.io.Serializable {
    /**
     * The two fields are set separately, and either or both may be null.
     */
    private Link _link;
    private Gateway _gateway;

    public Link getLink() {
        return _link;
    }

    public void setLink(Link link) {
        _link = link;
    }

    public Gateway getGateway() {
        return _gateway;
    }

    public void setGateway(Gateway gateway) {
        _gateway = gateway;
    }
}
