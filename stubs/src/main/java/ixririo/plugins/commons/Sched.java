// Stand-in of the maker's scheduler helper: tasks run on the stand-in server's worker threads or its one server thread.
package ixririo.plugins.commons;

import standin.StandInServer;

public class Sched {

	public static void async(Runnable task) {
		StandInServer.async(task);
	}

	public static void sync(Runnable task) {
		StandInServer.sync(task);
	}

}
