package ixririo.plugins.forine.eco.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixririo.plugins.forine.boosters.bukkit.data.Booster;
import ixririo.plugins.forine.boosters.bukkit.data.boosters.BoostersDatabase;
import ixririo.plugins.forine.eco.bukkit.data.BalanceType;
import ixririo.plugins.forine.eco.bukkit.data.PlayerBalance;
import ixririo.plugins.forine.eco.bukkit.data.database.EcoDatabase;
import ixririo.plugins.forine.eco.bukkit.utils.SimpleJson;
import ixririo.plugins.forine.exp.bukkit.data.ExpDatabase;
import ixririo.plugins.forine.exp.bukkit.data.PlayerExp;
import standin.StandInServer;

/** The plug-in's jobs, run as the stand-in server runs them, against the MariaDB of the setting database-url. */
class ForineEcoTest {

	/**
	 * Read-only view of the same database the plug-in writes, used to check stored rows without
	 * going through the plug-in.
	 */
	private static Connection db;

	@BeforeAll
	static void start() throws Exception {
		db = DriverManager.getConnection(StandInServer.setting("database-url"));
		// Dropped before the plug-in is enabled, so no row from an earlier run is left in the
		// table.
		db.createStatement().executeUpdate("DROP TABLE IF EXISTS `eco`");
		StandInServer.start();
	}

	@AfterEach
	void lobby() {
		// StandInServer.setting prefers a system property over server.properties, so a mode set by
		// one test would otherwise carry into the next.
		System.clearProperty("mode");
	}

	/** Takes the lines as typed on the server, each once the last has finished, and answers what was printed. */
	private static List<String> run(String... lines) throws InterruptedException {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			for (String line : lines) {
				StandInServer.handle(line);
				// Waits for the line's sync and async tasks, including any tasks they start, so an
				// answer from a background task is captured before the next line runs.
				StandInServer.awaitIdle();
			}
		} finally {
			System.setOut(out);
		}
		// When nothing was printed, the split yields one empty string rather than an empty list.
		return List.of(printed.toString(StandardCharsets.UTF_8).split("\n"));
	}

	private static String data(String name) throws SQLException {
		try (Statement statement = db.createStatement(); ResultSet set = statement.executeQuery("SELECT `data` FROM `eco` WHERE `name`='" + name + "'")) {
			// Null means no row for that name, as for a player who never logged in.
			return set.next() ? set.getString(1) : null;
		}
	}

	@Test
	void startRegistersCommandsAndLoginCreatesRow() throws Exception {
		assertEquals(List.of("[CONSOLE] §cНа киви зайди да посмотри))", "[CONSOLE] §cИгрок Nobody никогда не играл на сервере"), run("/money", "/eco Nobody"));

		run("login Alex");
		assertEquals("{}", data("Alex"));

		// A login with a refused result must not create a row.
		Bukkit.getPluginManager().callEvent(new AsyncPlayerPreLoginEvent("Refused", UUID.randomUUID(), AsyncPlayerPreLoginEvent.Result.KICK_OTHER));
		assertNull(data("Refused"));
	}

	@Test
	void moneyShowsTheBalanceOfTheServersFamily() throws Exception {
		run("login Bob", "/eco Bob set bedwars 21");

		// bedwars8 is a mode id resolved to the BedWars balance; without a mode the server counts
		// as a lobby and /money refuses.
		System.setProperty("mode", "bedwars8");
		assertEquals(List.of("[Bob] §aУ вас 21 монета"), run("Bob /money"));

		System.clearProperty("mode");
		assertEquals(List.of("[Bob] §cВы можете посмотреть сколько у вас монет, находясь на конкретном режиме"), run("Bob /money"));
	}

	@Test
	void ecoShowsAPlayersBalancesToAdminsOnly() throws Exception {
		run("login Cid", "/eco Cid give skywars 2");

		List<String> shown = run("/eco Cid");
		assertEquals("[CONSOLE] §aИгрок Cid §7" + StandInServer.getPlayer("Cid").getUniqueId(), shown.get(0));
		assertEquals("[CONSOLE] §7 - §fSkyWars§a 2 монеты", shown.get(1));
		// One header line and then one line per balance, nine in all, with DeathRun last.
		assertEquals("[CONSOLE] §7 - §fDeathRun§f 0 монет", shown.get(8));
		assertEquals(9, shown.size());

		assertEquals(List.of("[Cid] §cНет прав"), run("Cid /eco Cid"));
	}

	@Test
	void ecoGivesAndSetsByModeFamilyOrEnumName() throws Exception {
		// skywars_mini and SkyWars both resolve to SKYWARS, so the gives add 5 + 5 = 10. The two
		// sets on BedWars overwrite each other, leaving 8.
		List<String> said = run("login Dan", "/eco Dan give skywars_mini 5", "/eco Dan give SkyWars 5", "/eco Dan set BEDWARS 7", "/eco Dan set bedwars 8");
		assertEquals(List.of("[CONSOLE] §aТеперь игрок на SkyWars имеет монет 5", "[CONSOLE] §aТеперь игрок на SkyWars имеет монет 10",
				"[CONSOLE] §aТеперь игрок на BedWars имеет монет 7", "[CONSOLE] §aТеперь игрок на BedWars имеет монет 8"), said);
		assertEquals(Map.of("SKYWARS", 10, "BEDWARS", 8), SimpleJson.parseJson(data("Dan")));
	}

	@Test
	void ecoRefusesWrongModeNumberAndArguments() throws Exception {
		List<String> modes = run("/eco Dan give nope 1");
		assertEquals("[CONSOLE] §cДоступные балансы:", modes.get(0));
		assertEquals("[CONSOLE] §7 - §eSKYWARS §fSkyWars §7[skywars, skywars_team, skywars_mini]", modes.get(1));
		assertEquals(9, modes.size());

		String usage = "[CONSOLE] §c/eco <player> give/set <mode> <value>";
		// A non-numeric value gets its own message, while a missing value and an unknown action
		// both get the usage line.
		assertEquals(List.of("[CONSOLE] §cНеверное число x", usage, usage), run("/eco Dan give skywars x", "/eco Dan give skywars", "/eco Dan take skywars 1"));
	}

	@Test
	void ecoSetsEveryone() throws Exception {
		// Eve already holds 777 on Z-Arena before the bulk set. The row count taken next includes
		// every row left by earlier tests.
		run("login Eve", "login Fay", "/eco Eve set zarena 777");
		int rows;
		try (ResultSet set = db.createStatement().executeQuery("SELECT COUNT(*) FROM `eco`")) {
			set.next();
			rows = set.getInt(1);
		}

		List<String> said = run("/eco * set zarena 777");
		assertTrue(said.stream().anyMatch(line -> line.endsWith("§7Fay @ Z-Arena = §f777")));
		assertFalse(said.stream().anyMatch(line -> line.contains("Eve")));
		// Every row is selected, but Eve's needs no change, so rows − 1 are set. Her name also
		// never appears in the per-player lines.
		assertEquals(List.of("[CONSOLE] §7Total selected = §f" + rows, "[CONSOLE] §7Total set = §f" + (rows - 1)), said.subList(said.size() - 2, said.size()));
		assertEquals(777, ((Map<?, ?>) SimpleJson.parseJson(data("Fay"))).get("ZARENA"));
	}

	@Test
	void apiGivesWithExperienceAndTakenGlobalBoostersOfTheMode() throws Exception {
		run("login Gil", "login Hal", "login Ian");
		Player gil = StandInServer.getPlayer("Gil");
		Player hal = StandInServer.getPlayer("Hal");
		Player ian = StandInServer.getPlayer("Ian");
		ExpDatabase.setExp(gil.getUniqueId(), new PlayerExp(2));
		// Hal's SkyWars booster is taken and Ian's BedWars booster is not, so only SkyWars gains
		// are boosted.
		BoostersDatabase.getBoosters(hal.getUniqueId(), "Hal").getGlobalBoosters().put("skywars", new Booster(new Booster.Type(1), true));
		BoostersDatabase.getBoosters(ian.getUniqueId(), "Ian").getGlobalBoosters().put("bedwars", new Booster(new Booster.Type(1), false));

		AtomicLong added = new AtomicLong();
		ForineEco.giveCoins(gil, BalanceType.SKYWARS, 100, added::set);
		ForineEco.giveCoins(gil, BalanceType.BEDWARS, 100);
		StandInServer.awaitIdle();
		// 100 doubled by Gil's coins multiplier 2 gives 200, and Hal's taken booster adds a share
		// of mul 1, giving 400. BedWars has no taken booster, so it gets only the multiplier: 200.
		assertEquals(400, added.get());
		assertEquals(400, ForineEco.getCoins(gil, BalanceType.SKYWARS));
		assertEquals(200, ForineEco.getCoins(gil, BalanceType.BEDWARS));
		assertEquals(100, ForineEco.getCoins(hal, BalanceType.SKYWARS));
		assertEquals(0, ForineEco.getCoins(hal, BalanceType.BEDWARS) + ForineEco.getCoins(ian, BalanceType.BEDWARS));

		// Taking reports the change as negative, −50, and leaves 400 − 50 = 350.
		ForineEco.takeCoins(gil, BalanceType.SKYWARS, 50, added::set);
		StandInServer.awaitIdle();
		assertEquals(-50, added.get());
		assertEquals(350, ForineEco.getCoins(gil, BalanceType.SKYWARS));
	}

	@Test
	void rawCoinsGoToEveryBalanceAndStaleEntriesAreRefused() throws Exception {
		UUID id = UUID.randomUUID();
		// A UUID that never logged in still gets a row, with the same 30 on each of the eight
		// balances.
		EcoDatabase.giveRawCoins(id, "Jo", 30);
		assertEquals(Collections.nCopies(8, 30), new ArrayList<>(((Map<?, ?>) SimpleJson.parseJson(data("Jo"))).values()));

		PlayerBalance stale = EcoDatabase.loadSync(id, "Jo");
		EcoDatabase.processAllAsync(entry -> { }, () -> { });
		assertEquals(30, EcoDatabase.loadSync(id, "Jo").get(BalanceType.DEATHRUN));
		// After processAllAsync, a different object is cached for the id, so saving the older copy
		// is refused by the caching database's identity check.
		IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> EcoDatabase.saveSync(stale));
		assertTrue(refused.getMessage().contains("having cached one"));
	}

}
