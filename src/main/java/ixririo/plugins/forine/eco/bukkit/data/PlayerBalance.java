/*
 * Deprecated wrapper that forwards each read, write and save to the BalanceEntry it holds.
 * Equality comes from that entry, whose own equals excludes the back-reference, so the two objects
 * do not compare each other in a loop.
 */
package ixririo.plugins.forine.eco.bukkit.data;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import ixririo.plugins.forine.boosters.bukkit.data.PlayerBoosters;
import ixririo.plugins.forine.eco.bukkit.data.database.BalanceEntry;

@EqualsAndHashCode
@ToString(exclude = "entry")
@Deprecated
@SuppressWarnings("deprecation")
public class PlayerBalance {

    private final BalanceEntry entry;

    public PlayerBalance(BalanceEntry entry) {
        this.entry = entry;
    }

    public long get(BalanceType type) {
        return entry.get(type);
    }

    public void set(BalanceType type, long value) {
        entry.set(type, value);
    }

    public long give(BalanceType type, long value, PlayerBoosters boosters) {
        return entry.give(type, value, boosters);
    }

    public void giveUnboosted(BalanceType type, long value) {
        entry.giveUnboosted(type, value);
    }

    public void save() {
        entry.save();
    }

    public BalanceEntry getEntry() {
        return entry;
    }

}
