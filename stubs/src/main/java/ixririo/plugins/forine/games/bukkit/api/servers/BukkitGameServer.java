// Stand-in of a ForineGames game server: a server that runs one mode.
package ixririo.plugins.forine.games.bukkit.api.servers;

import ixririo.plugins.forine.games.bukkit.api.modes.BukkitGameMode;

public class BukkitGameServer extends BukkitForineServer {

	private final BukkitGameMode mode;

	public BukkitGameServer(BukkitGameMode mode) {
		this.mode = mode;
	}

	public BukkitGameMode getMode() {
		return mode;
	}

}
