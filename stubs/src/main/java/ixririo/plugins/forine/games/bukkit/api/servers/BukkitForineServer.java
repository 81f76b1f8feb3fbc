// Stand-in of a ForineGames server of the network: a plain one is a lobby.
package ixririo.plugins.forine.games.bukkit.api.servers;

public class BukkitForineServer {
}
