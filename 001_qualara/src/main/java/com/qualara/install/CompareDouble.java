package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

/***
 * This class allows comparison of doubles within an Install Shield wizard.
 * It compares two values entered as strings.  All comparisons are performed
 * by converting the values to doubles
 * 
 * @returns EQUAL if Double1 = Double2
 * @returns GREATER if Double1 > Double2
 * @returns LESS if Double1 < Double2
 * @returns ERROR if Double1 or Double2 does not parse correctly
 *
 */
public class  CompareDouble extends AsynchronousWizardAction {
	//constants
	private static final String STATUS_ERROR = "ERROR";
	private static final String STATUS_EQUAL = "EQUAL";
	private static final String STATUS_GREATER = "GREATER";
	private static final String STATUS_LESS = "LESS";
	
	//members
	private String double1;
	private String double2;
	private String retVal;
	
	/**
	 * Both inputs are resolved, trimmed and parsed as doubles. Any NumberFormatException sets
	 * ERROR.
	 */
	public void build( WizardBuilderSupport support ){
	    super.build( support );
	}
	
	public void execute(WizardBeanEvent evt){ 
		// Trimming lets padded values like " 2.5 " parse.
		String s1 = resolveString(this.double1).trim(); 
		String s2 = resolveString(this.double2).trim(); 
		
		try{
			double d1 = Double.parseDouble(s1);
			double d2 = Double.parseDouble(s2);
			
			// Numeric comparison, so "1" and "1.0" are EQUAL. If either value parses to NaN, both
			// tests here are false and the result is LESS.
			if(d1 == d2){
				this.retVal = this.STATUS_EQUAL;
			}else if( d1 > d2 ){
				this.retVal = this.STATUS_GREATER;
			}else{
				this.retVal = this.STATUS_LESS;
			}
		}catch(NumberFormatException nfe){
			this.retVal = this.STATUS_ERROR;
		}
	}//END execute()

	/*accessors & mutators*/
	public String getRetVal() {
		return retVal;
	}

	public String getDouble1() {
		return double1;
	}

	public void setDouble1(String double1) {
		this.double1 = double1;
	}

	public String getDouble2() {
		return double2;
	}

	public void setDouble2(String double2) {
		this.double2 = double2;
	}

}//END CompareDouble
