/*
 * Opens a TCP socket to a named host and port and exposes it as buffered data streams for message
 * reads and writes; the getters return null until connectToServer succeeds.
 */
package talderix.communication.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class ServerConnection {
	private Socket			     s;
	private BufferedOutputStream out;
	private BufferedInputStream  in;
	private DataInputStream	     data_in;
	private DataOutputStream     data_out;
	
	public DataOutputStream getDataOutputStream() { return data_out; }
	public DataInputStream  getDataInputStream()  { return data_in;  }
	
	public ServerConnection() {
	};
	
	public void connectToServer(String servername, int port) throws Exception {
		try {
			InetAddress iaddr = InetAddress.getByName(servername);
			s = new Socket(iaddr, port);
			// Nagle's algorithm is off, so small messages go out at each flush without delay.
			s.setTcpNoDelay(true);
			in = new BufferedInputStream(s.getInputStream(), 16384);
			// Written bytes stay in this 16 KB buffer until the stream is flushed.
			out = new BufferedOutputStream(s.getOutputStream(), 16384);
			data_in = new DataInputStream(in);
			data_out = new DataOutputStream(out);
		}
		catch (Exception e) {
			throw e;
		}
	}
}
