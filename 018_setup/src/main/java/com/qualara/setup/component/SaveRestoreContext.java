package com.qualara.setup.component;

import com.qualara.setup.saverestore.xml.SaveRestoreManifest;
import com.qualara.util.issue.Issue;

import java.util.ArrayList;
import java.util.List;

/**
 *  This class provides context information for operations regarding save/restore.
 */
public class SaveRestoreContext
{
    /**
     * Version of the running system, fixed at construction; the previous version comes from the
     * manifest.
     */
    private final String m_pesVersionCurrent;
    private SaveRestoreManifest m_manifest;

    /**
     * Shared with the caller when passed in, so progress set here is seen through that same
     * object.
     */
    private ProgressStatus m_progressStatus;
    /**
     * Issues are collected in raise order; duplicates are kept.
     */
    private List<Issue> m_issues = new ArrayList<Issue>();
    private boolean m_abortRequested;


    public SaveRestoreContext( String pesVersion, ProgressStatus progressStatus)
    {
        m_progressStatus = progressStatus;
        m_pesVersionCurrent = pesVersion;
    }

    /**
     * Uses a fresh private ProgressStatus when the caller does not supply one.
     */
    public SaveRestoreContext( String pesVersion )
    {
        this(pesVersion, new ProgressStatus());
    }


    public void raiseIssue(Issue issue)
    {
        m_issues.add(issue);
    }



    /**
     * Both progress setters update only the step part of ProgressStatus, never the overall part.
     */
    public void setProgressMax(int progressMax)
    {
        m_progressStatus.setStepMax(progressMax);
    }


    public void setProgressCurrent(int progressCurrent)
    {
        m_progressStatus.setStepCurrent(progressCurrent);
    }


    public ProgressStatus getProgressStatus()
    {
        return m_progressStatus;
    }


    /**
     * Returns the live list, not a copy; changes by the caller affect this context.
     */
    public List<Issue> getIssues()
    {
        return m_issues;
    }


    /**
     * Gets the currently running PES version.
     * @return PES version
     */
    public String getPESVersion()
    {
        return m_pesVersionCurrent;
    }


    /**
     * Gets the previous PES version as stored in the manifest.
     * @return previous PES version, or <tt>null</tt> if no manifest is set
     */
    public String getPesVersionPrevious()
    {
        // No manifest yet means no previous version is known, so null is returned instead of
        // failing.
        if ( m_manifest == null )
        {
            return null;
        }

        return m_manifest.getPesVersion();
    }



    public SaveRestoreManifest getManifest()
    {
        return m_manifest;
    }


    public void setManifest(SaveRestoreManifest manifest)
    {
        m_manifest = manifest;
    }


    /**
     * Returns <tt>true</tt> iff an abort of save/restore is requested.
     * Requesting an abort means that each save/restore part should throw an {@link AbortException} and
     * perform a clean shutdown.
     * @return <tt>true</tt> iff an abort of save/restore is requested.
     * @see AbortException
     */
    public boolean isRequestAbort()
    {
        return m_abortRequested;
    }


    /**
     * Sets save/restore to abort.
     */
    public void requestAbort()
    {
        // Only sets a flag; the parts must poll isRequestAbort and stop themselves. It is never
        // reset.
        m_abortRequested = true;
    }


}
