// Stand-in of a ForineGames game mode: its id, which is also its text form.
package ixririo.plugins.forine.games.bukkit.api.modes;

public class BukkitGameMode {

	private final String id;

	public BukkitGameMode(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return id;
	}

}
