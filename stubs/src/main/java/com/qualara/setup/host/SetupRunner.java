package com.qualara.setup.host;

import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.setup.component.InstallServiceProvider;
import com.qualara.setup.component.SaveRestoreContext;
import com.qualara.setup.component.SaveRestoreServiceProvider;
import com.qualara.setup.component.SaveRestoreServiceProviderInit;
import com.qualara.setup.component.SaveRestoreServiceProviderPost;
import com.qualara.setup.component.SetupBase;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.Setupable;
import com.qualara.setup.component.services.Services;
import com.qualara.setup.component.xmlsql.XMLSchema;
import com.qualara.util.diraccess.DirInputStreamManager;
import com.qualara.util.diraccess.DirOutputStreamManager;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;

/**
 * Stand-in for the plug-in setup host (the plug-in manager), which is not part of this code.
 * It does what the host does for one plug-in: records it in SPSSSETUP_PLUGINS, hands its
 * installer a SetupContext, then runs setup/install/postInstall over the plug-in's package
 * folder, uninstall/remove, or save and restore into a save-set folder.
 *
 * Command line: SetupRunner createTables
 *               SetupRunner register pluginID name directory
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

    /** install or update: setup (Setupable), then install and postInstall over the package folder. */
    public static boolean install(SetupBase provider, String pluginID, File packageFolder, String mode)
    {
        provider.setSetupContext(context(mode));
        boolean ok = true;
        if (provider instanceof Setupable)
            ok = ((Setupable) provider).setup();
        if (ok && provider instanceof InstallServiceProvider) {
            InstallServiceProvider installer = (InstallServiceProvider) provider;
            ok = installer.install(new DirInputStreamManager(packageFolder), pluginID) && installer.postInstall();
        }
        return ok;
    }

    /** uninstall, then remove (Setupable). */
    public static boolean uninstall(SetupBase provider, String pluginID)
    {
        provider.setSetupContext(context(SetupContext.MODE_UNINSTALL));
        boolean ok = true;
        if (provider instanceof InstallServiceProvider)
            ok = ((InstallServiceProvider) provider).uninstall(pluginID);
        if (provider instanceof Setupable)
            ok = ((Setupable) provider).remove() && ok;
        return ok;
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
        } else if (args.length == 4) {
            Object provider = Class.forName(args[1]).getDeclaredConstructor().newInstance();
            File folder = new File(args[3]);
            switch (args[0]) {
                case "install":
                case "update":   ok = install((SetupBase) provider, args[2], folder, args[0]); break;
                case "uninstall": ok = uninstall((SetupBase) provider, args[2]); break;
                case "save":     ok = save((SaveRestoreServiceProvider) provider, folder); break;
                case "restore":  ok = restore((SaveRestoreServiceProvider) provider, folder); break;
                default:         throw new IllegalArgumentException(args[0]);
            }
        } else {
            System.err.println("SetupRunner createTables | register pluginID name directory | install|update|uninstall|save|restore providerClass pluginID folder");
            ok = false;
        }
        System.out.println(ok ? "OK" : "FAILED");
        System.exit(ok ? 0 : 1);
    }
}
