// Stand-in of ForineSQL's player entry: the columns uuid (the key) and name, the rest is the subclass's.
package ixririo.plugins.forine.sql.api.databases.players.entry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import ixririo.commons.sql.annotations.DataField;

public abstract class AbstractPlayerDataEntry {

    @DataField(sqlType = "VARCHAR(36) NOT NULL PRIMARY KEY")
    private UUID uuid;

    @DataField(sqlType = "VARCHAR(16)")
    private String name;

    protected abstract void loadPlayerData(ResultSet set) throws SQLException;

    protected abstract void createPlayerData(UUID key);

    /** Reads a stored row. */
    public void load(final ResultSet set) throws SQLException {
        this.uuid = UUID.fromString(set.getString("uuid"));
        this.name = set.getString("name");
        loadPlayerData(set);
    }

    /** Makes the entry of a new player. */
    public void create(final UUID uuid, final String name) {
        this.uuid = uuid;
        this.name = name;
        createPlayerData(uuid);
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

}
