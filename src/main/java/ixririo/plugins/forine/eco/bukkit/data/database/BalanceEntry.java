/*
 * Stores one player's row of the eco table, keeping every balance as a JSON text column. The
 * in-memory map is the working copy: both load paths parse data into it, and each mutator rewrites
 * data from it. Persisted text is therefore always current when save runs. Both load paths also
 * build the PlayerBalance wrapper that save hands to EcoDatabase.
 */
package ixririo.plugins.forine.eco.bukkit.data.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

import ixririo.commons.sql.annotations.DataField;
import ixririo.commons.sql.annotations.DataTable;
import ixririo.plugins.forine.boosters.bukkit.data.PlayerBoosters;
import ixririo.plugins.forine.eco.bukkit.ForineEco;
import ixririo.plugins.forine.eco.bukkit.data.BalanceType;
import ixririo.plugins.forine.eco.bukkit.data.PlayerBalance;
import ixririo.plugins.forine.eco.bukkit.utils.SimpleJson;
import ixririo.plugins.forine.sql.api.databases.players.entry.AbstractPlayerDataEntry;

@NoArgsConstructor
@ToString(exclude = "wrapper")
@EqualsAndHashCode(callSuper = true, exclude = "wrapper")
@DataTable(name = "eco")
public class BalanceEntry extends AbstractPlayerDataEntry {

    @DataField(sqlType = "TEXT")
    private String data;

    /**
     * A type missing from this map counts as a balance of 0.
     */
    private final Map<BalanceType, Long> balance = new HashMap<>();

    @Getter
    private PlayerBalance wrapper;

    @Override
    protected void loadPlayerData(final ResultSet set) throws SQLException {
        this.data = set.getString("data");
        this.wrapper = new PlayerBalance(this);
        loadMap();
    }

    @Override
    protected void createPlayerData(final UUID key) {
        this.data = "{}";
        this.wrapper = new PlayerBalance(this);
        loadMap();
    }

    private void updateMap() {
        final Map<String, Object> json = new LinkedHashMap<>();
        for (final BalanceType key : balance.keySet()) {
            // Keys are enum constant names such as SKYWARS, not the display name, because loadMap
            // reads them back with valueOf.
            json.put(key.name(), balance.get(key));
        }
        this.data = SimpleJson.toJson(json);
    }

    private void loadMap() {
        if (this.data != null) {
            // Clearing first means a reload replaces the map rather than merging into it.
            this.balance.clear();
            @SuppressWarnings("unchecked")
            final Map<String, Object> json = (Map<String, Object>) SimpleJson.parseJson(this.data);
            for (final String key : json.keySet()) {
                // JSON numbers come back as some Number subtype, so they are narrowed to long. A
                // key that is not a current constant name makes valueOf throw and aborts the load.
                this.balance.put(BalanceType.valueOf(key), ((Number) json.get(key)).longValue());
            }
        }
    }

    public long get(final BalanceType type) {
        final Long value = this.balance.get(type);
        return value != null ? value : 0;
    }

    public void set(final @NonNull BalanceType type, final long value) {
        this.balance.put(type, value);
        updateMap();
    }

    public long give(final @NonNull BalanceType type, final long value, final PlayerBoosters boosters) {
        // Negative amounts skip boosters. Positive amounts go through calculateBonuses only when
        // boosters are given. For example, give(type, -50, b) adds -50, and give(type, 100, null)
        // adds 100. The returned value is the amount actually added.
        long add = value < 0 ? value : boosters != null ? ForineEco.getInstance().calculateBonuses(value, boosters, type) : value;
        this.balance.put(type, get(type) + add);
        updateMap();
        return add;
    }

    public void giveUnboosted(final @NonNull BalanceType type, final long value) {
        this.balance.put(type, get(type) + value);
        updateMap();
    }

    /**
     * Only queues the write; data already reflects the latest change because every mutator calls
     * updateMap.
     */
    public void save() {
        EcoDatabase.saveAsync(wrapper);
    }

}
