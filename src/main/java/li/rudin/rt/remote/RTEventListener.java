package li.rudin.rt.remote;

/**
 * Receives the data of events, converted to T.
 */
public interface RTEventListener<T> {

	void onData(T data);
}
