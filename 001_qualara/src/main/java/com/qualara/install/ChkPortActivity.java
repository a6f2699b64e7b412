package com.qualara.install;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Command-line check that exits with an exception unless the given port accepts connections on
 * this host.
 */
public class ChkPortActivity {
  
  /**
    * Checks whether a server socket accepts connections on the given host and port.
    * Usage: ChkPortActivity <port> checks the port on the local host.
    */

  public static boolean isServerSocketListening(String host, int port) 
    throws IOException {
     // Only ConnectException means not listening; other IOExceptions propagate to the caller.
     boolean listening = true;
     try {
       // A successful connect proves a listener; the socket is closed at once.
       Socket s = new Socket(host, port);
       s.close();
     } catch (ConnectException e) {
       listening = false;
    }
     return listening;
  }

  public static void main(String[] args ) throws Exception {

  boolean isListening = false;
	 if  (args.length < 1) {
  	 	String message = "ERROR: ChkPortActivity requires at least 1 parameters";
  	 	throw new Exception(message);
     }
   String port = args[0];
   System.out.println("Port is " + port);
  	  
    // Determine the target host name
    try{
    InetAddress inet  =  InetAddress.getLocalHost();              //  this  machine
    System.out.println("IP is " + inet.toString());
    // A port that is not a number throws NumberFormatException, which is rethrown as the generic
    // error.
    isListening = isServerSocketListening(inet.getHostAddress(),Integer.parseInt(port));
    System.out.println("isListening is " + isListening);
    } catch (Exception e) {
    String message = "ERROR: Exception thrown in main: " + e.getMessage();
    throw new Exception(message);
  }
  
  // Non-listening is signalled by an exception, so the process exits with an error.
  if (!isListening)  {
    	String message = "ERROR: Port not active.";
        throw new Exception(message);
  }
 }
}
