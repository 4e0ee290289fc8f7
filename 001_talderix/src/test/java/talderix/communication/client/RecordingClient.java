/*
 * Implements Client by turning each callback into one line of text in calls, so a test can check a
 * whole session with a single list comparison. Map loading progress goes to progress instead,
 * which keeps it out of the call log. Both lists are synchronized wrappers, so adds from several
 * threads are serialized.
 */
package talderix.communication.client;

import talderix.client.Action;
import talderix.client.Client;
import talderix.client.Position;
import talderix.client.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/** A Client that writes each call down as a line, and map loading progress apart. */
class RecordingClient implements Client {
	final List calls = Collections.synchronizedList(new ArrayList());
	final List progress = Collections.synchronizedList(new ArrayList());

	private void add(String call) { calls.add(call); }
	/**
	 * Writes the name, description, parameter type and instantaneous flag, e.g. Move/Move to a
	 * point/1/false.
	 */
	private static String action(Action a) {
		return a.getName() + "/" + a.getDescription() + "/" + a.getParameterType() + "/" + a.isInstantaneous();
	}

	public void mapUpdate(int[] xs, int[] ys, int[] colors) {
		String s = "mapUpdate";
		// Each point becomes " x,y=hex". toHexString drops leading zeros, so 0xFF8000 gives
		// ff8000. ys and colors are read at the indexes of xs.
		for (int i = 0; i < xs.length; i++) s += " " + xs[i] + "," + ys[i] + "=" + Integer.toHexString(colors[i]);
		add(s);
	}
	public void mapUpdate(int x, int y, int color) { add("mapUpdate " + x + "," + y + "=" + Integer.toHexString(color)); }
	public void hideMapPoints(int[] xs, int[] ys) { add("hideMapPoints " + Arrays.toString(xs) + " " + Arrays.toString(ys)); }
	public void hideMapPoint(int x, int y) { add("hideMapPoint " + x + "," + y); }
	public void addPiece(int id, String name, Position pos, Set actions, java.util.Map props, String type) {
		String s = "addPiece " + id + " " + name + " " + pos.getX() + "," + pos.getY() + " " + type;
		// Actions appear in the set's iteration order.
		for (Iterator i = actions.iterator(); i.hasNext();) s += " " + action((Action) i.next());
		// A TreeMap sorts the properties by key, so the line does not depend on hash order, e.g.
		// {Fuel=100}.
		add(s + " " + new TreeMap(props));
	}
	public void updatePiece(int id, Property[] props) {
		String s = "updatePiece " + id;
		for (int i = 0; i < props.length; i++) s += " " + props[i].getName() + "=" + props[i].getValue();
		add(s);
	}
	public void updatePiece(int id, Position pos) { add("updatePiece " + id + " " + pos.getX() + "," + pos.getY()); }
	public void removePiece(int id) { add("removePiece " + id); }
	public void destroyPiece(int id) { add("destroyPiece " + id); }
	public void addPieceAction(int id, Action action) { add("addPieceAction " + id + " " + action(action)); }
	public void removePieceAction(int id, Action action) { add("removePieceAction " + id + " " + action(action)); }
	public void actionReply(long id, boolean result) { add("actionReply " + id + " " + result); }
	public void unitMessage(int id, String message) { add("unitMessage " + id + " " + message); }
	public void timeUpdate(String time) { add("timeUpdate " + time); }
	public void connectionLost() { add("connectionLost"); }
	/**
	 * Holds boxed Doubles, which tests compare against Double lists.
	 */
	public void mapLoadingProgressUpdate(double percentage) { progress.add(percentage); }
}
