// Stand-in for the installer hosts' run of one step (the installer engines can't be had here):
// runs one named wizard bean, product action, InstallAnywhere-style action or rule with the
// properties given on the command line and prints what it set.
//   HostRunner <class> [-uninstall] [name=value ...]
// Wizard beans and product actions: name=value calls the bean's setter; a name with a dot
// (files1.absoluteInstallLocation) is a product property read by $P(name). A wizard panel is shown
// in a window first, as the wizard's AWT interface shows it (initialize, createUI, entered); Next
// closes it. Actions and rules of the InstallAnywhere-style host: name=value sets the installer
// variable name.
package com.installshield.wizard;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.actions.ExecAction;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import java.awt.BorderLayout;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class HostRunner {
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: HostRunner <class> [-uninstall] [name=value ...]");
            System.exit(2);
        }
        Object step = Class.forName(args[0]).getDeclaredConstructor().newInstance();
        boolean uninstall = false;
        Map<String, String> props = new LinkedHashMap<>();
        for (String a : Arrays.copyOfRange(args, 1, args.length)) {
            if (a.equals("-uninstall")) uninstall = true;
            else props.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        }
        if (step instanceof CustomCodeAction || step instanceof CustomCodeRule) {
            InstallerProxy proxy = uninstall ? new UninstallerProxy() : new InstallerProxy();
            proxy.variables.putAll(props);
            Map<String, Object> before = new LinkedHashMap<>(proxy.variables);
            if (step instanceof CustomCodeRule) {
                ((CustomCodeRule) step).setRuleProxy(proxy);
                System.out.println("rule=" + ((CustomCodeRule) step).evaluateRule());
            } else if (uninstall) ((CustomCodeAction) step).uninstall((UninstallerProxy) proxy);
            else ((CustomCodeAction) step).install(proxy);
            proxy.variables.forEach((k, v) -> {
                if (!before.containsKey(k) || !Objects.equals(before.get(k), v)) System.out.println(k + "=" + v);
            });
        } else if (step instanceof ExecAction) {
            props.forEach((k, v) -> Wizard.set(step, k, v, ""));
            if (uninstall) ((ExecAction) step).uninstall(new ProductActionSupport());
            else ((ExecAction) step).install(new ProductActionSupport());
            print(step);
        } else {
            WizardBean bean = (WizardBean) step;
            Wizard wizard = new Wizard();
            props.forEach((k, v) -> {
                if (k.contains(".")) wizard.getProductProperties().setProperty(k, v);
                else Wizard.set(bean, k, v, "");
            });
            wizard.getWizardTree().add(bean);
            bean.build(new WizardBuilderSupport(wizard));
            if (bean instanceof ExtendedWizardPanel) show((ExtendedWizardPanel) bean, wizard);
            bean.getClass().getMethod("execute", WizardBeanEvent.class).invoke(bean, new WizardBeanEvent(wizard.getUI()));
            print(bean);
        }
    }

    /** Shows the panel in a window until Next is pressed; closing the window cancels the run. */
    private static void show(ExtendedWizardPanel panel, Wizard wizard) throws Exception {
        AWTWizardUI ui = new AWTWizardUI();
        wizard.setUI(ui);
        WizardBeanEvent event = new WizardBeanEvent(ui);
        CountDownLatch next = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame(panel.getBeanId());
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            panel.initialize();
            panel.createUI(event);
            JButton button = ui.getNavigationController().next();
            button.addActionListener(e -> { frame.dispose(); next.countDown(); });
            frame.add(panel.getContentPane(), BorderLayout.CENTER);
            frame.add(button, BorderLayout.SOUTH);
            frame.pack();
            frame.setVisible(true);
            panel.entered(event);
        });
        next.await();
    }

    /** Prints the properties the project's class declares a getter for. */
    private static void print(Object step) throws ReflectiveOperationException {
        for (Method m : step.getClass().getMethods()) {
            String n = m.getName();
            if (m.getParameterCount() > 0 || m.getDeclaringClass().getName().startsWith("com.installshield")
                    || m.getDeclaringClass() == Object.class || !(n.startsWith("get") || n.startsWith("is"))) continue;
            Object v = m.invoke(step);
            System.out.println(n.substring(n.startsWith("get") ? 3 : 2) + "=" + (v instanceof Object[] ? Arrays.toString((Object[]) v) : v));
        }
    }
}
