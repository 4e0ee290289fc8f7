package talderix.client;

import java.util.Set;

/**
 * Calls through which the client learns of changes to map points, pieces and their actions, and of
 * action replies, unit messages, server time, connection loss and map loading progress.
 */
public interface Client {

	/** Update all map points whose values may have changed */
	public void mapUpdate(int[] xs, int[] ys, int[] colors);
	/** Update a single map point */
	public void mapUpdate(int x, int y, int color);
	/** Set a collection of points to 'not visible' */
	public void hideMapPoints(int[] xs, int[] ys);
	/** Set a single point to 'not visible' */
	public void hideMapPoint(int x, int y);

	/** Add a unit with unique id @param id to the map
	 * @param unitName Unique Name of the unit
	 * @param pos Initial position
	 * @param actions Collection of default Actions this unit might be able to
	 * 				  execute. Individual pieces of this unit might ignore this
	 * 				  setting but have a separate action set.
	 * @param props Collection of all properties.
	 */
	public void addPiece(
		int id,
		String name,
		Position pos,
		Set actions,
		java.util.Map props,
		String type);

	/** Update the properties belonging to the unit @param id */
	public void updatePiece(int id, Property[] props);
	/** Update the property 'Position' of the unit @param id */
	public void updatePiece(int id, Position pos);
	/** Remove just this piece @param id from the piece set (it might be back soon)*/
	public void removePiece(int id);
	/** Remove all pieces of the unit @param id from piece set */
	public void destroyPiece(int id);
	/**
	 * Adds an Action to, or removes one from, the actions the piece with this id may execute, as
	 * distinct from queuing it for execution.
	 */
	public void addPieceAction(int id, Action action);
	public void removePieceAction(int id, Action action);
	/** Reply to the action request @param id */
	public void actionReply(long id, boolean result);
	/** Adds a messages for the piece @param id*/
	public void unitMessage(int id, String message);
	/** Update the server time to be displayed on the map */
	public void timeUpdate(String time);
	/** Report loss of connection */
	public void connectionLost();
	/** Update bar that indicates the progress of the map loading operation */
	public abstract void mapLoadingProgressUpdate(final double percentage);
}
