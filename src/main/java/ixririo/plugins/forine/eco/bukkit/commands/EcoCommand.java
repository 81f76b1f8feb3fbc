/*
 * Handles the balance command: with no arguments a player sees their own coins for the balance
 * type bound to the current server, and any other use needs the forine.admin permission to view,
 * add to or set a player's balance per type. Database loads run inside Sched.async, and results
 * are used inside Sched.sync. doWithBalance loads a balance by name, falls back to a UUID lookup,
 * then runs a task on it and saves it. Setting with the "*" target walks stored entries through
 * EcoDatabase.processAllAsync instead.
 */
package ixririo.plugins.forine.eco.bukkit.commands;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ixririo.plugins.commons.Sched;
import ixririo.plugins.forine.eco.bukkit.ForineEco;
import ixririo.plugins.forine.eco.bukkit.data.BalanceType;
import ixririo.plugins.forine.eco.bukkit.data.PlayerBalance;
import ixririo.plugins.forine.eco.bukkit.data.database.EcoDatabase;
import ixririo.plugins.forine.games.bukkit.BukkitGames;
import ixririo.plugins.forine.id.data.IdDatabase;

public class EcoCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length == 0) {
			// /money
			if (sender instanceof Player) {
				final Player player = (Player) sender;

				// getTypeOn yields null when this server has no balance type, which leads to the
				// message asking the player to be on a specific mode.
				BalanceType type = BalanceType.getTypeOn(BukkitGames.getInstance().getThisServer());

				if (type != null) {
					// The load runs asynchronously, and the value is only read back inside
					// Sched.sync.
					Sched.async(() -> {
						PlayerBalance balance = EcoDatabase.loadSync(player.getUniqueId(), player.getName());

						if (balance != null) {
							Sched.sync(() -> {
								long value = balance.get(type);

								sender.sendMessage("§aУ вас " + ForineEco.coinsInCase(value));
							});
						} else {
							sender.sendMessage("§cПроизошла ошибка - данные не пришли");
						}
					});
				} else {
					sender.sendMessage("§cВы можете посмотреть сколько у вас монет, находясь на конкретном режиме");
				}
			} else {
				sender.sendMessage("§cНа киви зайди да посмотри))");
			}

			return true;
		}

		// Every form after the bare command needs this permission, including viewing another
		// player.
		if (!sender.hasPermission("forine.admin")) {
			sender.sendMessage("§cНет прав");
			return true;
		}

		String name = args[0];

		if (args.length == 1) {
			// /eco <player>
			EcoCommand.doWithBalance(sender, name, balance -> {
				sender.sendMessage("§aИгрок " + name + " §7" + balance.getEntry().getUuid());

				for (BalanceType type : BalanceType.values()) {
					long value = balance.get(type);

					sender.sendMessage("§7 - §f" + type.name + (value > 0 ? "§a " : "§f ") + ForineEco.coinsInCase(value));
				}
			}, true);

			return true;
		}

		// give and set need four arguments: player, action, mode and value.
		if (args.length < 4) {
			sender.sendMessage("§c/eco <player> give/set <mode> <value>");
			return true;
		}

		BalanceType type = EcoCommand.parseType(sender, args[2]);

		// parseType has already sent the list of balances, so this only stops.
		if (type == null) {
			return true;
		}

		long value;

		try {
			value = Long.parseLong(args[3]);
		} catch (IllegalArgumentException e) {
			sender.sendMessage("§cНеверное число " + args[3]);
			return true;
		}

		switch (args[1]) {
			case "give": {
				EcoCommand.doWithBalance(sender, name, balance -> {
					// give adds the value, so a negative value subtracts: 50 given -20 becomes 30.
					balance.set(type, balance.get(type) + value);

					sender.sendMessage("§aТеперь игрок на " + type.name + " имеет монет " + balance.get(type));
				}, true);

				break;
			}
			case "set": {
				// Only set treats "*" as every entry; give passes "*" to doWithBalance as a player
				// name.
				if (name.equals("*")) {
					AtomicInteger all = new AtomicInteger();
					AtomicInteger set = new AtomicInteger();

					Sched.async(() -> {
						EcoDatabase.processAllAsync(en -> {
							all.incrementAndGet();

							// Entries already at the value count toward all but not toward set,
							// and are not saved. For example, 10 entries with 3 already at 100
							// report 10 selected and 7 set.
							if (en.get(type) == value) {
								return;
							}

							en.set(type, value);

							sender.sendMessage("§7[" + all + "] §7" + en.getName() + " @ " + type.name + " = §f" + en.get(type));
							set.incrementAndGet();

							EcoDatabase.saveSync(en.getWrapper());
						}, () -> {
							sender.sendMessage("§7Total selected = §f" + all);
							sender.sendMessage("§7Total set = §f" + set);
						});
					});

					break;
				}

				EcoCommand.doWithBalance(sender, name, balance -> {
					balance.set(type, value);

					sender.sendMessage("§aТеперь игрок на " + type.name + " имеет монет " + balance.get(type));
				}, true);

				break;
			}
			default: {
				sender.sendMessage("§c/eco <player> give/set <mode> <value>");

				break;
			}
		}

		return true;
	}

	private static BalanceType parseType(CommandSender sender, String mode) {
		for (BalanceType type : BalanceType.values()) {
			// A mode id, the display name ignoring case, or the enum constant name all match, and
			// the first type in values() order wins.
			if (type.hasModeId(mode) || type.name.equalsIgnoreCase(mode) || type.name().equalsIgnoreCase(mode)) {
				return type;
			}
		}

		sender.sendMessage("§cДоступные балансы:");
		for (BalanceType type : BalanceType.values()) {
			sender.sendMessage("§7 - §e" + type.name() + " §f" + type.name + " §7" + Arrays.toString(type.modes));
		}

		return null;
	}

	private static void doWithBalance(CommandSender sender, String name, Consumer<PlayerBalance> task, boolean create) {
		Sched.async(() -> {
			// The balance is looked up by name first.
			PlayerBalance balance = EcoDatabase.loadSync(name);

			if (balance != null) {
				Sched.sync(() -> {
					task.accept(balance);
					// save follows the task on the sync thread, so the task's changes are stored.
					balance.save();
				});
			} else if (create) {
				// A null id means the name has no record in IdDatabase.
				UUID id = IdDatabase.getId(name);

				if (id == null) {
					sender.sendMessage("§cИгрок " + name + " никогда не играл на сервере");
				} else {
					PlayerBalance b = EcoDatabase.loadSync(id, name);

					if (b != null) {
						Sched.sync(() -> {
							task.accept(b);
							b.save();
						});
					} else {
						sender.sendMessage("§cОшибка БД");
					}
				}
			} else {
				sender.sendMessage("§cИгрок " + name + " не найден в БД экономики");
			}
		});
	}

}
