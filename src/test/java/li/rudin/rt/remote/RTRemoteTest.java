/*
 * Checks delivery through an RTRemote joined to a local stub server: events reach only listeners
 * of their type as Date values, and they stop after removal or stop(). JUnit builds a new
 * instance, so a new server and remote, for each test.
 */
package li.rudin.rt.remote;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

import li.rudin.rt.stub.EventServer;

import org.junit.After;
import org.junit.Test;

public class RTRemoteTest {

	/**
	 * Queues each delivered Date so a test can block on poll with a timeout.
	 */
	static class Received extends LinkedBlockingQueue<Date> implements RTEventListener<Date> {
		@Override
		public void onData(Date data) {
			add(data);
		}
	}

	private final Received a = new Received();
	private final EventServer server = new EventServer();
	private final RTRemote remote = new RTRemote(server.getUrl());

	public RTRemoteTest() throws IOException {
	}

	@After
	public void stop() {
		remote.stop();
	}

	@Test
	public void deliversConvertedDataToListenersOfItsTypeOnly() throws Exception {
		remote.addListener("time", a);
		// Pushed first: if this event reached a, poll would return Date(2), not Date(1).
		server.push("other", new Date(2));
		server.push("time", new Date(1));
		assertEquals(new Date(1), a.poll(5, SECONDS));
	}

	@Test
	public void removedListenerGetsNoMoreEvents() throws Exception {
		Received b = new Received();
		remote.addListener("time", a);
		remote.addListener("time", b);
		remote.removeListener("time", a);
		server.push("time", new Date(1));
		assertEquals(new Date(1), b.poll(5, SECONDS));
		assertNull(a.peek());
	}

	@Test
	public void stoppedRemoteDeliversNoMoreEvents() throws Exception {
		remote.addListener("time", a);
		remote.stop();
		// Lets the stop take hold before anything is pushed.
		Thread.sleep(200);
		server.push("time", new Date(1));
		// Null after one second's wait means nothing arrived.
		assertNull(a.poll(1, SECONDS));
	}
}
