/*
 * Runs a coin economy plugin. On enable it wires up the money command, gives the SQL connection to
 * EcoDatabase and loads each admitted player's balance during pre-login. The static give and take
 * helpers load a balance off the main thread and apply boosters only to positive amounts. They
 * then save, retry on a cache conflict and report the applied amount back on the main thread.
 * calculateBonuses scales an amount by the player's experience coin multiplier, then passes it
 * through boosters.calculate. That step applies at most one global booster and credits the owner
 * of every taken global booster on a matching mode.
 */
package ixririo.plugins.forine.eco.bukkit;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

import ixririo.plugins.commons.Sched;
import ixririo.plugins.commons.Utils;
import ixririo.plugins.forine.boosters.bukkit.ForineBoosters;
import ixririo.plugins.forine.boosters.bukkit.data.Booster;
import ixririo.plugins.forine.boosters.bukkit.data.PlayerBoosters;
import ixririo.plugins.forine.boosters.bukkit.data.boosters.BoostersDatabase;
import ixririo.plugins.forine.eco.bukkit.commands.EcoCommand;
import ixririo.plugins.forine.eco.bukkit.data.BalanceType;
import ixririo.plugins.forine.eco.bukkit.data.PlayerBalance;
import ixririo.plugins.forine.eco.bukkit.data.database.EcoDatabase;
import ixririo.plugins.forine.exp.bukkit.data.ExpDatabase;
import ixririo.plugins.forine.exp.bukkit.data.PlayerExp;
import ixririo.plugins.forine.sql.api.SQLConnectionAPI;

public class ForineEco extends JavaPlugin {

	private static ForineEco instance;

	@Override
	public void onEnable() {
		// Assigned before the rest of setup so getInstance returns this plugin from then on.
		ForineEco.instance = this;

		getCommand("money").setExecutor(new EcoCommand());

		// The connection is set before the listener is registered, because pre-login loads read
		// through EcoDatabase.
		EcoDatabase.setConnection(SQLConnectionAPI.getConnection(this));

		Bukkit.getPluginManager().registerEvents(new Listener() {

			// HIGHEST priority runs after lower-priority handlers, so a login they deny shows as
			// not allowed here and no balance is loaded.
			@EventHandler(priority = EventPriority.HIGHEST)
			public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent e) {
				if (e.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
					// Join was not allowed
					return;
				}

				// Runs on the pre-login thread, so this blocking load does not stall the main
				// thread.
				EcoDatabase.loadSync(e.getUniqueId(), e.getName());
			}

		}, this);
	}

	public long calculateBonuses(long value, PlayerBoosters boosters, BalanceType type) {
		long result = value;

		{
			// When the experience lookup returns null, no multiplier is applied.
			PlayerExp exp = ExpDatabase.getExp(boosters.getUuid(), boosters.getName());

			if (exp != null) {
				// For example, 100 with a multiplier of 2 gives 200 before boosters run.
				result *= exp.getCoinsMultiplier();
			}
		}

		result = boosters.calculate(null, result, val -> {
			// Each matching global booster owner receives the original amount before any
			// multiplier, with a minimum of 1 coin, so a value of 0 still pays 1.
			long giveToGlobal = Math.max(1, value);

			boolean calculated = false;

			for (PlayerBoosters global : ForineBoosters.getInstance().getCachedGlobalBoosters()) {
				for (String mode : global.getGlobalBoosters().keySet()) {
					Booster booster = global.getGlobalBoosters().get(mode);

					if (booster == null) {
						// No global boosters on this mode
						continue;
					}

					if (!booster.isTaken()) {
						// Not taken
						continue;
					}

					if (!type.hasModeId(mode)) {
						// Booster on another mode
						continue;
					}

					// The owner is credited asynchronously through giveUnboosted, so this payout
					// does not itself trigger booster payouts.
					Sched.async(() -> {
						PlayerBalance balance = EcoDatabase.loadSync(global.getUuid(), global.getName());

						if (balance != null) {
							balance.giveUnboosted(type, giveToGlobal);
							EcoDatabase.saveSync(balance);
						}
					});

					// Only the first matching booster scales the amount, while every matching one
					// still pays its owner. For example, val 100 with mul 0.5 becomes 150.
					if (!calculated) {
						val += val * booster.getType().mul;

						calculated = true;
					}
				}
			}

			return val;
		});

		return result;
	}

	public static String coinsInCase(long value) {
		return Utils.numeralInCase(value, "монета", "монеты", "монет");
	}

	/*
	 * Taking coins
	 */

	public static void takeCoins(Player player, BalanceType type, int coins) {
		ForineEco.takeCoins(player, type, coins, null);
	}

	public static void takeCoins(Player player, BalanceType type, int coins, Consumer<Long> onSave) {
		// The negated amount takes giveCoins's non-positive branch, so boosters never affect a
		// withdrawal.
		ForineEco.giveCoins(player, type, -coins, onSave);
	}

	/*
	 * Giving coins
	 */

	public static void giveCoins(Player player, BalanceType type, int coins) {
		ForineEco.giveCoins(player, type, coins, null);
	}

	public static void giveCoins(Player player, BalanceType type, int coins, Consumer<Long> onSave) {
		Sched.async(() -> {
			long added = 0;

			PlayerBalance balance;

			// Only positive amounts are boosted. A player with no booster data ends the task with
			// an exception.
			if (coins > 0) {
				PlayerBoosters boosters = BoostersDatabase.getBoosters(player.getUniqueId(), player.getName());

				if (boosters == null) {
					throw new IllegalStateException("boosters = null");
				}

				balance = EcoDatabase.loadSync(player.getUniqueId(), player.getName());

				if (balance != null) {
					added = balance.give(type, coins, boosters);
				}
			} else {
				balance = EcoDatabase.loadSync(player.getUniqueId(), player.getName());

				if (balance != null) {
					added = balance.give(type, coins, null);
				}
			}

			// When no balance loads, nothing is saved and onSave receives 0.
			if (balance != null) {
				try {
					EcoDatabase.saveSync(balance);
				} catch (IllegalArgumentException e) {
					// A save rejected because the stored data changed under the cached copy
					// restarts the whole operation with a fresh load. Any other
					// IllegalArgumentException propagates.
					if (e.getMessage() != null && e.getMessage().contains("having cached one")) {
						System.err.println(String.format("Eco data has been updated while giving coins to %s %d@%s, retrying...", player.getName(), coins, type));
						ForineEco.giveCoins(player, type, coins, onSave);
						return;
					} else {
						throw e;
					}
				}
			}

			if (onSave != null) {
				long finalAdded = added;
				// The callback runs on the main thread with the amount the balance actually
				// applied, which can include booster bonuses.
				Sched.sync(() -> onSave.accept(finalAdded));
			}
		});
	}

	/*
	 * Reading coins
	 */

	public static long getCoins(Player player, BalanceType type) {
		// Loads synchronously on the caller's thread, and a missing balance reads as 0.
		PlayerBalance balance = EcoDatabase.loadSync(player.getUniqueId(), player.getName());

		if (balance != null) {
			return balance.get(type);
		}

		return 0;
	}

	public static ForineEco getInstance() {
		return instance;
	}

}
