// Stand-in of the ForineExp plug-in's database: each player's experience, kept in memory, none until given.
package ixririo.plugins.forine.exp.bukkit.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ExpDatabase {

	private static final Map<UUID, PlayerExp> exp = new ConcurrentHashMap<>();

	/** That player's experience, null for a player with none. */
	public static PlayerExp getExp(UUID uuid, String name) {
		return exp.get(uuid);
	}

	public static void setExp(UUID uuid, PlayerExp value) {
		exp.put(uuid, value);
	}

}
