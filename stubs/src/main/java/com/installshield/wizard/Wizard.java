// Stand-in for the InstallShield-style wizard (an installer engine that can't be had here): holds
// the bean tree, the product properties, the services and the resources, and expands the
// $W(bean.property), $P(name) and $L(bundle,key) strings the beans resolve.
package com.installshield.wizard;

import com.installshield.wizard.service.WizardServices;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Wizard {
    private static final Pattern TOKEN = Pattern.compile("\\$([WPL])\\(([^()]*)\\)");

    private WizardTree tree = new WizardTree(this);
    private WizardUI ui = new WizardUI();
    private final WizardServices services = new WizardServices();
    private final Properties productProperties = new Properties();
    final Map<String, String> resources = new HashMap<>();

    public WizardTree getWizardTree() { return tree; }
    public void setWizardTree(WizardTree t) { tree = t; }
    public WizardUI getUI() { return ui; }
    public void setUI(WizardUI ui) { this.ui = ui; }
    public WizardServices getServices() { return services; }
    /** The product properties read by $P(name), e.g. files1.absoluteInstallLocation. */
    public Properties getProductProperties() { return productProperties; }

    /** Expands every $W, $P and $L in s; values that hold such strings are expanded in turn. */
    public String resolveString(String s) {
        for (int pass = 0; s != null && pass < 10; pass++) {
            Matcher m = TOKEN.matcher(s);
            StringBuffer out = new StringBuffer();
            boolean found = false;
            while (m.find()) {
                found = true;
                m.appendReplacement(out, Matcher.quoteReplacement(lookup(m.group(1), m.group(2))));
            }
            if (!found) break;
            m.appendTail(out);
            s = out.toString();
        }
        return s;
    }

    private String lookup(String kind, String arg) {
        if (kind.equals("P")) return productProperties.getProperty(arg.trim(), "");
        int sep = arg.indexOf(kind.equals("W") ? '.' : ',');
        if (sep < 0) return "";
        String first = arg.substring(0, sep).trim(), second = arg.substring(sep + 1).trim();
        if (kind.equals("L")) {
            try { return ResourceBundle.getBundle(first).getString(second); }
            catch (MissingResourceException e) { return ""; }
        }
        WizardBean bean = tree.getBean(first);
        Object value = bean == null ? null : bean.getValue(second);
        return value == null ? "" : String.valueOf(value);
    }

    /** Sets a property of a bean or action through its setter, as the wizard does from its project file. */
    static void set(Object target, String property, Object value, String owner) {
        for (Method m : target.getClass().getMethods())
            if (m.getName().equalsIgnoreCase("set" + property) && m.getParameterCount() == 1) {
                try { m.invoke(target, convert(value, m.getParameterTypes()[0])); return; }
                catch (ReflectiveOperationException e) { throw new IllegalArgumentException(property, e); }
            }
        throw new IllegalArgumentException("no property " + property + owner);
    }

    static Object convert(Object value, Class<?> type) {
        if (!(value instanceof String) || type == String.class || type == Object.class) return value;
        String s = (String) value;
        if (type == int.class || type == Integer.class) return Integer.valueOf(s.trim());
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(s.trim());
        if (type == double.class || type == Double.class) return Double.valueOf(s.trim());
        if (type == String[].class) return s.split(",");
        return value;
    }
}
