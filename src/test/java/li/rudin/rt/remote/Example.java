/*
 * Runs a local stub server, prints each command-line argument pushed to it as a "greeting" event,
 * then shuts both down.
 */
package li.rudin.rt.remote;

import li.rudin.rt.stub.EventServer;

public class Example {

	public static void main(String[] args) throws Exception {
		EventServer server = new EventServer();
		RTRemote remote = new RTRemote(server.getUrl());
		remote.addListener("greeting", (String data) -> System.out.println("greeting: " + data));
		for (String arg : args) {
			server.push("greeting", arg);
		}
		// Waits so pushed greetings can still reach the listener before stopping.
		Thread.sleep(1000);
		remote.stop();
		server.stop();
	}
}
