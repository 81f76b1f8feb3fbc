/*
 * Stand-in of ForineSQL's caching player database: the entries of one table (@DataTable, its @DataField columns)
 * kept over JDBC, each loaded or saved entry cached by its uuid, so that every caller holds the same object.
 */
package ixririo.plugins.forine.sql.api.databases.players.impl.caching;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixririo.commons.sql.annotations.DataField;
import ixririo.commons.sql.annotations.DataTable;
import ixririo.plugins.commons.Sched;
import ixririo.plugins.forine.sql.api.databases.players.entry.AbstractPlayerDataEntry;

public class BukkitCachingPlayerDatabase<T extends AbstractPlayerDataEntry> {

    private final Connection connection;
    private final Class<T> entryClass;
    private final String table;
    private final List<Field> fields = new ArrayList<>();
    private final String replace;
    private final Map<UUID, T> cache = new ConcurrentHashMap<>();

    public BukkitCachingPlayerDatabase(final Connection connection, final Class<T> entryClass) {
        this.connection = connection;
        this.entryClass = entryClass;
        this.table = entryClass.getAnnotation(DataTable.class).name();
        for (Class<?> type = entryClass; type != null; type = type.getSuperclass()) {
            final List<Field> declared = new ArrayList<>();
            for (final Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(DataField.class)) {
                    field.setAccessible(true);
                    declared.add(field);
                }
            }
            fields.addAll(0, declared);
        }
        final StringJoiner columns = new StringJoiner(", ");
        final StringJoiner values = new StringJoiner(", ");
        for (final Field field : fields) {
            columns.add("`" + field.getName() + "`");
            values.add("?");
        }
        this.replace = "REPLACE INTO `" + table + "` (" + columns + ") VALUES (" + values + ")";
    }

    public synchronized void createTableIfNotExists() {
        final StringJoiner columns = new StringJoiner(", ");
        for (final Field field : fields) {
            columns.add("`" + field.getName() + "` " + field.getAnnotation(DataField.class).sqlType());
        }
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS `" + table + "` (" + columns + ")");
        } catch (final SQLException e) {
            throw new IllegalStateException("Can't create table " + table, e);
        }
    }

    /** The cached entry, else the stored row, else a new entry stored at once; null when the database fails. */
    public synchronized T loadPlayer(final UUID uuid, final String name) {
        T entry = cache.get(uuid);
        if (entry != null) {
            return entry;
        }
        try {
            final List<T> rows = query("SELECT * FROM `" + table + "` WHERE `uuid`='" + uuid + "'");
            if (rows.isEmpty()) {
                entry = newEntry();
                entry.create(uuid, name);
                write(entry);
            } else {
                entry = rows.get(0);
            }
        } catch (final SQLException e) {
            e.printStackTrace();
            return null;
        }
        cache.put(uuid, entry);
        return entry;
    }

    public BukkitCachingPlayerDatabase<T> getDatabase() {
        return this;
    }

    /** The first entry that the query selects, null for none or an SQL error. */
    public synchronized T selectOne(final String sql) {
        final List<T> list = selectList(sql);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The entries that the query selects, null on an SQL error. */
    public synchronized List<T> selectList(final String sql) {
        try {
            return query(sql);
        } catch (final SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the entry; refused when another object is cached for its uuid. The entry becomes the cached one. */
    public synchronized void savePlayer(final T entry) {
        final T cached = cache.get(entry.getUuid());
        if (cached != null && cached != entry) {
            throw new IllegalArgumentException("Can't save the entry of " + entry.getUuid() + " having cached one");
        }
        try {
            write(entry);
        } catch (final SQLException e) {
            throw new IllegalStateException("Can't save the entry of " + entry.getUuid(), e);
        }
        cache.put(entry.getUuid(), entry);
    }

    public void savePlayerAsync(final T entry) {
        Sched.async(() -> savePlayer(entry));
    }

    public void clear(final UUID uuid) {
        cache.remove(uuid);
    }

    private List<T> query(final String sql) throws SQLException {
        final List<T> list = new ArrayList<>();
        try (Statement statement = connection.createStatement(); ResultSet set = statement.executeQuery(sql)) {
            while (set.next()) {
                T entry = cache.get(UUID.fromString(set.getString("uuid")));
                if (entry == null) {
                    entry = newEntry();
                    entry.load(set);
                }
                list.add(entry);
            }
        }
        return list;
    }

    private void write(final T entry) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(replace)) {
            for (int i = 0; i < fields.size(); i++) {
                final Object value = fields.get(i).get(entry);
                statement.setObject(i + 1, value instanceof UUID ? value.toString() : value);
            }
            statement.executeUpdate();
        } catch (final IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private T newEntry() {
        try {
            return entryClass.getDeclaredConstructor().newInstance();
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + entryClass, e);
        }
    }

}
