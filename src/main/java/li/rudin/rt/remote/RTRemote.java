/*
 * Polls one URL on a background thread that starts as soon as the object is built, and hands each
 * event in the returned JSON array to the listeners registered under that event's type. Listeners
 * are kept in a concurrent map of copy-on-write lists, so they can change while the thread
 * dispatches. Calling stop ends the loop once the current request returns.
 */
package li.rudin.rt.remote;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import li.rudin.rt.core.container.ObjectContainer;
import li.rudin.rt.remote.listener.RTListenerWrapper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RTRemote implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(RTRemote.class);
	
	/**
	 * Field initializers run before this body, so thread already exists when it is started here.
	 */
	public RTRemote(String url) {
		this.httpclient = new DefaultHttpClient();
		this.httpGet = new HttpGet(url);
		thread.start();
	}

	/**
	 * Volatile so the null written by stop is seen by the polling thread.
	 */
	private volatile Thread thread = new Thread(this);
	private static final ObjectMapper mapper = new ObjectMapper();
	private final DefaultHttpClient httpclient;
	private final HttpGet httpGet;
	
	/**
	 * Signals the polling loop to end after the current request.
	 */
	public void stop() {
		thread = null;
	}
	
	/**
	 * Synchronized so two first registrations for one event ID cannot each create and store a
	 * separate list.
	 */
	public synchronized <T> void addListener(String eventId, RTEventListener<T> listener) {
		List<RTListenerWrapper<?>> list = listenerMap.get(eventId);
		if (list == null) {
			list = new CopyOnWriteArrayList<RTListenerWrapper<?>>();
			listenerMap.put(eventId, list);
		}
		list.add(new RTListenerWrapper<T>(listener));
	}

	public <T> void removeListener(String eventId, RTEventListener<T> listener) {
		List<RTListenerWrapper<?>> list = listenerMap.get(eventId);
		if (list == null) {
			return;
		}
		// Finds the entry through the wrapper's equality; an unknown event ID does nothing.
		list.remove(new RTListenerWrapper<T>(listener));
	}

	private final Map<String, List<RTListenerWrapper<?>>> listenerMap = new ConcurrentHashMap<String, List<RTListenerWrapper<?>>>();
	
	/**
	 * Repeatedly requests the URL and dispatches the received events to the listeners registered for their type.
	 */
	@Override
	public void run() {
		logger.debug("Started RTRemote thread");
		while (thread != null) {
			try {
				final HttpResponse response = httpclient.execute(httpGet);
				final HttpEntity entity = response.getEntity();
				
				final ObjectContainer[] data = mapper.readValue(entity.getContent(), ObjectContainer[].class);
				// Resets the shared request so the same HttpGet can be executed again on the next
				// pass.
				httpGet.reset();
				logger.debug("Got {} new event(s)", data.length);
				for (final ObjectContainer c : data) {
					logger.debug("\t- event: type({}) className({})", c.getType(), c.getClassName());
					final List<RTListenerWrapper<?>> list = listenerMap.get(c.getType());
					if (list != null) {
						for (final RTListenerWrapper<?> listener : list) {
							listener.onData(c.getData());
						}
					}
				}
			} catch (Exception e) {
				// Any failure is logged and the loop requests again right away.
				logger.error("run", e);
			}
		}
		logger.debug("Stopped RTRemote thread");
	}
}
