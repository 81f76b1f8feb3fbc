// Stand-in of Bukkit's AsyncPlayerPreLoginEvent, fired by the stand-in server when a player logs in.
package org.bukkit.event.player;

import java.util.UUID;

public class AsyncPlayerPreLoginEvent {

	public enum Result {
		ALLOWED, KICK_OTHER
	}

	private final String name;
	private final UUID uniqueId;
	private final Result loginResult;

	public AsyncPlayerPreLoginEvent(String name, UUID uniqueId, Result loginResult) {
		this.name = name;
		this.uniqueId = uniqueId;
		this.loginResult = loginResult;
	}

	public Result getLoginResult() {
		return loginResult;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public String getName() {
		return name;
	}

}
