package com.qualara.configsys.internal.xml.definition;

import java.util.Vector;

/**
 * Class Choices: a configuration item whose value is one of a list of choices.
 */
public class Choices extends BaseType {

    private Vector<Choice> _choiceList = new Vector<Choice>();

    public void addChoice(Choice choice) { _choiceList.addElement(choice); }
    public Choice[] getChoice() { return _choiceList.toArray(new Choice[0]); }
    public java.util.Enumeration enumerateChoice() { return _choiceList.elements(); }
}
