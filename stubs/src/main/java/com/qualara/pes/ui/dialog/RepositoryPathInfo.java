package com.qualara.pes.ui.dialog;

/**
 * Stand-in for the host application's record of the repository paths last chosen.
 */
public class RepositoryPathInfo {

    private String selectFolderPath;

    /** @return the repository folder last chosen, or null */
    public String getSelectFolderPath() {
        return selectFolderPath;
    }

    public void setSelectFolderPath(String path) {
        selectFolderPath = path;
    }
}
