/*
 * Builds a non-resizable dialog that shows a localized message chosen by a key, a checkbox and an
 * OK button, and records whether the box was ticked when OK was pressed. The constructor resolves
 * the title and text from the key, then initPane lays out the components, and afterwards isChecked
 * reports the stored choice. The key "showInfoForTooNew" switches the title, adds a warning icon
 * and uses a different checkbox label. Only the OK button writes the checked field, so closing the
 * window another way leaves it unchanged.
 */
package com.qualara.vis.util;

import com.qualara.pes.util.locale.UILocale;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class InfoMessageDialog extends JDialog {
    private String msg;
    private boolean checked = false;
    private JCheckBox checkBox;
    private Object[] msgParameters;
    private String key;

    public InfoMessageDialog( final Component parent, final String key, final Object[] msgParameters ) {
        // key must be non-null because equals is called on it before anything else; the title
        // comes from one of two message sources.
        super( JOptionPane.getFrameForComponent( parent ), key.equals( "showInfoForTooNew" ) ? UtilInternationalization.getLocalizedMessage( "warning" ) : UILocale.getLabel( "infoMessage" ) ); //$NON-NLS-1$
        // Assigned before getMsg, which formats two of the messages with these parameters.
        this.msgParameters = msgParameters;
        msg = getMsg( key );
        // Set before initPane, which reads key to pick the icon and the checkbox label.
        this.key = key;
        initPane();
    }

    private void initPane() {
        // Closing from the window frame only hides the dialog, so the instance and its checked
        // value can still be read afterwards.
        setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE );
        setResizable( false );
        final JTextPane panel = new JTextPane();
        panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
        panel.setText( msg );
        panel.setOpaque( false );
        panel.setEditable( false );
        panel.setPreferredSize( new Dimension( 400, 100 ) );

        JPanel messagePanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );

        if ( key.equals( "showInfoForTooNew" ) ) { //$NON-NLS-1$
            JLabel warningIcon = new JLabel();
            warningIcon.setIcon( new ImageIcon( createImage( "Warning.png" ) ) ); //$NON-NLS-1$ 
            messagePanel.add( warningIcon );
        }

        messagePanel.add( panel );

        if ( key.equals( "showInfoForTooNew" ) ) { //$NON-NLS-1$
            checkBox = new JCheckBox( UtilInternationalization.getLocalizedMessage( "perItem" ) ); //$NON-NLS-1$
        }
        else {
            checkBox = new JCheckBox( UILocale.getLabel( "notShowMessage" ) ); //$NON-NLS-1$
        }
        checkBox.setSelected( false );
        // The Alt+D mnemonic is applied whatever label the checkbox gets.
        checkBox.setMnemonic( KeyEvent.VK_D );

        JButton okButton = new JButton( UIManager.getString( "OptionPane.okButtonText" ) ); //$NON-NLS-1$
        okButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent e ) {
                // The choice is captured only here, so showing the dialog again and closing it
                // without OK keeps the previous value, which starts as false.
                checked = checkBox.isSelected();
                InfoMessageDialog.this.setVisible( false );
            }
        } );

        Container contentPane = getContentPane();
        contentPane.setLayout( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets( 5, 5, 5, 5 );

        // Row 0 holds the message spanning two columns. Row 1 holds the checkbox and then the OK
        // button, placed next to it as the last cell of the row.
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.NONE;
        c.gridy = 0;
        contentPane.add( messagePanel, c );

        c.insets = new Insets( 5, 7, 10, 5 );
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridy = 1;
        contentPane.add( checkBox, c );

        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTH;
        contentPane.add( okButton, c );

        this.pack();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Unknown keys yield a single space rather than an empty or null text.
     */
    private String getMsg( final String key ) {
        if ( key.equals( "showInfoForAddingElements" ) ) //$NON-NLS-1$
        {
            return UILocale.getLabel( "showInfoForAddingElements" ); //$NON-NLS-1$
        }
        else if ( key.equals( "showInfoForExtractingTemplate" ) ) //$NON-NLS-1$
        {
            return UILocale.getMessage( "showInfoForExtractingTemplate", msgParameters ); //$NON-NLS-1$
        }
        else if ( key.equals( "showInfoForExtractingStylesheet" ) ) //$NON-NLS-1$
        {
            return UILocale.getMessage( "showInfoForExtractingStylesheet", msgParameters ); //$NON-NLS-1$
        }
        else if ( key.equals( "showInfoForGplPaneTurnsToEmpty" ) ) //$NON-NLS-1$
        {
            return UILocale.getLabel( "showInfoForGplPaneTurnsToEmpty" ); //$NON-NLS-1$
        }
        else if ( key.equals( "showInfoForTooNew" ) ) //$NON-NLS-1$
        {
            return UtilInternationalization.getLocalizedMessage( "tooNew1" ) + " " + UtilInternationalization.getLocalizedMessage( "tooNew2" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else {
            return " "; //$NON-NLS-1$
        }
    }

    private Image createImage( final String path ) {
        // Images load from an absolute classpath location under the util resource folder.
        URL imgURL = getClass().getResource( "/com/qualara/vis/util/resource/" + path ); //$NON-NLS-1$
        return Toolkit.getDefaultToolkit().getImage( imgURL );
    }
}
