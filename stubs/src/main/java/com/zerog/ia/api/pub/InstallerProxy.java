// Stand-in for the InstallAnywhere-style installer proxy (installer engine): the installer's
// variables and services as a custom action sees them. substitute() expands every $NAME$ in a
// text (an unset variable gives ""); getValue() and setVariable() take NAME or $NAME$.
package com.zerog.ia.api.pub;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.system.SystemUtilService;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallerProxy {
    private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z0-9_]+)\\$");

    /** The variables of the installer, by name. */
    public final Map<String, Object> variables = new LinkedHashMap<>();
    private final Map<Class<?>, Object> services = new LinkedHashMap<>();

    public InstallerProxy() {
        // status words the installer project defines as variables of the same value
        for (String s : new String[] {"SUCCESS", "WARNINGS", "ERRORS", "FAILED", "INVALID", "EQUAL", "GREATER", "LESS", "ERROR"})
            variables.put(s, s);
        services.put(CustomError.class, new CustomError());
        services.put(SystemUtilService.class, new SystemUtilService());
        services.put(Win32RegistryService.class, new Win32RegistryService());
    }

    private static String name(String n) {
        Matcher m = VARIABLE.matcher(n);
        return m.matches() ? m.group(1) : n;
    }

    public String substitute(String text) {
        Matcher m = VARIABLE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Object v = variables.get(m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(v == null ? "" : v.toString()));
        }
        return m.appendTail(out).toString();
    }

    /** The variable's value as text; null when it is unset. */
    public String getValue(String variable) {
        Object v = variables.get(name(variable));
        return v == null ? null : v.toString();
    }

    public void setVariable(String variable, Object value) { variables.put(name(variable), value); }

    public Object getService(Class<?> type) { return services.get(type); }

    public void setProgressStatusText(String text) { System.out.println("status: " + text); }
    public void setProgressDescription(String text) { System.out.println("progress: " + text); }
    public void setProgressPercentage(int percent) { }
}
