// Stand-in of ForineExp's player experience: the multiplier of the coins that the player earns.
package ixririo.plugins.forine.exp.bukkit.data;

public class PlayerExp {

	private final double coinsMultiplier;

	public PlayerExp(double coinsMultiplier) {
		this.coinsMultiplier = coinsMultiplier;
	}

	public double getCoinsMultiplier() {
		return coinsMultiplier;
	}

}
