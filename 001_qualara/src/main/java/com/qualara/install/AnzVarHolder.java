package com.qualara.install;

import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import javax.swing.JOptionPane;

/**
 * AnzVarHolder is a bean which holds the library, port and password values, resolved either from
 * the bean named by trueBean or from the installer's own beans.
 */

public class AnzVarHolder extends WizardAction {
    
    /** Creates a new instance of AnzVarHolder */
    public AnzVarHolder() {
    }
   
    /**
     * Initial values are used until execute() overwrites them; getAnzLib upper-cases whatever is
     * held here.
     */
    private String anzLib = "ANZSERVER";
    private String anzPort = "48682";
    private String anzPass = "";
    private String trueBean = "";
    private String falseBean = "";
    private String sourceText = "";
    private String matchText = "";

    /**
     * Add the classes necessary to execute this action on the iSeries
     * to the installer builder.
     */
    public void build(WizardBuilderSupport wbs) {
	IBMAS400PpkUtils.addDependentClasses(wbs);
	super.build(wbs);
    }
    
    /**
     * Chooses the source of the three values: when sourceText and matchText resolve to identical
     * strings, the bean named by trueBean is read, otherwise fixed bean properties are read.
     */
    public void execute( WizardBeanEvent event) {                

        // falseBean only seeds bean_id; the else branch does not use it.
        String bean_id = falseBean;
        // Test to see if we're running on the "true" leg.
        if ( (resolveString(sourceText)).compareTo(resolveString(matchText)) == 0) {
            // OK we're goin' to the "true" leg.
            bean_id = trueBean;

            try {
                // Builds a $W(...) reference such as "$W(MyBean.anzLib)"; if trueBean is empty the
                // reference becomes "$W(.anzLib)".
                anzLib = resolveString("$W(" + bean_id + ".anzLib)");
                anzPort = resolveString("$W(" + bean_id + ".anzPort)");
                anzPass = resolveString("$W(" + bean_id + ".anzPass)");

            } catch (Exception e) {
                // A failure here leaves any fields not yet assigned at their previous values and
                // only shows a dialog.
                JOptionPane.showMessageDialog(null, e.toString() );
            }
        } else {
            // So we are on the "else" leg.
            try {
                anzLib = resolveString("$W(LIBBEAN.selection)");
                anzPort = resolveString("$W(getPort.retVal)");
                anzPass = resolveString("$W(SavePassword.propval)");
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, e.toString() );
            }
        }
    }
    
    public void setAnzLib(String library){
        anzLib = library;
    }
    
    public String getAnzLib(){
        // Callers always receive the library in upper case even if it was set in lower case.
        return anzLib.toUpperCase();
    }
    
    /**
     * The parameter holds the port value despite its name.
     */
    public void setAnzPort(String loggingLevel){
        anzPort = loggingLevel;
    }
    
    public String getAnzPort(){
        return anzPort;
    }

    public void setAnzPass(String password){
        anzPass = password;
    }
    
    public String getAnzPass(){
        return anzPass;
    }
    
    public void setTrueBean(String value){
        trueBean = value;
    }
    
    public String getTrueBean(){
        return trueBean;
    }
    
    public void setFalseBean(String value){
        falseBean = value;
    }
    
    public String getFalseBean(){
        return falseBean;
    }

    public void setSourceText(String value){
        sourceText = value;
    }
    
    public String getSourceText(){
        return sourceText;
    }
    
    public void setMatchText(String value){
        matchText = value;
    }
    
    public String getMatchText(){
        return matchText;
    }
    
    
    /**
     * Returning false lets the wizard continue on its event thread while this runs.
     */
    public boolean isSynchronous() {
        return false;
    }
}
