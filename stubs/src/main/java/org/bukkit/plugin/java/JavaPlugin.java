// Stand-in of Bukkit's JavaPlugin: the host creates the main class of plugin.yml and calls onEnable.
package org.bukkit.plugin.java;

import org.bukkit.command.PluginCommand;

import standin.StandInServer;

public abstract class JavaPlugin {

	public void onEnable() {
	}

	/** The command of that name in plugin.yml, null for an undeclared one. */
	public PluginCommand getCommand(String name) {
		return StandInServer.getCommand(name);
	}

}
