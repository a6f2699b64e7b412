package com.qualara.configsys.internal.xml.definition;

import com.qualara.configsys.internal.xml.definition.types.Visibility;

import java.util.ArrayList;
import java.util.List;

/**
 * Class BaseType: what every kind of configuration item has: key, name, description, group,
 * default values and how it is shown.
 */
public abstract class BaseType implements java.io.Serializable {

    private String _key;
    private String _name;
    private String _description;
    private String _group;
    private boolean _allowMultiple;
    private boolean _preserve;
    private boolean _exposeToClient;
    private Visibility _visibility = Visibility.VISIBLE;
    private List<String> _defaultList = new ArrayList<String>();

    public String getKey() { return _key; }
    public void setKey(String key) { _key = key; }
    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public String getDescription() { return _description; }
    public void setDescription(String description) { _description = description; }
    public String getGroup() { return _group; }
    public void setGroup(String group) { _group = group; }
    public boolean getAllowMultiple() { return _allowMultiple; }
    public void setAllowMultiple(boolean allowMultiple) { _allowMultiple = allowMultiple; }
    public boolean getPreserve() { return _preserve; }
    public void setPreserve(boolean preserve) { _preserve = preserve; }
    public boolean getExposeToClient() { return _exposeToClient; }
    public void setExposeToClient(boolean exposeToClient) { _exposeToClient = exposeToClient; }
    public Visibility getVisibility() { return _visibility; }
    public void setVisibility(Visibility visibility) { _visibility = visibility; }

    public String[] getDefault() { return _defaultList.toArray(new String[0]); }

    /** The default value at index, or null when there are fewer. */
    public String getDefault(int index) { return index < _defaultList.size() ? _defaultList.get(index) : null; }

    public void addDefault(String value) { _defaultList.add(value); }
}
