/*
 * Changes one property of another bean in the wizard tree while the wizard runs. execute takes the
 * bean out of its parent sequence, sets the named property to the configured string and puts the
 * bean back at the same position. It then gives the tree back to the wizard and shows a dialog
 * with the value read back, or with the error if any step threw.
 */
package com.qualara.install;

import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.WizardTree;

import javax.swing.JOptionPane;

public class SetBeanProp extends WizardAction {

    private String bean_id;
    private String prop_name;
    private String prop_value;


    public void build( WizardBuilderSupport wbs ) {

        IBMAS400PpkUtils.addDependentClasses( wbs );
        super.build(wbs);
    }

    public void execute ( WizardBeanEvent wbe ) {

        try{

            Wizard wiz = getWizard();

            WizardTree tree = wiz.getWizardTree();

            WizardBean bean = tree.getBean( bean_id );
            // Parent and index are read before remove, so the bean can go back into the same slot
            // of the same sequence.
            WizardSequence ws = tree.getParent( bean );
            int index = tree.getChildIndex( bean );
            tree.remove( bean );
            bean.setValue( prop_name, prop_value );

            tree.insert( ws, index, bean );
            wiz.setWizardTree( tree );
            setWizard( wiz );

            WizardBean temp = this.getWizard().getWizardTree().getBean( bean_id );

            // Looks the bean up again by id in the tree the wizard now holds and shows id=value. A
            // failed lookup ends in the catch below, which shows the error instead.
            JOptionPane.showMessageDialog(null, temp.getBeanId()+"="+temp.getValue( prop_name ) );
        }

        catch ( Exception e ) {

            JOptionPane.showMessageDialog(null, e.toString() );
        }
    }

    public boolean isSynchronous() {

        return false;
    }

    public void setTgtBean( String tgtBean ) {

        this.bean_id = tgtBean;
    }

    public String getTgtBean() {

        return bean_id;
    }

    public void setPropName( String propName ) {

        this.prop_name = propName;
    }

    public String getPropName() {

        return prop_name;
    }

    public void setPropVal( String propVal ) {

        this.prop_value = propVal;
    }

    public String getPropVal() {

        return prop_value;
    }
}
