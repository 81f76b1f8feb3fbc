// Stand-in of a ForineBoosters booster: whether it is taken, and its type, whose mul is the share added.
package ixririo.plugins.forine.boosters.bukkit.data;

public class Booster {

	public static class Type {

		public final double mul;

		public Type(double mul) {
			this.mul = mul;
		}

	}

	private final Type type;
	private final boolean taken;

	public Booster(Type type, boolean taken) {
		this.type = type;
		this.taken = taken;
	}

	public boolean isTaken() {
		return taken;
	}

	public Type getType() {
		return type;
	}

}
