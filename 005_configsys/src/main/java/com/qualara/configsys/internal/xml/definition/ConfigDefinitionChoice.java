package com.qualara.configsys.internal.xml.definition;

/**
 * Class ConfigDefinitionChoice: the items of a definition file in file order.
 */
public class ConfigDefinitionChoice implements java.io.Serializable {

    private final ConfigDefinitionChoiceItem[] _items;

    public ConfigDefinitionChoice(ConfigDefinitionChoiceItem[] items) { _items = items; }

    public ConfigDefinitionChoiceItem[] getConfigDefinitionChoiceItem() { return _items.clone(); }
}
