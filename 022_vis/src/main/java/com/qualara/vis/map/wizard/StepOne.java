/*
 * Builds the first wizard page, where the user names the SHP or SMZ source file and the SMZ file
 * to save. Each path field can be typed, then committed when it loses focus through
 * FieldFocusListener, or filled from a browse dialog; the source path is stored in the current
 * step, cast to WizardModel.One, and the save path as the model's output file name.
 * updateFromModel copies both back into the fields, and handleActionCode reacts to codes set on
 * the model by moving focus or resetting the source file. Enter in either field is handled by key
 * listeners supplied by NextAction.
 */
package com.qualara.vis.map.wizard;

import com.qualara.vis.map.MapConstants;
import com.qualara.vis.map.action.ExtFileFilter;
import com.qualara.vis.map.action.SmzFileFilter;
import com.qualara.vis.util.NotThreadSafe;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;
import javax.swing.text.JTextComponent;

/**
 * This is Step One of the Map Conversion Wizard, consisting of file selection.
 *
 * <p>The actionPerformed method does work only on the event dispatch thread and while this
 * method is run no other work is done on the same thread.
 */
@NotThreadSafe
final class StepOne extends ViewPanel {

    /**
     * A field that gives the full path to the SHP file.
     */
    private JTextField inputField;

    /**
     * A field that gives the full path to the SMZ file.
     */
    private JTextField smzField;

    /**
     * Construct this step from the model.
     *
     * @param model holds all data for this conversion
     * @param nextAction listens to user input from the user for transitions
     */
    StepOne(WizardModel model, NextAction nextAction) {
        super(model, "idh_mapconversion_source");
        assert SwingUtilities.isEventDispatchThread();
        // Header
        addFileLabel(MapLocalization.getLocalizedMessage("shpFileLabel") );

        // addFileLabel leaves the current row on the header, so the row is advanced for the file
        // field.
        cons.gridy++;

        //input field
        cons.gridwidth = 1;
        cons.gridx = 0;
        cons.insets = new Insets( 4, 16, 2, 2 );
        cons.anchor = GridBagConstraints.WEST;
        final JLabel inf = new JLabel(MapLocalization.getLocalizedMessage("file"));
        add( inf, cons );
        cons.gridx++;
        cons.insets = new Insets( 4, 3, 2, 2 );
        // Only the text field takes spare width; weight and fill are undone before the browse
        // button.
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        // This local hides the field of the same name until it is assigned to this.inputField
        // below.
        final JTextField inputField = new JTextField(32);
        inputField.setToolTipText( null );
        MapLocalization.setMnemonicOnLabelForComponent( inf, inputField, "inputFileMnemonic", 'e' );
        add(inputField, cons );

        // button field
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.gridx++;
        cons.insets = new Insets( 4, 2, 2, 10 );
        final String text = MapLocalization.getLocalizedMessage("browse");
        final JButton browse = new JButton(new GetInputFileAction(text, inputField) );
        browse.setMnemonic( MapLocalization.getMnemonic("inputBrowseMnemonic", 'r') );
        add(browse, cons);
        this.inputField = inputField;
        // false selects the source-file branch of the focus handler.
        this.inputField.addFocusListener( new FieldFocusListener(this.inputField, false) );

        // dbf message
        cons.gridy++;
        // The message spans the label and text field columns, and its 15-pixel bottom inset
        // separates it from the save group.
        cons.gridwidth = 2;
        cons.gridx = 0;
        cons.insets = new Insets( 4, 16, 15, 2 );
        final String rv = MapLocalization.getLocalizedMessage("dbfMsg");
        final JTextArea msgtext = new JTextArea(rv);
        msgtext.setOpaque( false );
        msgtext.setEditable( false );
        msgtext.setWrapStyleWord( true );
        add(msgtext, cons );

        //SMZ to save label
        addFileLabel(MapLocalization.getLocalizedMessage("smzSaveLabel"));

        cons.gridy++;

        //smz input field
        cons.gridwidth = 1;
        cons.gridx = 0;
        cons.insets = new Insets( 4, 16, 15, 2 );
        final JLabel templabel = new JLabel(MapLocalization.getLocalizedMessage("file") );
        add( templabel, cons );
        cons.gridx++;
        cons.insets = new Insets( 4, 3, 15, 2 );
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        final JTextField smzfield = new JTextField(32);
        smzfield.setToolTipText( null );
        MapLocalization.setMnemonicOnLabelForComponent( templabel, smzfield, "outputFileMnemonic", 'l' );
        // Setting the constraints on the layout and then adding without them works like
        // add(component, cons).
        layout.setConstraints( smzfield, cons );
        add(smzfield);

        // button field
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.gridx++;
        cons.insets = new Insets( 4, 2, 15, 10 );
        final String text2 = MapLocalization.getLocalizedMessage("browse");
        final JButton output = new JButton(new GetOutputFileAction(text2, smzfield) );
        output.setMnemonic( MapLocalization.getMnemonic("outputBrowseMnemonic", 'w') );
        add(output, cons);
        this.smzField = smzfield;
        // true selects the SMZ branch, which appends the extension and checks the folder.
        this.smzField.addFocusListener( new FieldFocusListener(this.smzField, true) );
        addSpacer();

        // Key bindings installed to the file text fields when the user pushes enter.
        this.inputField.addKeyListener( nextAction.getInputFileKeyListener() );
        this.smzField.addKeyListener( nextAction.getOutputFileKeyListener() );
    }

    /**
     * Used for adding short labels to the upper middle of the panel above other groups of controls.
     * @param text the label text
     */
    private void addFileLabel( String text ) {
        assert SwingUtilities.isEventDispatchThread();
        final javax.swing.JLabel filelabel = new JLabel(text);
        // cons is shared, so this header leaves gridwidth 3 and these insets in place; the caller
        // resets them before adding the next row's controls.
        cons.insets = new Insets( 10, 10, 0, 10 );
        cons.gridy++;
        cons.gridwidth = 3;
        cons.gridx = 0;
        layout.setConstraints(filelabel, cons);
        add(filelabel);
    }

    /**
     * Update the displayed panel with new data from the model.
     */
    @Override
    void updateFromModel() {
        assert SwingUtilities.isEventDispatchThread();
        // The source path comes from the current step but the save path from the model itself,
        // matching where the focus handler and browse actions store them.
        updateField( (( WizardModel.One ) model.getStep()).getInputFile(), inputField );
        updateField( model.getOutputFileName(), smzField );
    }

    /**
     * Sets the text and tool tip of a file field.
     *
     * @param value the file name to show
     * @param field the field to update
     */
    public void updateField( String value, JTextField field ) {
        assert SwingUtilities.isEventDispatchThread();
        field.setText( value );
        field.setToolTipText( value == null ? null : value );
    }

    /**
     * Called when a button has notified the listeners that the action code has been set.
     */
    @Override
    public void handleActionCode() {
        assert SwingUtilities.isEventDispatchThread();
        final MapConstants.ActionCode code = model.getActionCode();
        // Without a code there is nothing to do; codes other than the three below are ignored.
        if (code == null) { return; }
        switch (code) {
            case FOCUS_INPUT_FILE:
                inputField.requestFocus();
                break;
            case FOCUS_OUTPUT_FILE:
                smzField.requestFocus();
                break;
            case RESET_INPUT_FILE:
                final WizardModel.One currentStep = (WizardModel.One) model.getStep();
                // After the reset the field shows the step's input file, which may be null and
                // then clears the field.
                currentStep.reset();
                updateField( currentStep.getInputFile(), inputField );
                inputField.requestFocus();
                break;
        }
    }

    /**
     * Turns the text of a file field into an absolute path name and stores it in the model when focus is lost.
     */
    @NotThreadSafe
    private class FieldFocusListener implements FocusListener {

        private JTextField textField;
        private boolean isSmz;

        FieldFocusListener( JTextField textField, boolean isSmz ) {
            assert SwingUtilities.isEventDispatchThread();
            this.textField = textField;
            this.isSmz = isSmz;
        }

        @Override
        public void focusGained( FocusEvent e ) {
            assert SwingUtilities.isEventDispatchThread();
        }

        @Override
        public void focusLost( FocusEvent e ) {
            assert SwingUtilities.isEventDispatchThread();
            final WizardModel.One currentStep = (WizardModel.One) model.getStep();
            String fileName = textField.getText().trim();
            // A blank field clears the stored path, so typing only spaces and leaving the field
            // removes an earlier choice.
            if (fileName.isEmpty()) {
                fileName = null;
                if (isSmz) {
                    model.setOutputFileName( null );
                }
                else {
                    currentStep.setInputFile( null );
                }
            }
            else {
                if (isSmz) {
                	// The .smz check ignores case: "roads" becomes "roads.smz", while "Roads.SMZ"
                	// stays as is.
                	if (!fileName.toLowerCase().endsWith(".smz"))
                		fileName = fileName + ".smz";
                	File savingFile = new File(fileName);
                    // Relative names resolve against FileSystemView's default directory, so
                    // "roads.smz" lands there rather than in the working directory.
                    if (!savingFile.isAbsolute()){
                        FileSystemView fsv = FileSystemView.getFileSystemView();
                        savingFile = new File(fsv.getDefaultDirectory(), fileName);
                    }
                	// When the folder does not exist, the model and the tooltip stay unchanged.
                	if (savingFile.getParentFile() == null || !savingFile.getParentFile().exists()){
                		return; //Can't go any further
                	}
                    // A new file is created and deleted at once to check that it can be written;
                    // if creation throws, null is stored as the output name.
                    if (!savingFile.exists())
                    {
                		try {
        					savingFile.createNewFile();
        					savingFile.delete();
        	                fileName = savingFile.getAbsolutePath();
        				} catch (IOException e1) {
        					fileName = null;
        				}
                    }
                    else
                	{
                		fileName = savingFile.getAbsolutePath();
                	}
                    	
                	// The tooltip then shows the value read back from the model, not the local
                	// string.
                	model.setOutputFileName( fileName );
                    fileName = model.getOutputFileName();
                }
                else 
                {
                	if (fileName.length() > 0) {
                		// Source names get no extension; relative names resolve against the
                		// default directory and absolute ones are kept as given.
                		final File file = new File(fileName);
                		if (!file.isAbsolute()){
                			FileSystemView fsv = FileSystemView.getFileSystemView();
                			fileName = new File(fsv.getDefaultDirectory(), fileName).getAbsolutePath();
                		}
                		else{
                			fileName = file.getAbsolutePath();
                		}
                	}
                	else
                		fileName = null;
                	currentStep.setInputFile( fileName );
                }
            }
            textField.setToolTipText( fileName == null ? null : fileName );
        }
    }


    /**
     * Bring up a file chooser dialog for selecting a SHP file or SMZ file
     */
    @NotThreadSafe
    private class GetInputFileAction extends AbstractAction {

        private JTextComponent textField;

        GetInputFileAction( String label, JTextComponent textField ) {
            super( label );
            assert SwingUtilities.isEventDispatchThread();
            this.textField = textField;
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            assert SwingUtilities.isEventDispatchThread();
            // The dialog opens on the model's current input file, if there is one.
            final String inputFileName = model.getInputFileName();
            final JFileChooser chooser = new JFileChooser();
            if (inputFileName != null) {
                chooser.setSelectedFile( new File( inputFileName )) ;
            }

            // The filter admits .shp and .smz names; the trailing comma adds no element to the
            // array.
            final String[] exts = { ".shp", ".smz", };
            final ExtFileFilter exfiler = new ExtFileFilter( exts );
            chooser.setFileFilter( exfiler );
            chooser.setDialogTitle( MapLocalization.getLocalizedMessage( "importShpFile" ) );

            if (chooser.showOpenDialog( textField ) == JFileChooser.APPROVE_OPTION) {
                final File file = chooser.getSelectedFile();
                if (file == null) { return; }
                String absName = file.getAbsolutePath();
                textField.setText( absName );
                textField.setToolTipText( absName == null ? null : absName );
                final WizardModel.One currentStep = (WizardModel.One) model.getStep();
                
            	// A dialog choice skips the focus handler's resolution and goes into the step as
            	// returned by the chooser.
            	currentStep.setInputFile( absName );
            }
        }
    }
    
    /**
     * Bring up a file chooser dialog for selecting the SMZ file to save
     */
    @NotThreadSafe
    private class GetOutputFileAction extends AbstractAction {

        private JTextComponent textField;

        GetOutputFileAction( String label, JTextComponent textField ) {
            super( label );
            assert SwingUtilities.isEventDispatchThread();
            this.textField = textField;
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            assert SwingUtilities.isEventDispatchThread();
            final String outputFileName = model.getOutputFileName();
            final JFileChooser chooser = new JFileChooser();
            if (outputFileName != null) {
                chooser.setSelectedFile( new File(outputFileName )) ;
            }
            chooser.setDialogType( JFileChooser.SAVE_DIALOG );
            chooser.setFileFilter( new SmzFileFilter() );
            if (chooser.showSaveDialog( textField ) == JFileChooser.APPROVE_OPTION) {
                final File file = chooser.getSelectedFile();
                if (file == null) { return; }
                // A name that is only the extension, ".smz" in any case, has no base name and is
                // ignored.
                if (file.getName().toLowerCase().equals( ".smz" )) { return; }
                File savingFile = file;
            	// "map" chosen in a folder becomes "map.smz" in that folder; names already ending
            	// in .smz are kept.
            	if (!savingFile.getName().toLowerCase().endsWith(".smz"))
            		savingFile = new File(savingFile.getParentFile(),savingFile.getName() + ".smz");
                String absName = savingFile.getAbsolutePath();
                textField.setText( absName );
                textField.setToolTipText( absName == null ? null : absName );
                // Stored directly on the model, without the create-and-delete check done on focus
                // loss.
                model.setOutputFileName( absName );
            }
        }
    }
    
}
