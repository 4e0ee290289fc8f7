package talderix.communication.client;

import talderix.client.Action;
import talderix.client.Client;
import talderix.client.Piece;
import talderix.client.Position;
import talderix.client.Server;
import talderix.client.Symbols;
import talderix.communication.messages.AbortActionMessage;
import talderix.communication.messages.AbortGameMessage;
import talderix.communication.messages.AcceptConnectionMessage;
import talderix.communication.messages.ActionMessage;
import talderix.communication.messages.ActionOnPositionMessage;
import talderix.communication.messages.ActionOnUnitMessage;
import talderix.communication.messages.ActionOnVoidMessage;
import talderix.communication.messages.AvailableRolesMessage;
import talderix.communication.messages.DisconnectMessage;
import talderix.communication.messages.GetAvailableRolesMessage;
import talderix.communication.messages.GetMapMessage;
import talderix.communication.messages.JoinAsRoleMessage;
import talderix.communication.messages.MapMessage;
import talderix.communication.messages.Message;
import talderix.communication.messages.MessageQueue;
import talderix.communication.messages.StartGameMessage;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

/**
 * Client side of Server. It starts DISCONNECTED. connect moves it to HANDSHAKING, where requests
 * and replies run synchronously on the caller's thread. startGame moves it to JOINED, where
 * traffic runs through the reader and writer threads.
 */
public class ServerAmbassador implements Server {
	private ServerConnection sc;
	private Client	         cl;
	private boolean 	 joined;
	private DataInputExchangeHandler  DEHInput;
	private DataOutputExchangeHandler DEHOutput;
	private int actionId;
	private int connectionstatus;
	private static final int DISCONNECTED = 0;
	private static final int HANDSHAKING = 1;
	private static final int JOINED = 2;
	
	public ServerAmbassador(Client cl) {
		sc = new ServerConnection();
		actionId = 0;
		this.cl = cl;
		connectionstatus = DISCONNECTED;
	}
	
	public Set getAvailableRoles() {
		// Returns null outside handshake or on failure. Any reply other than AvailableRolesMessage
		// is treated as a lost connection.
		if (connectionstatus == HANDSHAKING) {
			try {
				// Write serialized GetAvailableRolesMessage to socket
				GetAvailableRolesMessage msgSent=new GetAvailableRolesMessage();
				msgSent.write(sc.getDataOutputStream());
				sc.getDataOutputStream().flush();
				// Wait for AvailableRolesMessage
				// If this is not an Available roles, then fail
				// Otherwise
				Message msgGet = Message.read(sc.getDataInputStream());
				if (msgGet instanceof AvailableRolesMessage) {
					return ((AvailableRolesMessage)msgGet).roles;
				}
				// Connection lost
				connectionLost();
			} catch (IOException e) {
				connectionLost();
			}
		}
		return null;
	}
	
	public BufferedImage getMap()
	{
		// Check if we have a handshake connection
		if(connectionstatus != HANDSHAKING) return null;
		
		// Any exception, including a ClassCastException when the reply isn't a MapMessage, falls
		// through to connectionLost.
		try{
			// Write GetMap message to socket
			GetMapMessage msgSent = new GetMapMessage();
			msgSent.write(sc.getDataOutputStream());
			sc.getDataOutputStream().flush();    
			// wait for map message
			// Fail if not
			// Process if so
			MapMessage msgGet = (MapMessage) Message.read(sc.getDataInputStream());
				// Create a BufferedImage object of the size specified by msgGet's size property
				int width = msgGet.size.width;
				int height = msgGet.size.height;
				// Rejects non-positive sizes and buffers shorter than width*height*3. The long
				// arithmetic avoids int overflow: 50000*50000*3 is 7.5e9.
				if (width <= 0 || height <= 0 || msgGet.mapRGB == null
						|| (long) width * (long) height * 3L > msgGet.mapRGB.length) {
					connectionLost();
					return null;
				}
				BufferedImage map = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				
				// build the map (it comes over the socket as R,G,B bytes per pixel, row by row)
				for (int x=0; x < width; x++) {
					for (int y=0; y < height; y++) {
						// Pixel (x,y) starts at (y*width + x)*3. For example, with width 10, pixel
						// (2,1) uses bytes 36, 37 and 38.
						int red = msgGet.mapRGB[x * 3 + (width * y * 3)];
						int green = msgGet.mapRGB[x * 3 + 1 + (width * y * 3)];
						int blue = msgGet.mapRGB[x * 3 + 2 + (width * y * 3)];
						if (red < 0) red += 256;
						if (green < 0) green += 256;
						if (blue < 0) blue += 256;
						map.setRGB(x, y, (red << 16) + (green << 8) + blue);
					}
					// Progress is the fraction of columns finished; 1.0 is reported after the
					// loop.
					cl.mapLoadingProgressUpdate((double)x / width);
				}
				
				cl.mapLoadingProgressUpdate(1.0);
				
				// register the icons as piece symbols
				for (Iterator i=msgGet.icons.keySet().iterator();i.hasNext();) {
					String type=(String)i.next();
					byte data[] = (byte[]) msgGet.icons.get(type);
					Symbols.addPieceSymbol(type, Toolkit.getDefaultToolkit().createImage(data));
				}
				
				// return the BufferedImage map
				return map;
		}catch(Exception e){
			
		}
		// On exception, connection lost
		connectionLost();
		return null;
	}
	
	public boolean connect(String host, int port) {
		try {
			sc.connectToServer(host, port);
			connectionstatus = HANDSHAKING;
			return true; 
		}
		catch (Exception e) {
			connectionstatus = DISCONNECTED;
			return false;
		}
	}
	
	/**
	 * A reply other than AcceptConnectionMessage returns false but keeps the handshake open. Only
	 * an IOException drops the connection.
	 */
	public boolean joinAsRole(String role) {
		if (connectionstatus == HANDSHAKING) {
			try {
				// Write Serialized Message
				JoinAsRoleMessage msgJoin=new JoinAsRoleMessage(role);
				msgJoin.write(sc.getDataOutputStream());
				sc.getDataOutputStream().flush();
				// Wait for an accept message. If it is not an accept message, fail.
				// Other wise return true
				Message msgGet= Message.read(sc.getDataInputStream());
				if (msgGet instanceof AcceptConnectionMessage) {
					return true;
				}
			} catch (IOException e) {
				// Connection lost
				connectionLost();
			}
		}
		return false;
	}
	
	/**
	 * The handler threads exist only in JOINED, so they are killed only then. The client is
	 * notified once, and later calls do nothing because the state is DISCONNECTED.
	 */
	public void connectionLost() {
		if (connectionstatus == JOINED) {
			DEHInput.kill();
			DEHOutput.kill();
		}
		
		if (connectionstatus != DISCONNECTED) {
			cl.connectionLost();
		}
		connectionstatus = DISCONNECTED;
	}
	
	/**
	 * Action ids run upward from 0 and are used up only when a message is queued. Returns -1 when
	 * not joined or the parameter type is unknown.
	 */
	public long doAction(int target, Action action) {
		if (connectionstatus != JOINED) {
			return -1;
		}
		ActionMessage msg;
		switch (action.getParameterType()) {
		case 0: // void
			msg = new ActionOnVoidMessage(actionId, target, action.getType());
			break;
		case 1: // position
			Position p = (Position) action.getParameter();
			msg = new ActionOnPositionMessage(actionId, target, action.getType(), p.getX(), p.getY());
			break;
		case 2: // unit
			Piece u = (Piece) action.getParameter();
			msg = new ActionOnUnitMessage(actionId, target, action.getType(), u.getHandle());
			break;
		default:
			msg = null;
		}
		if (msg != null) {
			DEHOutput.addMessageToQueue(msg);
			actionId++;
			return actionId - 1;
		}
		else return -1;
	}
	
	public void abortAction(long id) {
		if (connectionstatus != JOINED) {
			return;
		}
		AbortActionMessage msg = new AbortActionMessage(id);
		DEHOutput.addMessageToQueue(msg);
	}

	public void disconnect() {
		if (connectionstatus == DISCONNECTED) return;
		// No writer thread exists yet, so the message is written straight to the socket, which is
		// then closed; write errors are ignored.
		if (connectionstatus == HANDSHAKING) {
			try {
				DisconnectMessage msg = new DisconnectMessage();
				msg.write(sc.getDataOutputStream());
				sc.getDataOutputStream().close();
			}
			catch (Exception e) {};
			connectionstatus = DISCONNECTED;
			return;
		}
		try {
			// connectionstatus == JOINED. The reader is stopped and the state set first, so
			// messages still in flight and the server closing the socket are not taken for a
			// lost connection.
			DEHInput.kill();
			connectionstatus = DISCONNECTED;
			DEHOutput.addMessageToQueue(new AbortGameMessage());
		}
		catch (Exception e) {
			connectionLost();
		};
		connectionstatus = DISCONNECTED;
	}
	
	public void startGame() {
		try {
			if (connectionstatus == HANDSHAKING) {
				StartGameMessage s = new StartGameMessage();
				// The output handler must exist before the input handler, which queues ping
				// replies on it.
				DEHOutput = new DataOutputExchangeHandler(new MessageQueue(), sc, this);
				(new Thread(DEHOutput, "DataOutputExchangeHandler thread")).start();
				DEHInput = new DataInputExchangeHandler(sc, cl, this, DEHOutput);
				(new Thread(DEHInput, "DataInputExchangeHandler thread")).start();
				DEHOutput.addMessageToQueue(s);
				// Set last so that a failure above leaves HANDSHAKING, and connectionLost then
				// doesn't kill handlers that were never created.
				connectionstatus = JOINED;
			}
		}
		catch (Exception e) { connectionLost(); };
	}
}
