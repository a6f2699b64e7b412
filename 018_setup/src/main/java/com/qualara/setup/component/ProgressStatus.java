/*
 * Carries the progress of a running operation as two independent counter pairs: an overall current
 * and maximum, and a current and maximum for the present step, which also has a display name. The
 * values are plain ints with no bounds checks, so a current value may exceed its maximum.
 */
package com.qualara.setup.component;

/**
 * Progress data transfer object.
 *
 */
public class ProgressStatus
{
    private int m_overallCurrent;
    private int m_overallMax;

    private int m_stepMax;
    private int m_stepCurrent;

    private String m_stepDisplayName;

    public ProgressStatus()
    {

    }


    public void setStepMax(int stepMax)
    {
        m_stepMax = stepMax;
    }


    public void setStepCurrent(int stepCurrent)
    {
        m_stepCurrent = stepCurrent;
    }

    /**
     * Same as setStepCurrent( getStepCurrent() + 1).
     */
    public void incrementStep()
    {
        ++m_stepCurrent;
    }


    public int getStepMax()
    {
        return m_stepMax;
    }


    public int getStepCurrent()
    {
        return m_stepCurrent;
    }


    public int getOverallMax()
    {
        return m_overallMax;
    }


    public void setOverallMax(int overallMax)
    {
        m_overallMax = overallMax;
    }


    public void incrementOverall()
    {
        ++m_overallCurrent;
    }


    public int getOverallCurrent()
    {
        return m_overallCurrent;
    }


    public void setOverallCurrent(int overallCurrent)
    {
        m_overallCurrent = overallCurrent;
    }


    /**
     * Sets the step display name and resets the step progress.
     */
    public void setSetDisplayName(String displayName)
    {
        // Starting a new step zeroes both step counters, so setStepMax must be called after this
        // method. For example, setStepMax(10) followed by setSetDisplayName leaves the maximum at
        // 0. The overall counters are left unchanged.
        m_stepDisplayName = displayName;
        m_stepCurrent = 0;
        m_stepMax = 0;
    }


    public String getStepDisplayName()
    {
        return m_stepDisplayName;
    }


} // end-of-class ProgressStatus
