package com.qualara.configsys.internal;

/**
 * Represents an item in the configuration system.
 */
public interface IConfigItemInternal extends IConfigItem {
    /**
     * Used by Macro to skip items already expanded and to detect when expansion stops progressing.
     */
    boolean isResolved();
    void setResolved(boolean inResolved);
    boolean isOverridden();
    void setOverridden(boolean inOverridden);
}
