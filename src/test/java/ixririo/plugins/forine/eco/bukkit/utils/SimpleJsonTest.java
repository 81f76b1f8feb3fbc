package ixririo.plugins.forine.eco.bukkit.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SimpleJsonTest {

	private final Map<String, Object> json = JsonUtils.map("text", "Привет \"мир\" \\ /\n\t\u0001", "int", 7, "long", 3000000000L,
			"double", -1.5, "yes", true, "no", false, "none", null, "list", List.of(1, "a", JsonUtils.map("empty", List.of())));

	@Test
	void roundTripsPlainAndPretty() {
		assertEquals(json, SimpleJson.parseJson(SimpleJson.toJson(json)));
		SimpleJson.pretty = true;
		try {
			assertEquals(json, SimpleJson.parseJson(SimpleJson.toJson(json)));
		} finally {
			SimpleJson.pretty = false;
		}
	}

	@Test
	void refusesMalformedTextAndOtherRoots() {
		for (String text : new String[] { "{\"a\":tru}", "{\"a\":1", "42", "{\"a\":\"\\q\"}" }) {
			assertThrows(IllegalArgumentException.class, () -> SimpleJson.parseJson(text), text);
		}
		assertThrows(IllegalArgumentException.class, () -> SimpleJson.toJson("text"));
	}

	@Test
	void mapPairsKeysWithValues() {
		assertEquals(List.of("a", "b"), List.copyOf(JsonUtils.map("a", 1, "b", 2).keySet()));
		assertThrows(IllegalArgumentException.class, () -> JsonUtils.map("a", 1, "b"));
		assertThrows(IllegalArgumentException.class, () -> JsonUtils.map(1, "a"));
	}

}
