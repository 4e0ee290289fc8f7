package talderix.client;

/**
 * A named property of a piece and its value as text. Properties sort by name.
 */
public class Property implements Comparable {
	String name;
	String value;

	public Property(String name, String value) {
		this.name = name;
		this.value = value;
	}
	public Property(Property p) {
		this(p.name, p.value);
	}

	public String getName() { return name; }
	public String getValue() { return value; }

	public int compareTo(Object obj) {
		return name.compareTo(((Property)obj).name);
	}
}
