package com.qualara.pes.ui.dialog;

/**
 * Stand-in for the host application's kinds of repository path selection.
 */
public enum PathSelectActionType {
    STORE_TEMPLATE, RETRIEVE_TEMPLATE, STORE_STYLESHEET, RETRIEVE_STYLESHEET
}
