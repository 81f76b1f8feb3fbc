// Stand-in of ForineBoosters' database: each player's boosters, kept in memory, empty until given some.
package ixririo.plugins.forine.boosters.bukkit.data.boosters;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixririo.plugins.forine.boosters.bukkit.data.PlayerBoosters;

public class BoostersDatabase {

	private static final Map<UUID, PlayerBoosters> boosters = new ConcurrentHashMap<>();

	public static PlayerBoosters getBoosters(UUID uuid, String name) {
		return boosters.computeIfAbsent(uuid, id -> new PlayerBoosters(id, name));
	}

	public static Collection<PlayerBoosters> getCached() {
		return boosters.values();
	}

}
