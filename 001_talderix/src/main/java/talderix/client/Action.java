package talderix.client;

/**
 * An action a piece can perform. Its name is also its type, the name the server runs it by, and
 * alone decides equality: a new Action of the same name stands for the piece's own.
 */
public class Action implements Cloneable {
	String name;
	String description;
	/** 0 no parameter, 1 a Position, 2 a Piece */
	int parameterType;
	boolean instantaneous;
	Object parameter = null;

	public Action(String name, String description, int parameterType, boolean instant) {
		this.name = name;
		this.description = description;
		this.parameterType = parameterType;
		this.instantaneous = instant;
	}

	public String getName() { return name; }
	public String getType() { return name; }
	public String getDescription() { return description; }
	public int getParameterType() { return parameterType; }
	public boolean isInstantaneous() { return instantaneous; }
	public Object getParameter() { return parameter; }
	public void setParameter(Object parameter) { this.parameter = parameter; }

	/** A copy with the same parameter object, so setting a parameter on it leaves this one alone. */
	public Object clone() {
		try { return super.clone(); }
		catch (CloneNotSupportedException e) { return null; }
	}

	public boolean equals(Object obj) {
		return obj instanceof Action && ((Action)obj).name.equals(name);
	}
	public int hashCode() { return name.hashCode(); }

	public String toString() { return name; }
}
