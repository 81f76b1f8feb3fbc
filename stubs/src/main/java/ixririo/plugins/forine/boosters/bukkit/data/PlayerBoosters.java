// Stand-in of ForineBoosters' player boosters: the global boosters that the player started, by mode id.
package ixririo.plugins.forine.boosters.bukkit.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongUnaryOperator;

import ixririo.plugins.forine.games.bukkit.api.modes.BukkitGameMode;

public class PlayerBoosters {

	private final UUID uuid;
	private final String name;
	private final Map<String, Booster> globalBoosters = new ConcurrentHashMap<>();

	public PlayerBoosters(UUID uuid, String name) {
		this.uuid = uuid;
		this.name = name;
	}

	public UUID getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public Map<String, Booster> getGlobalBoosters() {
		return globalBoosters;
	}

	/** The value with the global boosters applied. */
	public long calculate(BukkitGameMode mode, long value, LongUnaryOperator global) {
		return global.applyAsLong(value);
	}

}
