package talderix.client;

/**
 * A point on the map in map coordinates. Equal positions have equal coordinates.
 */
public class Position {
	public double x;
	public double y;

	public Position() {
		this(0.0, 0.0);
	}
	public Position(double x, double y) {
		this.x = x;
		this.y = y;
	}
	public Position(Position p) {
		this(p.x, p.y);
	}

	public double getX() { return x; }
	public double getY() { return y; }

	public boolean equals(Object obj) {
		if (!(obj instanceof Position))
			return false;
		Position p = (Position)obj;
		return p.x == x && p.y == y;
	}
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
