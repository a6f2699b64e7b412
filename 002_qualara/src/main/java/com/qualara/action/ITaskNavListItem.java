/*
 * Read-only view of one navigation entry: action, display text, grouping, link, selection and
 * ordering.
 */
package com.qualara.action;

public interface ITaskNavListItem {

    public String getResourceID();

    public String getName();

    public String getGroup();

    public String getUserHelp();

    public String getUrl();

    public boolean isSelected();

    public int getOrdering();

    public String getTargetLocus();

};
