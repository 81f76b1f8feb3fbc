// Stand-in of the ForineBoosters plug-in: the players' boosters that hold a global booster.
package ixririo.plugins.forine.boosters.bukkit;

import java.util.List;
import java.util.stream.Collectors;

import ixririo.plugins.forine.boosters.bukkit.data.PlayerBoosters;
import ixririo.plugins.forine.boosters.bukkit.data.boosters.BoostersDatabase;

public class ForineBoosters {

	private static final ForineBoosters instance = new ForineBoosters();

	public static ForineBoosters getInstance() {
		return instance;
	}

	public List<PlayerBoosters> getCachedGlobalBoosters() {
		return BoostersDatabase.getCached().stream().filter(boosters -> !boosters.getGlobalBoosters().isEmpty()).collect(Collectors.toList());
	}

}
