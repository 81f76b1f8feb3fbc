/*
 * Stand-in of the ForineGames plug-in: the network's game modes, registered by the stand-in server from its setting
 * "modes", and this server, a game server of the mode that the setting "mode" names, else a lobby.
 */
package ixririo.plugins.forine.games.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ixririo.plugins.forine.games.bukkit.api.modes.BukkitGameMode;
import ixririo.plugins.forine.games.bukkit.api.servers.BukkitForineServer;
import ixririo.plugins.forine.games.bukkit.api.servers.BukkitGameServer;
import standin.StandInServer;

public class BukkitGames {

	private static final BukkitGames instance = new BukkitGames();

	public final Map<String, BukkitGameMode> modes = new ConcurrentHashMap<>();
	private final List<Runnable> waiting = new ArrayList<>();
	private boolean initialized;

	public static BukkitGames getInstance() {
		return instance;
	}

	/** Registers the modes of these ids, then runs the tasks that waited for them. */
	public synchronized void init(String... ids) {
		for (String id : ids) {
			if (!id.isEmpty()) {
				modes.put(id, new BukkitGameMode(id));
			}
		}
		initialized = true;
		waiting.forEach(Runnable::run);
		waiting.clear();
	}

	public synchronized void runAfterInit(Runnable task) {
		if (initialized) {
			task.run();
		} else {
			waiting.add(task);
		}
	}

	public BukkitForineServer getThisServer() {
		String mode = StandInServer.setting("mode");
		return mode.isEmpty() ? new BukkitForineServer() : new BukkitGameServer(modes.get(mode));
	}

}
