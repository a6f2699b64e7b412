/*
 * Checks whether the resolved source text parses as a Java int and records "SUCCESS" or "FAILED"
 * in retVal for other wizard beans to read.
 */
package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

public class VerifyInteger extends AsynchronousWizardAction
{
    private String source;
    private String retVal;
    
    private static final String FAILED = "FAILED";
    private static final String SUCCESS = "SUCCESS";


    public void build(WizardBuilderSupport wbs)
    {
        super.build(wbs);
    }
    
    /**
     * Executes the action.
     *
     * @param wba
     */
    public void execute(WizardBeanEvent wba)
    {
        // A null result fails directly. Otherwise the untrimmed text is parsed, so surrounding
        // spaces or values beyond the int range, such as "2147483648", give "FAILED".
        String resolvedSRC=resolveString(source);
        if(resolvedSRC == null)
        {
            retVal = FAILED;
        }
        else
        {
            try
            {
                Integer.parseInt(resolvedSRC);
                retVal = SUCCESS;
            }
            catch (NumberFormatException nfee)
            {
                retVal = FAILED;
            }
        }
    }
    

    public String getSource()
    {
        return source;
	}

    public void setSource(String source)
    {
        this.source = source;
	}

    public String getRetVal()
    {
        return retVal;
	}

}
