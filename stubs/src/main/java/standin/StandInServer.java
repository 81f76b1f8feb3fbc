/*
 * Stand-in of the Bukkit host (a Minecraft server), which can't be had here. It does the host's part and no more:
 * reads plugin.yml, enables the plug-in, then takes lines on standard input
 *   login <name>              that player joins (AsyncPlayerPreLoginEvent, then online)
 *   <name> /<label> [args]    that online player types a command (players hold no permission)
 *   /<label> [args]           the console types it (the console holds every permission)
 * and prints each message sent to a sender as "[<sender name>] <text>". Commands and sync tasks run on one server
 * thread, in order. Each line is taken once the tasks of the last one have finished; at the end of input it exits.
 * Settings: server.properties of the working directory, each key overridden by a system property of its name.
 */
package standin;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import ixririo.plugins.forine.games.bukkit.BukkitGames;
import ixririo.plugins.forine.id.data.IdDatabase;

public final class StandInServer {

	private static final Properties settings = new Properties();
	private static final List<PluginCommand> commands = new ArrayList<>();
	private static final Map<String, Player> players = new ConcurrentHashMap<>();
	private static final ExecutorService serverThread = Executors.newSingleThreadExecutor();
	private static final ExecutorService workers = Executors.newCachedThreadPool();
	private static int running;

	private static final CommandSender console = new CommandSender() {

		@Override
		public void sendMessage(String message) {
			print(getName(), message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

	};

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			handle(line);
			// The next line is taken once this one's tasks have finished, as a person types it after the answer
			awaitIdle();
		}
		serverThread.shutdown();
		workers.shutdown();
	}

	static {
		try (InputStream in = new FileInputStream("server.properties")) {
			settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String setting(String key) {
		return System.getProperty(key, settings.getProperty(key, "")).trim();
	}

	/** Registers the network's modes (the games plug-in), then reads plugin.yml and enables its main class. */
	@SuppressWarnings("unchecked")
	public static void start() throws Exception {
		BukkitGames.getInstance().init(setting("modes").split("[,\\s]+"));

		Map<String, Object> description;
		try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, options) -> {
			Object aliases = options == null ? null : options.get("aliases");
			commands.add(new PluginCommand(name, aliases instanceof List ? (List<String>) aliases : aliases == null ? List.of() : List.of(aliases.toString())));
		});
		((JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance()).onEnable();
	}

	/** The command of plugin.yml with that name or alias, null for none. */
	public static PluginCommand getCommand(String label) {
		for (PluginCommand command : commands) {
			if (command.getName().equalsIgnoreCase(label) || command.getAliases().contains(label.toLowerCase())) {
				return command;
			}
		}
		return null;
	}

	public static Player getPlayer(String name) {
		return players.get(name);
	}

	/** Takes one line as typed on standard input. */
	public static void handle(String line) {
		String[] words = line.trim().split(" +");
		if (words.length == 2 && words[0].equals("login")) {
			login(words[1]);
			return;
		}

		int first = words[0].startsWith("/") ? 0 : 1;
		CommandSender sender = first == 0 ? console : players.get(words[0]);
		if (sender == null || words.length <= first || !words[first].startsWith("/")) {
			System.out.println("Not understood, or the player is not online: '" + line + "'");
			return;
		}

		String label = words[first].substring(1);
		String[] args = Arrays.copyOfRange(words, first + 1, words.length);
		PluginCommand command = getCommand(label);
		sync(() -> {
			if (command == null) {
				sender.sendMessage("Unknown command /" + label);
			} else {
				command.getExecutor().onCommand(sender, command, label, args);
			}
		});
	}

	/** The player joins with the offline-mode UUID of the name. */
	public static void login(String name) {
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		Bukkit.getPluginManager().callEvent(new AsyncPlayerPreLoginEvent(name, id, AsyncPlayerPreLoginEvent.Result.ALLOWED));
		IdDatabase.register(name, id);
		players.put(name, new Player() {

			@Override
			public void sendMessage(String message) {
				print(name, message);
			}

			@Override
			public boolean hasPermission(String permission) {
				return false;
			}

			@Override
			public String getName() {
				return name;
			}

			@Override
			public UUID getUniqueId() {
				return id;
			}

		});
	}

	private static void print(String sender, String message) {
		System.out.println("[" + sender + "] " + message);
	}

	/*
	 * Scheduler
	 */

	public static void sync(Runnable task) {
		submit(serverThread, task);
	}

	public static void async(Runnable task) {
		submit(workers, task);
	}

	private static synchronized void submit(ExecutorService executor, Runnable task) {
		running++;
		executor.execute(() -> {
			try {
				task.run();
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				finished();
			}
		});
	}

	private static synchronized void finished() {
		if (--running == 0) {
			StandInServer.class.notifyAll();
		}
	}

	/** Waits until every task started, and every task that those start, has finished. */
	public static synchronized void awaitIdle() throws InterruptedException {
		while (running > 0) {
			StandInServer.class.wait();
		}
	}

}
