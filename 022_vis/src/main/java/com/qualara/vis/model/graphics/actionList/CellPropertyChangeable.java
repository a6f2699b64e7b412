package com.qualara.vis.model.graphics.actionList;

/**
 * An object whose cells can be changed by set-cell-properties statements: the statements naming
 * it as their target add their properties to its action list.
 */
public interface CellPropertyChangeable {

    /**
     * The list that receives the properties of statements naming this object as their target.
     */
    ActionList getActionList();

    /**
     * @param id the identifier a cell property names as its target
     * @return whether this object is that target
     */
    boolean isTargetFor(String id);
}
