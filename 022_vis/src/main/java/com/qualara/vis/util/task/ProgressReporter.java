/*
 * Lets callers read an object's Progress without knowing its type.
 */
package com.qualara.vis.util.task;

/**
 * Reports progress.
 */
public interface ProgressReporter {

    Progress getProgress();
}
