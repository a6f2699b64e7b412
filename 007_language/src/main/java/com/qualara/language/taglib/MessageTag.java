package com.qualara.language.taglib;

import com.qualara.language.I18nText;
import com.qualara.language.StringWorks;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * The MessageTag provides internationalization to JSP. For a fully internationalized JSP,
 * it is certainly not enough to have the static wording translated. On top of that you
 * also have to translate parameters for dialog boxes etc.
 * <p>
 * The message tag does the following:<br>
 * <ul>
 * <li>translates I18N key-value pair</li>
 * <li>inserts parameter into the message format</li>
 * <ul>
 * <p>
 * Here is a sample usage;
 *   <code>
 *   <xmp><mt:message key="MY_KEY" /></xmp>
 *   </code>
 * <p>
 * The message tag works closely with the ParamTag class. Since attributes may
 * be combined by using the ParamTag in the tag body it is necessary to give those values
 * to the message tag. The ParamTag may not be used outside a MessageTag.
 * <p>
 * The message tag is an I18N tag. It uses getLocale() and a get(String) on a
 * com.qualara.language.I18nText object.
 * <p>
 * note: <br>
 *    If the <i>var</i> attribute is set, the message is stored in that page
 *    attribute instead of being written to the output.
 */
public class MessageTag
    extends BodyTagSupport {
        
    /**
     * Not used by doEndTag, which prints "??????" for a missing key instead.
     */
    public static final String UNDEFINED_KEY = "???";
    
    /**
     * Constructor for the MessageTag.
     */
    public MessageTag() {
        super();
        
        init();
    }
    
    /**
     * Initializes this instance
     */
    private void init() {
        m_key = null;
        m_keyif = null;
        m_isKeySpecified = false;     // no key is specified
        // The var result is always stored in page scope; no setter is shown for scope.
        scope = PageContext.PAGE_SCOPE;
    }
    
    /**
     * Add the arg string to the parameters list that will be part of the message tag.
     * These parameters will be inserted into the key-value pair from the i18n system.
     * @param arg
     */
    public void addParam(Object arg) {
        m_params.add(arg);
    }
    
    // overrides method in BodyTagSupport
    public int doStartTag()
            throws JspException {
        // clear parameter list;
        // cancel all messages on this level, that are not interpreted by the ParamTag
        m_params.clear();
        // Buffering the body lets nested param tags add their values before doEndTag formats the
        // message.
        return EVAL_BODY_BUFFERED;		// evaluate the tags body
    }
    
    // overrides method in BodyTagSupport
    public int doEndTag()
            throws JspException {
        boolean useGetIf = false;
        String keyInput = m_key;
        // keyif takes precedence when both key and keyif are set.
        if (m_keyif != null) {
            keyInput = m_keyif;
            useGetIf = true;
        }
        
        // The empty check runs before EL evaluation, so a key that evaluates to an empty string is
        // still looked up.
        if (keyInput == null || keyInput.equals("")) {
            try {
                pageContext.getOut().print("??????");
            } catch (IOException ioe) {
                throw new JspTagException(ioe.getMessage());
            }
            return EVAL_PAGE;
        }
        
        I18nText i18t = StringWorks.getI18nText((HttpServletRequest) pageContext.getRequest());
        
        // should we resolve ${...} attributes ?
        String key = ELHelper.evaluate(keyInput, this, pageContext);
        
        // get pure message
        String message;
        if ( useGetIf ) {
            message = i18t.getIfPrefixed(key );
        } else {
            message = i18t.get(key);
        }
       
        
        // insert parameter to message using java.util.MessageFormat
        // check if parameter are given and apply them accordingly
        if (!m_params.isEmpty()) {
            // get parameter into our fixed array so we can tweak them
            String[] messageArgs = new String[m_params.size()];
            // This toArray call fails with ArrayStoreException if a param is not a String.
            m_params.toArray(messageArgs);
            
            // do we have EL expression to resolve?
            for (int iArg = 0; iArg < messageArgs.length; ++iArg) {
                messageArgs[iArg]
                        = ELHelper.evaluate(messageArgs[iArg], this, pageContext  );
            }
            
            
            // do the message format action
            MessageFormat formatter = new MessageFormat("");
            // inherit locale from i18t
            formatter.setLocale(i18t.getLocale());
            // The translated text is the pattern, so a single quote in a translation must be
            // doubled or it quotes the following text.
            formatter.applyPattern(message);
            message = formatter.format(messageArgs);
        }
        
        if (m_var != null) {
            // Params collected in doStartTag are kept until the next start, and m_var is not
            // cleared by init.
            pageContext.setAttribute(m_var, message, scope);
        } else {
            // output gathered result to the output
            try {
                pageContext.getOut().print(message);
            } catch (IOException ioe) {
                throw new JspTagException(ioe.getMessage());
            }
        }
        
        return EVAL_PAGE;
    }
    
    public void setKey(String key) {
        m_key = key;
    }
    
    public void setKeyif(String keyif) {
        m_keyif = keyif;
    }
    
    public void setVar(String var) {
        m_var = var;
    }
    
    private String m_key;
    private String m_keyif;
    /**
     * A flag to indicate whether a key has been specified for this Tag instance.
     */
    protected boolean m_isKeySpecified;
    private List     m_params = new ArrayList();
    
    /**
     * The variable name which will be bound to this tag's result instead of
     * letting the envoked tag generte content.
     */
    private String m_var;
    
    /**
     * Holds the scope for exporting the variable
     */
    private int scope;
}
