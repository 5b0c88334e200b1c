package li.rudin.rt.remote.listener;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import li.rudin.rt.remote.RTEventListener;

/**
 * Hands event data to the listener, converted to the type its class gives RTEventListener.
 */
public class RTListenerWrapper<T> {

	private static final ObjectMapper mapper = new ObjectMapper();
	private final RTEventListener<T> listener;
	private final JavaType type;

	public RTListenerWrapper(RTEventListener<T> listener) {
		this.listener = listener;
		final JavaType[] types = mapper.getTypeFactory().constructType(listener.getClass()).findTypeParameters(RTEventListener.class);
		type = types.length > 0 ? types[0] : mapper.constructType(Object.class);
	}

	public void onData(Object data) {
		listener.onData(mapper.convertValue(data, type));
	}

	/**
	 * Wrappers of the same listener are equal.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof RTListenerWrapper && ((RTListenerWrapper<?>) o).listener == listener;
	}
}
