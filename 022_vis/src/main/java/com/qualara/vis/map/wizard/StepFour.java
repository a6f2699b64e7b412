/*
 * Builds the final wizard page, which shows a rendered map preview, lets the user pick the
 * attribute used for map labels, edit a description of the map and optionally name a CSV or TXT
 * data file. Edits go straight into the shared WizardModel: the attribute choice sets the map
 * model's key index, the comment becomes the header description on focus loss, and the data file
 * path goes to the current step, cast to WizardModel.Four, so that step must be current when these
 * handlers run. updateFromModel pulls the image, description and attribute list back the other
 * way. The preview is rendered again through replaceImage on resize, on a new label attribute, and
 * when showColor or showLabels change while step index 3 is current.
 */
package com.qualara.vis.map.wizard;

import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.util.NotThreadSafe;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.text.JTextComponent;

/**
 * This is Step Four of the Map Conversion Wizard, used for reviewing and describing the results of the
 * conversion. The user can choose the label attribute, add a comment describing the map data and
 * optionally choose a data set file to create.
 * <p>
 * The actionPerformed method does work only on the event dispatch thread and while this
 * method is run no other work is done on the same thread.
 */
@NotThreadSafe
final class StepFour extends ViewPanel {

    /**
     * Preferred width and height of the map image displayed in this dialog.
     */
    private static final int PICTURE_WIDTH = 250, PICTURE_HEIGHT = 250;
    
    /**
     * Used as the mnemonic label for the data-set checkbox; it is created with no text.
     */
    private JLabel createdLabel;

    /**
     * Displays the map image
     */
    private JLabel picturePanel;

    /**
     * Drives whether the data file field and its browse button are enabled; see
     * DataSetCheckboxAction.
     */
    private JCheckBox createDataSetCheckBox;

    /**
     * Path of the data set file, read and turned into an absolute .csv or .txt path when it loses
     * focus.
     */
    private JTextField textField;
    
    /**
     * Holds the comment entered by the user for the converted map
     */
    private JTextArea commentArea;

    /**
     * Holds the list of SHP attributes available as labels for display on the map.
     */
    private JComboBox attributesCombo;

    /**
     * Holds the label attribute currently selected by the user for display on the map.
     */
    private String labelAttribute;

    /**
     * The Button used to bring up a file dialog for selection of a data file.
     */
    JButton dataSetFileButton;
    
    /**
     * Creates this panel and lays out its controls.
     *
     * @param model holds all data for this conversion
     */
    protected StepFour( WizardModel model ) {
        super( model, "idh_mapconversion_finish" );
        assert SwingUtilities.isEventDispatchThread();
        // cons is the shared GridBagConstraints from ViewPanel, changed block by block; the
        // picture spans two columns and three rows and takes all spare space, so the attribute
        // label and combo at column 2 sit beside it.
        cons.gridwidth = 2;
        cons.gridheight = 3;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.CENTER;
        picturePanel = new JLabel();
        // A resize renders the image again at the new size rather than scaling the old icon.
        picturePanel.addComponentListener( new ResizeListener() );
        add( picturePanel, cons );

        // Weights are cleared so only the picture grows when the dialog is resized.
        cons.weightx = 0;
        cons.weighty = 0;
        cons.gridx = 2;
        cons.gridheight = 1;
        cons.insets = new Insets( 10, 10, 2, 10 );
        final JLabel label = new JLabel( MapLocalization.getLocalizedMessage( "attributesLabel" ) );
        add( label, cons );
        cons.gridy++;
        cons.insets = new Insets( 0, 10, 2, 10 );
        attributesCombo = new JComboBox();
        add( attributesCombo, cons );
        MapLocalization.setMnemonicOnLabelForComponent( label, attributesCombo, "attributesMnemonic", 'a' );
        attributesCombo.addActionListener( new LabelListener() );

        // The comment rows start at row 3, below the three rows the picture occupies, and span all
        // three columns.
        cons.gridx = 0;
        cons.gridy = 3;
        cons.gridheight = 1;
        cons.gridwidth = 3;
        cons.insets = new Insets( 0, 10, 2, 10 );
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.NORTHWEST;
        final JLabel label2 = new JLabel( MapLocalization.getLocalizedMessage( "commentLabel" ) );
        add( label2, cons );
        cons.gridy++;
        cons.insets = new Insets( 0, 10, 10, 10 );
        commentArea = new JTextArea( 4, 20 );
        commentArea.setWrapStyleWord( true );
        commentArea.setLineWrap( true );
        final JScrollPane sp = new JScrollPane( commentArea );
        sp.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
        sp.setMinimumSize( new Dimension( 250, 68 ) );
        add( sp, cons );
        MapLocalization.setMnemonicOnLabelForComponent( label2, commentArea, "commentMnemonic", 'm' );
        commentArea.addFocusListener( new CommentListener() );
        // Null traversal keys make the area inherit its container's keys, so Tab moves focus on
        // instead of being typed into the comment.
        commentArea.setFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null );
        commentArea.setFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null );

        cons.gridy++;
        cons.insets = new Insets( 5, 10, 5, 10 );
        createdLabel = new JLabel();
        add( createdLabel, cons );
        cons.gridy++;

        cons.gridy++;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.insets = new Insets( 10, 20, 2, 20 );
        createDataSetCheckBox = new JCheckBox( MapLocalization.getLocalizedMessage( "createDataSetLabel" ) );
        MapLocalization.setMnemonicOnLabelForComponent( createdLabel, createDataSetCheckBox, "createDataSetMnemonic", 'c' );
        add( createDataSetCheckBox, cons );
        createDataSetCheckBox.addActionListener( new DataSetCheckboxAction() );

        cons.gridy++;
        cons.gridwidth = 1;
        cons.insets = new Insets( 10, 2, 10, 2 );

        cons.gridy++;
        cons.gridwidth = 1;
        cons.gridx = 0;
        cons.insets = new Insets( 4, 16, 15, 2 );
        add( new JLabel( MapLocalization.getLocalizedMessage( "file" ) ), cons );
        cons.gridx++;
        cons.insets = new Insets( 4, 3, 15, 2 );
        textField = new JTextField( 32 );
        add( textField, cons );
        // The field and its browse button start disabled; DataSetCheckboxAction enables both when
        // the checkbox is ticked.
        textField.setEnabled(false);
        textField.addFocusListener( new FieldFocusListener() );
        cons.gridx++;
        final String text = MapLocalization.getLocalizedMessage( "browse");
        dataSetFileButton = new JButton( new FileDialogAction( text, textField) );
        add( dataSetFileButton, cons );
        dataSetFileButton.setEnabled(false);
        
        // If one of these changes, add a new image.
        ImageUpdater updater = new ImageUpdater();
        // Only these two properties trigger a redraw, and ImageUpdater ignores them unless step
        // index 3 is current.
        model.addPropertyChangeListener( "showColor", updater );
        model.addPropertyChangeListener( "showLabels", updater );
    }

    /**
     * Get all up to date data from the caller's source map.
     */
    @Override
    void updateFromModel() {
        // The image is refreshed first, then the text and combo, and revalidate lays the panel out
        // again because the icon size may have changed.
        assert SwingUtilities.isEventDispatchThread();
        this.replaceImage();
        final String comment = this.model.getSourceInfo().getMapModel().getSmzModel().getHeader().getDescription();
        // The header's description replaces any text in the area; CommentListener writes the text
        // back when focus leaves the area.
        commentArea.setText( comment );
        updateAttributeCombo();
        this.revalidate();
    }

    /**
     * Loads the available attributes into the attribute combo box and selects the current map key.
     */
    private void updateAttributeCombo() {
        assert SwingUtilities.isEventDispatchThread();
        final String[] attribs = model.getSourceInfo().getMapModel().getSmzModel().getLayerInfo().getAttributes();
        attributesCombo.setModel( new DefaultComboBoxModel<String>( attribs ) );
        // labelAttribute is set before the item is selected, so any action event from the
        // selection sees an equal value and LabelListener does not write it back to the model.
        labelAttribute = model.getSourceInfo().getMapKey();
        attributesCombo.setSelectedItem( labelAttribute );
        // A single attribute leaves nothing to choose: attributes {NAME} gives length 1 and a
        // disabled combo.
        attributesCombo.setEnabled( attribs.length > 1 );
    }

    /**
     * Replaces the displayed map image with one rendered at the current size of the picture panel.
     */
    @Override
    public void replaceImage() {
        assert SwingUtilities.isEventDispatchThread();
        // Obtain the current size of the map image in the dialog box.  If it's not available yet
        // then use the preferred width and height.
        final Dimension d = picturePanel.getSize();
        // Before layout the label reports 0 by 0, and each side falls back on its own: a 400 by 0
        // panel asks for a 400 by 250 image.
        final int w = d.width > 0 ? d.width : PICTURE_WIDTH;
        final int h = d.height > 0 ? d.height : PICTURE_HEIGHT;
        final Image img = model.getMapImage( w, h );
        // A null image leaves the previous icon showing.
        if (img != null) {
            picturePanel.setIcon( new ImageIcon( img ) );
        }
    }

    @NotThreadSafe
    private class ImageUpdater implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            assert SwingUtilities.isEventDispatchThread();
            // Redraws only while the model's step index is 3, so property changes made while
            // another step is shown render nothing here.
            if (model.getStepIndex() == 3) {
                replaceImage();
            }
        }
    }

    @NotThreadSafe
    private class FieldFocusListener implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {
            assert SwingUtilities.isEventDispatchThread();
        }

        @Override
        public void focusLost(FocusEvent e) {
            assert SwingUtilities.isEventDispatchThread();
            String absName = textField.getText().trim();
            // Names not ending in .csv or .txt, checked without regard to case, get .csv appended:
            // "export" becomes "export.csv", while "DATA.TXT" is kept.
            if (!( absName.toLowerCase().endsWith(".csv") || absName.toLowerCase().endsWith(".txt") ))
            	absName = absName + ".csv";
            File file = new File(absName);
            // A relative name is resolved against FileSystemView's default directory, not the
            // working directory.
            if (!file.isAbsolute()){
            	 FileSystemView fsv = FileSystemView.getFileSystemView();
            	 file = new File(fsv.getDefaultDirectory(), absName);
            }
            // Only a path that does not exist yet is probed and stored; creating then deleting the
            // file checks that it can be written without leaving it behind.
            if (!file.exists())
            {
				try {
					file.createNewFile();
					file.delete();
	                absName = file.getAbsolutePath();
	                WizardModel.Four currentStep = (WizardModel.Four) model.getStep();
	                currentStep.setDataFile(absName);
				} catch (IOException e1) {
					// If the file cannot be created, focus returns to the field and the model
					// keeps its previous data file.
					textField.requestFocus();
				}
            }
        }
    }

    @NotThreadSafe
    private class LabelListener implements ActionListener {
        @Override
        public void actionPerformed( ActionEvent e ) {
            assert SwingUtilities.isEventDispatchThread();
            final String item = (String) attributesCombo.getSelectedItem();
            // Selecting the attribute already in use does nothing, which avoids a model update and
            // a new render.
            if (!item.equals( labelAttribute )) {
                labelAttribute = item;
                // The key index changes before the redraw, so replaceImage renders labels from the
                // new attribute.
                model.getSourceInfo().getMapModel().getSmzModel().setMapKeyIndex( labelAttribute );
                replaceImage();
            }
        }
    }

    @NotThreadSafe
    private class CommentListener implements FocusListener {

        public void focusGained( FocusEvent e ) 
        {
            assert SwingUtilities.isEventDispatchThread();
        }
    
        public void focusLost( FocusEvent e ) 
        {
            assert SwingUtilities.isEventDispatchThread();
        	try {
                // The trimmed text becomes the header description; a NullPointerException along
                // this chain leads to setting the description to null instead.
                String comment = commentArea.getText().trim();
                model.getSourceInfo().getMapModel().getSmzModel().getHeader().setDescription( comment );
        	} catch (NullPointerException e2) {
                model.getSourceInfo().getMapModel().getSmzModel().getHeader().setDescription( null );
        	}
        }
    }

    @NotThreadSafe
    private class ResizeListener extends ComponentAdapter {
        @Override
        public void componentResized(ComponentEvent e) {
            assert SwingUtilities.isEventDispatchThread();
            replaceImage();
        }
    }
    
    @NotThreadSafe
    private class FileDialogAction extends AbstractAction
    {
        /**
         * Receives the chosen path and is also the parent component of the dialog.
         */
        private JTextComponent textField;

        FileDialogAction( String label, JTextComponent textField) 
        {
            super(label);
            assert SwingUtilities.isEventDispatchThread();
            this.textField = textField;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            assert SwingUtilities.isEventDispatchThread();
            getFileFromDialog();
        }

        private void getFileFromDialog() 
        {
            assert SwingUtilities.isEventDispatchThread();
            // The chooser opens at the file returned for the csvMapExport preference key.
            JFileChooser chooser = new JFileChooser(GraphboardPreferences.getFile("csvMapExport"));
            // With the accept-all filter removed, only directories and .csv or .txt files are
            // listed.
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setFileFilter(new FileFilter() {
                
                @Override
                public String getDescription() {
                    return "csv, txt";
                }
                
                @Override
                public boolean accept(File f) {
                    String name = f.getName().toLowerCase();
                    
                    return f.isDirectory() || name.endsWith(".csv") || name.endsWith(".txt");
                }
            });
            // Cancel, close or an error leaves the field and the model unchanged.
            if (chooser.showSaveDialog(textField) != JFileChooser.APPROVE_OPTION)
                return;
            File file = chooser.getSelectedFile();
            if (file == null)
                return;

            String absName = file.getName().toLowerCase();
            // A name without either extension gets .csv in the same directory: choosing "sales" in
            // a folder yields "sales.csv" there.
            if (!( absName.endsWith(".csv") || absName.endsWith(".txt") ))
            	file = new File(file.getParentFile(),file.getName() + ".csv");
                
            absName = file.getAbsolutePath();
            textField.setText(absName);
            // Unlike the focus handler, a dialog choice is stored even when the file already
            // exists.
            WizardModel.Four currentStep = (WizardModel.Four)model.getStep();
            currentStep.setDataFile(absName);
        }
    }
    
    @NotThreadSafe
    private class DataSetCheckboxAction extends AbstractAction {
    	public void actionPerformed(ActionEvent ev) {
    		assert SwingUtilities.isEventDispatchThread();
    		// Both controls follow the checkbox; unticking it disables entry but does not touch
    		// any path already stored in the model.
    		textField.setEnabled(createDataSetCheckBox.isSelected());
    		dataSetFileButton.setEnabled(createDataSetCheckBox.isSelected());
    	}
    }

}
