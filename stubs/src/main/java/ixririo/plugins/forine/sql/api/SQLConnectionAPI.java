// Stand-in of the ForineSQL plug-in's API: the connection to the database that the setting database-url names.
package ixririo.plugins.forine.sql.api;

import org.bukkit.plugin.java.JavaPlugin;

import ixririo.plugins.commons.db.SQLConnection;
import standin.StandInServer;

public class SQLConnectionAPI {

    public static SQLConnection getConnection(final JavaPlugin plugin) {
        return new SQLConnection(StandInServer.setting("database-url"));
    }

}
