// Stand-in of the ForineId plug-in's database: the UUIDs of the players that have logged in on the stand-in server.
package ixririo.plugins.forine.id.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IdDatabase {

	private static final Map<String, UUID> ids = new ConcurrentHashMap<>();

	/** The UUID of that player, null for a name never seen. */
	public static UUID getId(String name) {
		return ids.get(name);
	}

	public static void register(String name, UUID id) {
		ids.put(name, id);
	}

}
