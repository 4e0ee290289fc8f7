package talderix.client;

/**
 * A piece the player puts where a piece was last seen. It is not part of the game on the server.
 */
public class Ghost extends Piece {
	public Ghost(int handle, Position position, String name, String type) {
		super(handle, position, name, type);
	}
}
