package com.qualara.setup.host;

import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.security.core.PrincipalEveryone;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.Subject;
import com.qualara.security.core.internal.SubjectData;
import com.qualara.setup.component.InstallServiceProvider;
import com.qualara.setup.component.SaveRestoreContext;
import com.qualara.setup.component.SaveRestoreServiceProvider;
import com.qualara.setup.component.SaveRestoreServiceProviderInit;
import com.qualara.setup.component.SaveRestoreServiceProviderPost;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.Setupable;
import com.qualara.setup.component.services.Services;
import com.qualara.setup.component.xmlsql.XMLSchema;
import com.qualara.util.diraccess.DirInputStreamManager;
import com.qualara.util.diraccess.DirOutputStreamManager;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Stand-in for the plug-in setup host (the plug-in manager), which is not part of this code.
 * It does what the host does for one plug-in: records it in SPSSSETUP_PLUGINS, hands its
 * installer a SetupContext, then runs install/postInstall over the plug-in's package folder,
 * uninstall, or save and restore into a save-set folder. A component's own setup (Setupable: its
 * tables) runs once, when the component is set up, and remove when the component itself goes;
 * installing or uninstalling a plug-in touches only that plug-in's items. A provider whose
 * constructor takes a Subject is handed the administrator's.
 *
 * Command line: SetupRunner createTables
 *               SetupRunner register pluginID name directory
 *               SetupRunner setup providerClass install|update
 *               SetupRunner remove providerClass
 *               SetupRunner install|update|uninstall|save|restore providerClass pluginID folder
 */
public class SetupRunner
{
    private static final String VERSION = "1.0";

    /** Creates the setup tables (SPSSSETUP_PLUGINS, SPSSSETUP_LEGAL, SPSSCMOR_TAG). */
    public static void createTables() throws Exception
    {
        new XMLSchema(null).loadDatabase(SetupRunner.class.getClassLoader().getResourceAsStream("com/qualara/setup/schema.xml"));
    }

    /** Records the plug-in and the folder (under installBase/components) it installs into. */
    public static void register(String pluginID, String name, String directory) throws Exception
    {
        try (Connection connection = ConnectionFactory.getConnection()) {
            try (PreparedStatement delete = connection.prepareStatement("DELETE FROM SPSSSETUP_PLUGINS WHERE PLUGINID = ?")) {
                delete.setString(1, pluginID);
                delete.executeUpdate();
            }
            try (PreparedStatement insert = connection.prepareStatement(
                    "INSERT INTO SPSSSETUP_PLUGINS (PLUGINID, NAME, VERSION, DIRECTORY_REQUEST, DIRECTORY_FINAL) VALUES (?, ?, ?, ?, ?)")) {
                insert.setString(1, pluginID);
                insert.setString(2, name);
                insert.setString(3, VERSION);
                insert.setString(4, directory);
                insert.setString(5, directory);
                insert.executeUpdate();
            }
        }
        Services.clearCache();
    }

    private static SetupContext context(String mode)
    {
        SetupContext context = new SetupContext();
        context.setMode(mode);
        return context;
    }

    /** The component's own setup (install: makes its tables, update: updates them), before any plug-in's items go in. */
    public static boolean setup(Setupable provider, String mode)
    {
        provider.setSetupContext(context(mode));
        return provider.setup();
    }

    /** The component's own removal (drops its tables), when the component itself goes. */
    public static boolean remove(Setupable provider)
    {
        provider.setSetupContext(context(SetupContext.MODE_UNINSTALL));
        return provider.remove();
    }

    /** install or update of one plug-in: install and postInstall over its package folder. */
    public static boolean install(InstallServiceProvider provider, String pluginID, File packageFolder, String mode)
    {
        provider.setSetupContext(context(mode));
        return provider.install(new DirInputStreamManager(packageFolder), pluginID) && provider.postInstall();
    }

    /** uninstall of one plug-in. */
    public static boolean uninstall(InstallServiceProvider provider, String pluginID)
    {
        provider.setSetupContext(context(SetupContext.MODE_UNINSTALL));
        return provider.uninstall(pluginID);
    }

    public static boolean save(SaveRestoreServiceProvider provider, File saveFolder)
    {
        provider.setSaveRestoreContext(new SaveRestoreContext(VERSION));
        return provider.save(new DirOutputStreamManager(saveFolder), new HashMap<String, String>());
    }

    /** preRestore (Init), restore, postRestore (Post). */
    public static boolean restore(SaveRestoreServiceProvider provider, File saveFolder)
    {
        provider.setSaveRestoreContext(new SaveRestoreContext(VERSION));
        if (provider instanceof SaveRestoreServiceProviderInit && !((SaveRestoreServiceProviderInit) provider).preRestore())
            return false;
        boolean ok = provider.restore(new DirInputStreamManager(saveFolder), new HashMap<String, String>());
        if (ok && provider instanceof SaveRestoreServiceProviderPost)
            ok = ((SaveRestoreServiceProviderPost) provider).postRestore();
        return ok;
    }

    /** The administrator's subject, made as InternalAdmin makes it for the platform's own code. */
    private static Subject administrator()
    {
        String userID = "admin: " + SetupRunner.class.getSimpleName();
        return new Subject(new SubjectData(userID, Arrays.asList(new PrincipalUser("Native", null, userID).getID(),
                PrincipalEveryone.getPrincipalID()), 0, true, -1L), null);
    }

    /** The provider; one whose constructor takes a Subject gets the administrator's, as the host hands it. */
    static Object provider(String className) throws Exception
    {
        Class<?> type = Class.forName(className);
        try {
            return type.getConstructor(Subject.class).newInstance(administrator());
        } catch (NoSuchMethodException e) {
            return type.getDeclaredConstructor().newInstance();
        }
    }

    public static void main(String[] args) throws Exception
    {
        org.apache.log4j.BasicConfigurator.configure();
        boolean ok;
        if (args.length == 1 && args[0].equals("createTables")) {
            createTables();
            ok = true;
        } else if (args.length == 4 && args[0].equals("register")) {
            register(args[1], args[2], args[3]);
            ok = true;
        } else if (args.length == 3 && args[0].equals("setup")) {
            ok = setup((Setupable) provider(args[1]), args[2]);
        } else if (args.length == 2 && args[0].equals("remove")) {
            ok = remove((Setupable) provider(args[1]));
        } else if (args.length == 4) {
            Object provider = provider(args[1]);
            File folder = new File(args[3]);
            switch (args[0]) {
                case "install":
                case "update":   ok = install((InstallServiceProvider) provider, args[2], folder, args[0]); break;
                case "uninstall": ok = uninstall((InstallServiceProvider) provider, args[2]); break;
                case "save":     ok = save((SaveRestoreServiceProvider) provider, folder); break;
                case "restore":  ok = restore((SaveRestoreServiceProvider) provider, folder); break;
                default:         throw new IllegalArgumentException(args[0]);
            }
        } else {
            System.err.println("SetupRunner createTables | register pluginID name directory | setup providerClass install|update"
                    + " | remove providerClass | install|update|uninstall|save|restore providerClass pluginID folder");
            ok = false;
        }
        System.out.println(ok ? "OK" : "FAILED");
        System.exit(ok ? 0 : 1);
    }
}
