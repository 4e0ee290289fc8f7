package talderix.client;

import java.awt.image.BufferedImage;
import java.util.Set;

/**
 * Calls through which the client talks to the game server: connecting, choosing a role, loading
 * the map, starting the game and running actions.
 */
public interface Server {

	/** Connect to @param host at @param port; false if that fails */
	public boolean connect(String host, int port);
	/** The roles the server offers (Strings), or null */
	public Set getAvailableRoles();
	/** Join the game as @param role; false if the server does not accept it */
	public boolean joinAsRole(String role);
	/** The map image; the piece symbols are registered in Symbols on the way. Null on failure. */
	public BufferedImage getMap();
	/** Join the running game; the server's updates start arriving */
	public void startGame();
	/** Ask the piece @param target to perform @param action; returns the action's id, -1 if not sent */
	public long doAction(int target, Action action);
	/** Abort the action with that id */
	public void abortAction(long id);
	public void disconnect();
}
