/*
 * Builds and shows a fixed-size About box that combines a logo, localized text labels, two warning
 * labels and an OK button on a GridBagLayout, then centres the box on the screen. The constructor
 * stores the editor info and calls buildDialog once. buildDialog uses the inner AboutClassLoader
 * to read implementation version and title strings from package metadata. Every component is
 * placed through addUsingGBL, which reuses one constraints object. The setVisible override moves
 * focus to the OK button whenever the box is shown.
 */
package com.qualara.charteditor.dialogs;

import com.qualara.charteditor.EditorInfo;
import com.qualara.charteditor.UILocale;
import com.qualara.charteditor.util.ResUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class CEAboutDialog extends CEBaseDialog 
{
    private EditorInfo       mInfo;
    private JLabel           mApacheWarning;
    private JLabel           mSPSSWarning;
    private JButton          mOkButton;
    
    public CEAboutDialog(EditorInfo info) throws HeadlessException 
    {
        super(info.getFrame(), UILocale.getLabel("AboutDlgTitle"));
        mInfo = info;
        buildDialog();
    }
    
    private void buildDialog()
    {        
        GridBagConstraints cons; 
        JLabel     sloganLabel;
        int        margin = 10;
           
        // Grid columns 0 to 3 and rows 0 to 5: the logo takes column 0 over rows 0 to 2, text
        // fills column 1, row 3 holds one warning, row 4 a separator, and row 5 the other warning
        // beside the OK button.
        Container cp = getContentPane();
        cp.setLayout(new GridBagLayout());
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE); 
        cons = new GridBagConstraints();
        
        // Used only to reach the protected getPackage lookup. The package names passed to it come
        // from localized labels rather than literals.
        AboutClassLoader classLoader = new AboutClassLoader();
        
        ImageIcon     spssIcon = new ImageIcon(ResUtil.getImageResource("SPSSlogo.gif"));               
        JLabel                splashIcon = new JLabel(spssIcon);
        splashIcon.setBorder(BorderFactory.createLoweredBevelBorder());
        
        String        version = classLoader.getImplementationVersion(UILocale.getLabel("CEEditorPkg"));        
        sloganLabel = new JLabel(UILocale.getLabel("AboutCEVersion") + " " + version);
        JLabel      copyright = new JLabel (UILocale.getLabel("AboutCopyright"));
        
        String        vefStr = classLoader.getImplementationVersion(UILocale.getLabel("VEVisPkg")); 
        JLabel             vefVer = new JLabel(classLoader.getImplementationTitle(UILocale.getLabel("VEVisPkg")) + " " + vefStr);
       
        JSeparator sep1 = new JSeparator(SwingConstants.HORIZONTAL);
        
        // The fixed preferred and minimum sizes keep the multi-line warning text from resizing the
        // grid cell. Top alignment keeps the text at the top of the box.
        mApacheWarning = new JLabel(UILocale.getLabel("AboutApacheWarning"));
        mApacheWarning.setVerticalAlignment(SwingConstants.TOP);
        mApacheWarning.setPreferredSize(new Dimension(480, 73));
        mApacheWarning.setMinimumSize(new Dimension(480, 73));

        mSPSSWarning = new JLabel(UILocale.getLabel("AboutSPSSWarning"));
        mSPSSWarning.setVerticalAlignment(SwingConstants.TOP);
        mSPSSWarning.setPreferredSize(new Dimension(390, 100));
        mSPSSWarning.setMinimumSize(new Dimension(390, 100));
        
        mOkButton = new JButton(UILocale.getLabel("OkButton"));
        // Forces an 80-pixel width while keeping the look-and-feel's natural height.
        mOkButton.setPreferredSize(new Dimension(80, mOkButton.getPreferredSize().height));
        mOkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // OK only hides the box. DISPOSE_ON_CLOSE applies when the window is closed from
                // its frame instead.
                setVisible(false);
            }
        });
       
        addUsingGBL(cp, splashIcon, cons, 0, 0, 1, 3, GridBagConstraints.NORTHWEST, new Insets(margin, margin, 5, 0));                       
        addUsingGBL(cp, sloganLabel, cons, 1, 0, 2, 1, GridBagConstraints.NORTHWEST, new Insets(margin, margin, 0, margin));
        addUsingGBL(cp, copyright, cons, 1, 1, 3, 1, GridBagConstraints.NORTHWEST, new Insets(0, margin, 0, margin));
        addUsingGBL(cp, vefVer, cons, 1, 2, 1, 1, GridBagConstraints.NORTHWEST, new Insets(0, margin, margin, margin));
        addUsingGBL(cp, mSPSSWarning, cons, 0, 5, 3, 1, GridBagConstraints.NORTHWEST, new Insets(5, margin, margin, 5));
        addUsingGBL(cp, mOkButton, cons, 3, 5, 1, 1, GridBagConstraints.SOUTHEAST, new Insets(margin, 5, margin, margin));
        // Set only after the first six adds, so only the last two components (the full-width
        // warning and the separator) stretch horizontally. The layout takes its own copy of the
        // constraints on each add, so earlier components keep fill NONE.
        cons.fill = GridBagConstraints.HORIZONTAL;
        addUsingGBL(cp, mApacheWarning, cons, 0, 3, 4, 1, GridBagConstraints.NORTHEAST, new Insets(5, margin, 5, margin));
        addUsingGBL(cp, sep1, cons, 0, 4, 4, 1, GridBagConstraints.NORTHWEST, new Insets(5, margin, 5, margin));
        
        // Makes the text labels reachable through keyboard focus traversal.
        sloganLabel.setFocusable(true);
        copyright.setFocusable(true);
        vefVer.setFocusable(true);
        mApacheWarning.setFocusable(true);
        mSPSSWarning.setFocusable(true);
        // The dialog is packed before its size is read, so the preferred size used for centring is
        // the real one. For example, a 1280x1024 screen and a 600x400 dialog place it at (340,
        // 312).
        pack();
        setResizable(false);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension aboutSize = getPreferredSize();
        setLocation((screenSize.width - aboutSize.width)/2,
                        (screenSize.height - aboutSize.height)/2);
    }

    /**
     * Overwrites position, span, anchor and insets on the shared constraints before each add.
     * Fields it does not touch, such as fill and weights, carry over from earlier calls. Null
     * insets become zero margins.
     */
    protected void addUsingGBL(Container cp,JComponent comp,GridBagConstraints cons,
                                 int x,int y, int w, int h,int anchor,Insets insets)
    {

        cons.gridx=x;
        cons.gridy=y;
        cons.gridwidth=w;
        cons.gridheight=h;
        cons.anchor=anchor;
        if(insets == null)
            cons.insets=new Insets(0,0,0,0);
        else
        	cons.insets=insets;
        cp.add(comp,cons);
    } 
    
    public void setVisible(boolean visible) 
    {
    	// Focus can only be requested after the window is shown, so the request follows
    	// super.setVisible.
    	super.setVisible(visible);
    	if (visible)
    		mOkButton.requestFocus();
    }
    
    /**
     * Subclasses ClassLoader only to expose getPackage, which returns the Package known to this
     * loader or its parent, along with that package's manifest attributes.
     */
    class AboutClassLoader extends ClassLoader 
    {

        /**
         * Returns the package's implementation version. It falls back to the fixed default when
         * the package is not found or carries no version.
         */
        public String getImplementationVersion(String pakgeName) 
        {

            String version = "2.0";
            Package pakge = super.getPackage(pakgeName);
            if (pakge != null) 
            {

                String ver = pakge.getImplementationVersion();
                if (ver != null) 
                {

                    version = ver;
                }
            }
            return version;
        }
        
        /**
         * Same lookup as the version method but for the implementation title. Without a package or
         * title, the initial default is returned.
         */
        public String getImplementationTitle(String pakgeName) 
        {

            String title = "";
            Package pakge = super.getPackage(pakgeName);
            if (pakge != null) 
            {

                String ver = pakge.getImplementationTitle();
                if (ver != null) 
                {

                    title = ver;
                }
            }
            return title;
        }


    }

}
