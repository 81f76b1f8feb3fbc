// Stand-in of the ForineGames API: the registered mode of an id.
package ixririo.plugins.forine.games.bukkit.api;

import ixririo.plugins.forine.games.bukkit.BukkitGames;
import ixririo.plugins.forine.games.bukkit.api.modes.BukkitGameMode;

public class BukkitGamesAPI {

	public static BukkitGameMode findGame(String id) {
		return BukkitGames.getInstance().modes.get(id);
	}

}
