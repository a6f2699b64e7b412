/*
 * Shows a modal dialog that asks for a replacement when a name clashes with names already in use.
 * The constructor builds the components first, because the name-suggestion step writes into the
 * text field that building creates, and it lowercases the used names first too, since both the
 * suggestion and the check compare names without regard to case. OK and Cancel, as buttons or as
 * Enter and Escape in the field, record a choice and hide the dialog. Once the modal dialog is
 * hidden, a caller can read isWanted and getReplacementName.
 */
package com.qualara.vis.graphboard.template.util;

import com.qualara.vis.graphboard.GraphboardInternationalization;
import com.qualara.vis.graphboard.template.TemplateInternationalization;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class NameConflictDialog extends JDialog {

	/**
	 * Set to true by OkAction and to false by CancelAction; closing the window with its frame
	 * control hides the dialog without changing this value.
	 */
	private boolean isWanted ; 
	private JTextField textField;
	private List<String> usedNames;
	/**
	 * Lowercased copy of usedNames, in the same order, so that lookups ignore case.
	 */
	private List<String> lcUsedNames;
	private String badName;
	
	public NameConflictDialog(Frame owner, List<String> usedNames, String badName) {
		super(owner, TemplateInternationalization.getLocalizedString("conflictDialogTitle"), true);
		
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		this.usedNames =usedNames ;
		this.badName = badName ;
		build();
		lcUsedNames = lowerCaseNames();
		populateTextFieldWithAcceptableName();

	}
	
	/**
	 * Counts up from 1 until the trimmed, lowercased bad name plus a space and the number is not
	 * in use. For example, with badName "Chart" and used names "chart" and "Chart 1", "chart 1" is
	 * taken, so the field shows "Chart 2".
	 */
	private void populateTextFieldWithAcceptableName() {
		int insert = 1 ;
		String bb = badName.toLowerCase().trim() ;
		String candidate = bb + " " + insert ;
		while( lcUsedNames.contains(candidate)) {
			insert++ ;
			candidate = bb + " " + insert ;
		}
		// The counter is appended to badName as given, not to the lowercased and trimmed form used
		// in the search.
		textField.setText(badName + " " + insert);
	}

	private List<String> lowerCaseNames() {
		List result = new ArrayList();
		for (String name : usedNames) {
			result.add(name.toLowerCase());
		}
		return result;
	}

	public boolean isWanted() {
		return isWanted;
	}


	public String getReplacementName() {
		return textField.getText().trim() ;
	}

	private void build() {

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(makeIconPanel(), BorderLayout.WEST);
		JPanel textAndField = new JPanel() ;
		textAndField.setLayout(new BoxLayout(textAndField, BoxLayout.Y_AXIS));
		JTextArea info = new JTextArea(TemplateInternationalization.getLocalizedString("conflictDialogMsg"));
		info.setLineWrap(true);
		info.setWrapStyleWord(true);
		info.setEditable(false);
		info.setMargin(new Insets(10, 10, 2, 10));
		info.setBackground(textAndField.getBackground());
		textAndField.add(info) ;
		mainPanel.add(textAndField, BorderLayout.CENTER);
		
		getContentPane().add(mainPanel) ;
		
		// Building this field also creates the textField member that
		// populateTextFieldWithAcceptableName fills.
		Component textField = makeTextFieldAndLabel() ;
		textAndField.add(textField);
		
		pack() ;
		
		JPanel buttonPanel = makeButtonPanel() ;
		textAndField.add(buttonPanel);
		// Packs again so the dialog's size includes the button panel added after the first pack.
		pack() ;
	}

	private JComponent makeIconPanel() {
		ImageIcon icon = new ImageIcon(createImage("Warning.png"));
		JLabel label = new JLabel(icon);
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setBorder(BorderFactory.createEmptyBorder(10,10,2,2));
		return label ;
	}

	private Component makeTextFieldAndLabel() {
		JPanel panel = new JPanel();
		JLabel label = new JLabel(TemplateInternationalization.getLocalizedString("conflictDialogLabel"));
		panel.add(label);
		textField = new JTextField(24);
		panel.add(textField);
		NameVerifier nameVerifier = new NameVerifier() ;
		textField.setInputVerifier(nameVerifier);
		// The no-argument getInputMap is the map used while the field has focus, so Enter and
		// Escape act only there.
		InputMap map = textField.getInputMap() ;
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0) ;
		map.put(ks, "commit");
		ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0) ;
		map.put(ks, "cancel");
		ActionMap actionMap = textField.getActionMap() ;
		Action a = new OkAction() ;
		actionMap.put("commit", a) ;
		a = new CancelAction() ;
		actionMap.put("cancel", a);
		return panel ;
	}

	/**
	 * Rejects text that is empty after trimming or that matches a used name in any case; "  " and
	 * "CHART" (when "chart" is used) both give false.
	 */
	public boolean isAllowedName( ) {
		String s = textField.getText().trim() ;
		if (s.length() > 0 && ! lcUsedNames.contains(s.toLowerCase())) {
			return true ;
		} else {
			return false ;
		}
	}

	public void setRedBorderOnTextfield( ) {
		textField.setBorder(BorderFactory.createLineBorder(Color.red));
	}

	private JPanel makeButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		JButton okButton = new JButton(new OkAction());
		JButton cancelButton = new JButton(new CancelAction());
		panel.add(okButton);
		panel.add(cancelButton);
		return panel;
	}

	private Image createImage(String fileName) {
		URL imageURL = getClass().getResource("/com/qualara/vis/util/resource/" + fileName);
		return Toolkit.getDefaultToolkit().getImage(imageURL);
	}

	private class OkAction extends AbstractAction {

		OkAction() {
			super(GraphboardInternationalization.getLocalizedMessage("ok"));
		}
		
		public void actionPerformed(ActionEvent e) {
			NameConflictDialog.this.isWanted = true ;
			// For a modal dialog, hiding it lets the call that showed it return.
			setVisible(false); ;
			
		}
		
	}
	
	private class CancelAction extends AbstractAction {

		CancelAction() {
			super(GraphboardInternationalization.getLocalizedMessage("cancel"));
		}
		
		public void actionPerformed(ActionEvent e) {
			NameConflictDialog.this.isWanted = false ;
			setVisible(false); ;
			
		}
		
		
		
	}
	
	/**
	 * Swing calls verify when focus tries to leave the field, and a false result keeps the focus
	 * in the field.
	 */
	private class NameVerifier extends InputVerifier {

		@Override
		public boolean verify(JComponent input) {
			return isAllowedName() ;
		}
		
	}
}
