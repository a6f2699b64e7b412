package com.qualara.vis.exception;

/**
 * Thrown when a lineGuide is given a bad parameter.
 */

public class BadParameterInLineGuideException extends VisualizationInternalException
{
    private String parameter;
    
    /**
     * Creates the exception.
     *
     * @param parameter       String The offending parameter.
     */
    public BadParameterInLineGuideException(String parameter)
    {
        this.parameter = parameter;
    }

    public String getMessage()
    {
        // The parameter is quoted as given, so a null parameter prints as 'null'.
        return "Bad parameter: '"+parameter+"' in lineGuide";
    }

}
