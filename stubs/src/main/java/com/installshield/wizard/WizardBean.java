// Stand-in for the InstallShield-style wizard bean (an installer engine that can't be had here):
// the base of every wizard action and panel. Only the members the project's beans call.
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class WizardBean {
    private String beanId = getClass().getSimpleName();
    private Wizard wizard;
    private final RunnableWizardBeanState state = new RunnableWizardBeanState();

    public String getBeanId() { return beanId; }
    public void setBeanId(String id) { beanId = id; }

    public Wizard getWizard() {
        if (wizard == null) wizard = new Wizard();
        return wizard;
    }
    public void setWizard(Wizard w) { wizard = w; }

    public WizardBeanState getState() { return state; }

    /** Expands $W(bean.property), $P(name) and $L(bundle,key) through the wizard. */
    public String resolveString(String s) { return getWizard().resolveString(s); }

    public WizardServices getServices() { return getWizard().getServices(); }
    public Object getService(String name) throws ServiceException { return getServices().getService(name); }

    public void logEvent(Object source, String type, Object message) {
        if ("err".equals(type) || "wrn".equals(type)) System.err.println(type + ": " + message);
    }

    /** A resource put into the installer at build time (WizardBuilderSupport.putResource). */
    public InputStream getResource(String key) throws IOException {
        String file = getWizard().resources.get(key);
        if (file == null) throw new IOException("no resource " + key);
        return new FileInputStream(file);
    }

    public void build(WizardBuilderSupport support) { }

    /** Sets a bean property through its setter, as the wizard does from its project file. */
    public void setValue(String property, Object value) {
        Wizard.set(this, property, value, " on " + beanId);
    }

    /** Reads a bean property through its getter; null if there is none. */
    public Object getValue(String property) {
        for (Method m : getClass().getMethods())
            if ((m.getName().equalsIgnoreCase("get" + property) || m.getName().equalsIgnoreCase("is" + property))
                    && m.getParameterCount() == 0) {
                try { return m.invoke(this); }
                catch (ReflectiveOperationException e) { throw new IllegalArgumentException(property, e); }
            }
        return null;
    }
}
