package com.qualara.configsys.internal.xml.definition;

/**
 * Class ConfigDefinitionChoiceItem: one item of a definition file, of exactly one kind.
 */
public class ConfigDefinitionChoiceItem implements java.io.Serializable {

    private final BaseType _item;

    public ConfigDefinitionChoiceItem(BaseType item) { _item = item; }

    private <T> T as(Class<T> kind) { return kind.isInstance(_item) ? kind.cast(_item) : null; }

    public Bool getBool() { return as(Bool.class); }
    public FreeForm getFreeForm() { return as(FreeForm.class); }
    public Password getPassword() { return as(Password.class); }
    public Choices getChoices() { return as(Choices.class); }
    public Int getInt() { return as(Int.class); }
    public File getFile() { return as(File.class); }
    public Directory getDirectory() { return as(Directory.class); }
}
