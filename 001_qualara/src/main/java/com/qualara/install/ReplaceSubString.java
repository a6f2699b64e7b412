/*
 * Wizard step that lets the wizard resolve a source string and then replaces every occurrence of a
 * target substring with a replacement. The three inputs are set as bean properties before execute
 * runs, and the result is read back through getRetString.
 */
package com.qualara.install;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

public class ReplaceSubString extends WizardAction {
	private String srcString;		 	//source string
	private String targetString;		//target string which will be replaced
	private String replaceString;		//substitute string
	private String retString;			//return after replace

	@Override
	public void build(WizardBuilderSupport wbs){
		super.build(wbs);
	}

	/**
	 * retString stays null until this runs. Only srcString is resolved; the target and replacement
	 * are used literally.
	 */
	public void execute(WizardBeanEvent wbe){
		String resolvedSrc = resolveString(srcString);
		
		retString = replaceAll( resolvedSrc , targetString , replaceString );
	}

	/**
	 * Splits at the first match and recurses on the remainder, so inserted text is never
	 * rescanned. For example, main's path splits at index 3 into C:\ and \InsightBuilder\Install,
	 * giving C:\ShowCase\InsightBuilder\Install. tgt must be non-empty, because an empty one
	 * matches at index 0 without consuming any input.
	 */
	public String replaceAll(String src,String tgt,String rpc){

		int iFlag = src.indexOf(tgt);
		if( -1 == iFlag ){
			return src;
		}else{
			String s1 = src.substring(0,iFlag);
			String s2 = src.substring(iFlag+tgt.length());

			return s1 + rpc + replaceAll(s2,tgt,rpc);
		}
	}

	public static void main(String args[]){
		ReplaceSubString rss = new ReplaceSubString();

		String src = "C:\\SPSS\\InsightBuilder\\Install";
		String tgt = "SPSS";
		String rpc = "ShowCase";

		String s = rss.replaceAll(src, tgt, rpc);

		System.out.println(s);

	}

	//getter and setter
	public String getReplaceString() {
		return replaceString;
	}
	public void setReplaceString(String replaceString) {
		this.replaceString = replaceString;
	}
	public String getSrcString() {
		return srcString;
	}
	public void setSrcString(String srcString) {
		this.srcString = srcString;
	}
	public String getTargetString() {
		return targetString;
	}
	public void setTargetString(String targetString) {
		this.targetString = targetString;
	}

	public String getRetString() {
		return retString;
	}
}
