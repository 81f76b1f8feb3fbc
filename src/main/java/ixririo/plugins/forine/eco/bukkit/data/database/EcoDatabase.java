/*
 * Acts as a static facade over one caching player database of BalanceEntry rows, shared by every
 * method. setConnection must run first, since the other methods dereference the field it sets.
 * Loads return the entry's PlayerBalance wrapper, and saves unwrap it back to the entry.
 */
package ixririo.plugins.forine.eco.bukkit.data.database;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import lombok.NonNull;

import ixririo.plugins.commons.Sched;
import ixririo.plugins.commons.db.SQLConnection;
import ixririo.plugins.forine.eco.bukkit.data.BalanceType;
import ixririo.plugins.forine.eco.bukkit.data.PlayerBalance;
import ixririo.plugins.forine.sql.api.databases.players.impl.caching.BukkitCachingPlayerDatabase;

public class EcoDatabase {

    private static BukkitCachingPlayerDatabase<BalanceEntry> database;

    public static void setConnection(final SQLConnection connection) {
        database = new BukkitCachingPlayerDatabase<>(connection.toWrappedConnection(), BalanceEntry.class);
        database.createTableIfNotExists();
    }

    /*
     * Load/save
     */

    public static PlayerBalance loadSync(final @NonNull UUID uuid, final @NonNull String name) {
        // A null entry from the database becomes a null balance for the caller.
        BalanceEntry entry = database.loadPlayer(uuid, name);
        return entry != null ? entry.getWrapper() : null;
    }

    public static PlayerBalance loadSync(final @NonNull String name) {
        // The name is put into the query text, so quote and escape characters are refused
        if (name.indexOf('\'') != -1 || name.indexOf('\\') != -1) {
            return null;
        }
        // Queries the underlying table directly instead of going through loadPlayer's caching
        // path.
        BalanceEntry entry = database.getDatabase().selectOne("SELECT * FROM `eco` WHERE `name`='" + name + "';");
        return entry != null ? entry.getWrapper() : null;
    }

    public static void saveAsync(final @NonNull PlayerBalance balance) {
        database.savePlayerAsync(balance.getEntry());
    }

    public static void saveSync(final @NonNull PlayerBalance balance) {
        database.savePlayer(balance.getEntry());
    }

    /*
     * Db utils
     */

    public static void processAllAsync(final @NonNull Consumer<BalanceEntry> task, final @NonNull Runnable onEnd) {
        // Walks the table in pages of 30 rows, at offsets 0, 30, 60 and so on. An empty page runs
        // onEnd and ends the loop. A null result undoes the step, so the same offset is queried
        // again.
        int i = 0;
        while (true) {
            final String sql = "SELECT * FROM `eco` LIMIT " + i + ", 30;";
            final List<BalanceEntry> list = database.getDatabase().selectList(sql);

            if (list != null) {
                if (list.size() <= 0) {
                    onEnd.run();
                    break;
                }
                list.forEach(e -> {
                    // Each row's cached copy is evicted before the task sees the freshly read
                    // entry.
                    database.clear(e.getUuid());
                    try {
                        task.accept(e);
                    } catch (Exception ex) {
                        // Exceptions from the task are only printed, so one failing row does not
                        // stop the walk.
                        ex.printStackTrace();
                    }
                });
            } else {
                // Retry the same page
                i -= 30;
            }

            i += 30;
        }
    }

    /*
     * Other
     */

    public static void giveRawCoins(final UUID id, final String name, final long value) {
        // A zero amount returns early, skipping the load and save.
        if (value == 0)
            return;
        final PlayerBalance balance = loadSync(id, name);
        if (balance != null) {
            for (final BalanceType type : BalanceType.values()) {
                // Every currency type gets the same amount. A null boosters argument means no
                // bonus, and a negative amount is subtracted as is.
                balance.give(type, value, null);
            }
            saveSync(balance);
        }
    }

    public static void giveRawCoinsAsync(final UUID id, final String name, final long value) {
        // Runs the whole load, give and save sequence on a Sched.async task.
        Sched.async(() -> giveRawCoins(id, name, value));
    }

}
