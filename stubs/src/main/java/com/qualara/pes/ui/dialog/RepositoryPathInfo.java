package com.qualara.pes.ui.dialog;

/**
 * Stand-in for the host application's record of the repository paths last chosen.
 */
public class RepositoryPathInfo {
}
