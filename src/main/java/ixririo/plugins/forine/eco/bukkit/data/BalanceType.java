/*
 * Defines the currency kinds, each with a display name and a list of game-mode ids. The ids are
 * resolved to mode objects only in a callback queued on the games plugin's runAfterInit. hasModeId
 * maps an id to membership, and getTypeOn maps a running server to its currency type. Both lookups
 * skip null slots, which are left by ids that have not yet been resolved or could not be resolved.
 */
package ixririo.plugins.forine.eco.bukkit.data;

import ixririo.plugins.forine.games.bukkit.BukkitGames;
import ixririo.plugins.forine.games.bukkit.api.BukkitGamesAPI;
import ixririo.plugins.forine.games.bukkit.api.modes.BukkitGameMode;
import ixririo.plugins.forine.games.bukkit.api.servers.BukkitForineServer;
import ixririo.plugins.forine.games.bukkit.api.servers.BukkitGameServer;

public enum BalanceType {

    SKYWARS("SkyWars", "skywars", "skywars_team", "skywars_mini"),
    LUCKYBLOCKS("LuckyBlockWars", "luckyblocks"),
    BLOCKPARTY("BlockParty", "partygames", "blockparty", "splegg", "dropper"),
    BUILDGAMES("BuildGames", "buildbattle", "buildbattle_team"),
    BEDWARS("BedWars", "bedwars", "bedwars4", "bedwars8", "bedwars12"),
    ZARENA("Z-Arena", "zarena"),
    TNTGAMES("TNTGames", "tntgames", "bomblobbers", "tntrun", "bowspleef"),
    DEATHRUN("DeathRun", "deathrun");

    public final String name;
    public final BukkitGameMode[] modes;

    BalanceType(final String name, final String... modes) {
        this.name = name;
        // The array is sized here but filled later, so until the callback runs every slot is null
        // and both lookups find nothing.
        this.modes = new BukkitGameMode[modes.length];

        BukkitGames.getInstance().runAfterInit(() -> {
            for (int i = 0; i < modes.length; i++) {
                this.modes[i] = BukkitGamesAPI.findGame(modes[i]);
                // An unknown id only logs to stderr and leaves its slot null; the other ids of the
                // same type still resolve.
                if (this.modes[i] == null) {
                    System.err.println("No game mode exists '" + modes[i] + "'");
                }
            }
        });
    }

    public boolean hasModeId(final String id) {
        for (final BukkitGameMode mode : modes) {
            // Matching is by the resolved mode's own id, so an id given in the constructor that
            // findGame could not resolve never matches.
            if (mode != null && mode.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Types are scanned in declaration order and modes are compared by identity, so a mode listed
     * under two types belongs to the earlier one. A server that is not a BukkitGameServer, or
     * whose mode is in no list, yields null.
     */
    public static BalanceType getTypeOn(final BukkitForineServer server) {
        if (server instanceof BukkitGameServer) {
            for (final BalanceType type : values()) {
                for (final BukkitGameMode mode : type.modes) {
                    if (mode != null && mode == ((BukkitGameServer) server).getMode()) {
                        return type;
                    }
                }
            }
        }

        return null;
    }

}
