package com.qualara.security.schema;

/**
 * One security provider that can be configured (element configurableProvider): id, display
 * name and whether it is enabled.
 */
public class ConfigurableProvider implements java.io.Serializable {

    private String _id;
    private String _name;
    private boolean _enabled;

    public ConfigurableProvider() {
        super();
    }

    public String getId() {
        return this._id;
    }

    public void setId(final String id) {
        this._id = id;
    }

    public String getName() {
        return this._name;
    }

    public void setName(final String name) {
        this._name = name;
    }

    public boolean getEnabled() {
        return this._enabled;
    }

    public void setEnabled(final boolean enabled) {
        this._enabled = enabled;
    }

}
