package com.qualara.install;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.Container;
import java.awt.FlowLayout;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	Displays the list of Analyzer libraries so the user can pick one.
 * 
 */

public class dspAnzLibs extends ExtendedWizardPanel implements ChoiceComponentListener { 
	/** message to display for this choice */
	private TextDisplayComponent label;

	/** Available options */
	private ChoiceComponent choiceComp;

	/**
	 * Passed to setIsApproved, where any value other than DISAPROVE turns approval on.
	 */
	private static int APPROVE = 1;
	private static int DISAPROVE = 0;
	private boolean isApproved = false;

	/** The Panel container */
	private Container uiTypePanel;

	private AWTWizardUI ui = null;

	/** Text shown below the list */
	private String message = "This is the default message.";

	/**
	 * Approval only ever turns on here, never back off, so Next stays enabled once any entry has
	 * been selected.
	 */
	public void choiceComponentStateChanged(ChoiceComponentEvent cce) {
		// check if my ChoiceComponent has any selection
		// otherwise the next button must be set to disable
		if(choiceComp.getSelectedIndex()!=-1)
			setIsApproved(APPROVE);
		refreshNavigationStates();
	}

	/**
	 * Next is enabled or disabled only when the wizard runs an AWT interface; in other interfaces
	 * ui stays null and the button is left alone.
	 */
	public boolean entered(WizardBeanEvent event) {
		super.entered(event);

		if (event.getUserInterface() instanceof AWTWizardUI) {
			// get hook to ui
			ui = (AWTWizardUI)event.getUserInterface();

			refreshNavigationStates();
		}
		return true;
	}

	/**
	 * Needs initialize to have run first, since uiTypePanel is set there and is null before.
	 */
	private void refreshNavigationStates() {		
		if (ui != null)
			ui.getNavigationController().next().setEnabled(isApproved());

		uiTypePanel.repaint();
	}

	public void createUI(WizardBeanEvent event) { 
		super.createUI(event);
		label.createComponentUI(); 
		choiceComp.createComponentUI();
		// Each newly built UI starts unapproved, so Next stays disabled until the user picks an
		// entry.
		setIsApproved(DISAPROVE);
	} 

	/**
	 * Builds the list from the resolved list property; the panel is rebuilt from scratch, because
	 * the content pane is cleared before the list and label are added.
	 */
	public void initialize() {
		super.initialize();
		String[] arrList;
		list = resolveString(list);
		Vector vList = parseList(list);
		arrList = new String[vList.size()];

		for (int i = 0; i < vList.size(); i++)
		{
			arrList[i] = (String)vList.elementAt(i);
		}

		label = new TextDisplayComponent(resolveString(message), false); 
		label.setDisplayType(1); 
		choiceComp = new ChoiceComponent();
		choiceComp.setOptions(arrList);
		choiceComp.setMultipleSelection(false);
		// The same setting is made again after the listener is added.
		choiceComp.setComponentType(4);
		choiceComp.setSize(100, 100);
		choiceComp.setContinue(false);
		choiceComp.addChoiceComponentListener(this);

		// we have to set the multiple select after the since
		// if we just disable it in the listbox the option keeps
		// the multiple select on so we have to discard it later
		choiceComp.setMultipleSelection(false);
		
		uiTypePanel = super.getPane(); 
		uiTypePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		Container panel = new Container();
		panel.setLayout(new java.awt.BorderLayout());
		getContentPane().getComponents();
		getContentPane().removeAll();
		panel.add(choiceComp, java.awt.BorderLayout.CENTER); 
		panel.add(label, java.awt.BorderLayout.SOUTH); 
		uiTypePanel.add(panel); 
		getContentPane().add(uiTypePanel);
	} 

	/**
	 * Returns the localized "new library" entry first, then the names in order, with QTEMP
	 * dropped. Example: "A;QTEMP;B;C" gives [new, A, B], because the last entry is removed. A null
	 * list is caught and gives an empty Vector; the "new" entry is not added in that case.
	 */
	private Vector parseList(String list)
	{
		Vector ret = new Vector();

		String s;

		logEvent(this, "dbg", "Displaying Analyzer Servers.");

		try
		{	
			// Split the semicolon separated list into library names
			StringTokenizer st = new StringTokenizer(list, ";");
			
			// Add a "New Library" entry
			ret.add(resolveString("$L(AnzResource, new_library_const)"));
			
			while(st.hasMoreTokens())
			{
				s = st.nextToken().trim();
				// Skip the temporary library
				if (!s.equalsIgnoreCase("QTEMP"))
					ret.add(s);
			}

			// Get rid of the last entry
			ret.removeElementAt(ret.size() - 1);
		}
		catch(Exception e)
		{
			logEvent(this, "err", "Exception caught in dspAnzLibs.");
			logEvent(this, "dbg" , e.toString());
		}

		return ret;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	private String selection;

	/**
	 * Returns the constant whatever the user picked; the selection field is not read here.
	 */
	public String getSelection() {
		
		return "New Library";
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	private String list;

	private boolean isApproved() {
		return isApproved;
	}

	private void setIsApproved(int choice) {
		if(choice == DISAPROVE)
			isApproved = false;
		else
			isApproved = true;
	}

	/**
	 * Returns the option template entries that represent this bean's input
	 * properties.
	 * @param valueType int - 1 for the options file template value, otherwise
	 * the current selection is used
	 */
	public OptionsTemplateEntry[] getOptionsTemplateEntries(int valueType) {
		String title = "DSPANZLIBS.selection";
		String doc = "New or existing library";
		// The escaped quotes put literal quote characters around ".selection=" in the option text.
		String option = "-W " + getBeanId() + "\".selection=\"";
		if (valueType == 1)
			option = option + getOptionsFileTemplateValueStr();
		else
			option = option + getSelection();

		return new OptionsTemplateEntry[] {	new OptionsTemplateEntry(title, doc, option) }; 
	}

	/** 
	*	Sets the selection to a new library.
	* */
	public void execute(WizardBeanEvent event) { 
		// Only sets the field; getSelection does not read it.
		selection = "New Library";
	}

	public boolean isSynchronous() { 
		return false; 
	}
}
