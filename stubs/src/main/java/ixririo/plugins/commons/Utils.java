// Stand-in of the maker's common utilities: only the Russian plural form that the plug-in calls.
package ixririo.plugins.commons;

public class Utils {

	/** The number and the word in its plural form: 1 монета, 2 монеты, 5 монет. */
	public static String numeralInCase(long number, String one, String few, String many) {
		long abs = Math.abs(number);
		String word = abs % 100 >= 11 && abs % 100 <= 14 ? many : abs % 10 == 1 ? one : abs % 10 >= 2 && abs % 10 <= 4 ? few : many;
		return number + " " + word;
	}

}
