package li.rudin.rt.core.container;

/**
 * One event as the back end sends it.
 */
public class ObjectContainer {

	private String type;
	private String className;
	private Object data;

	public String getType() {
		return type;
	}

	public String getClassName() {
		return className;
	}

	public Object getData() {
		return data;
	}
}
