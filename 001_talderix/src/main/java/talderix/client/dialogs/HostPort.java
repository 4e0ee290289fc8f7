package talderix.client.dialogs;

/**
 * A host name and a port to connect to.
 */
public class HostPort {

     public String host;
     public int port;

     public HostPort() {
	  this(null, 0);
     }

     public HostPort(String host, int port) {
	  this.host = host;
	  this.port = port;
     }

     public HostPort(HostPort hp) {
	  this(hp.host, hp.port);
     }

     public String getHost() { return host; }
     public int getPort() { return port; }
}
