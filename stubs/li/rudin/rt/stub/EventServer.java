/*
 * A stand-in for the RT back end: each GET answers with the events pushed since the last GET.
 */
package li.rudin.rt.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class EventServer {

	private static final ObjectMapper mapper = new ObjectMapper();
	private final ArrayNode events = mapper.createArrayNode();
	private final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);

	public EventServer() throws IOException {
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			synchronized (this) {
				mapper.writeValue(exchange.getResponseBody(), events);
				events.removeAll();
			}
		});
		server.start();
	}

	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public synchronized void push(String type, Object data) {
		events.addObject().put("type", type).put("className", data.getClass().getName()).putPOJO("data", data);
	}

	public void stop() {
		server.stop(0);
	}
}
