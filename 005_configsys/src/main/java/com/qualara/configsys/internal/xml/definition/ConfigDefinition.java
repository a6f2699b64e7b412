package com.qualara.configsys.internal.xml.definition;

import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.xml.Unmarshaller;

/**
 * Class ConfigDefinition: root of a plug-in's configuration definition file, a list of items
 * of the kinds bool, free-form, password, choices, int, file and directory.
 */
public class ConfigDefinition implements java.io.Serializable {

    private final List<BaseType> _items = new ArrayList<BaseType>();

    private <T extends BaseType> T[] items(Class<T> kind, T[] none) {
        List<T> list = new ArrayList<T>();
        for (BaseType item : _items)
            if (item.getClass() == kind)
                list.add(kind.cast(item));
        return list.toArray(none);
    }

    public void addBool(Bool item) { _items.add(item); }
    public Bool[] getBool() { return items(Bool.class, new Bool[0]); }
    public void addFreeForm(FreeForm item) { _items.add(item); }
    public FreeForm[] getFreeForm() { return items(FreeForm.class, new FreeForm[0]); }
    public void addPassword(Password item) { _items.add(item); }
    public Password[] getPassword() { return items(Password.class, new Password[0]); }
    public void addChoices(Choices item) { _items.add(item); }
    public Choices[] getChoices() { return items(Choices.class, new Choices[0]); }
    public void addInt(Int item) { _items.add(item); }
    public Int[] getInt() { return items(Int.class, new Int[0]); }
    public void addFile(File item) { _items.add(item); }
    public File[] getFile() { return items(File.class, new File[0]); }
    public void addDirectory(Directory item) { _items.add(item); }
    public Directory[] getDirectory() { return items(Directory.class, new Directory[0]); }

    /** The items in file order. */
    public ConfigDefinitionChoice getConfigDefinitionChoice() {
        ConfigDefinitionChoiceItem[] choiceItems = new ConfigDefinitionChoiceItem[_items.size()];
        for (int i = 0; i < choiceItems.length; i++)
            choiceItems[i] = new ConfigDefinitionChoiceItem(_items.get(i));
        return new ConfigDefinitionChoice(choiceItems);
    }

    public static ConfigDefinition unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (ConfigDefinition) Unmarshaller.unmarshal(ConfigDefinition.class, reader);
    }
}
