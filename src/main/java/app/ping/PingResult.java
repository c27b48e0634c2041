/*
 * Runs the system ping binary with values from a PingConfig and reads its standard output line by
 * line. It keeps the line that reports packet loss as the summary, along with the loss percentage
 * taken from it. When no such line is printed, or the process cannot be started, the method
 * returns null.
 */
package app.ping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.util.WifiLog;

public class PingResult {

	public String summary;
	public String packetLoss;
	
	public static PingResult ping(PingConfig config) {
		// Stays null unless a packet-loss line is read, so an IOException also ends in a null
		// return after being logged.
		PingResult result = null;
	    String line = "";
	    StringBuffer echo = new StringBuffer();
	    try {
	        Process proc = Runtime.getRuntime().exec
	        		(String.format("/system/bin/ping -w %s -c %s  %s", config.timeout, config.timeout, config.host));
	        BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
	        while ((line = reader.readLine()) != null) {
	        	// If several lines mention packet loss, the last one overwrites the earlier
	        	// result.
	        	if (line.contains("packet loss")) {
		            result = new PingResult();
		            result.summary = line;
		            String[] parts = line.split(",");
		            // Takes the comma field holding the packet loss: "2 packets transmitted, 2 received, 0% packet
		            // loss, time 1001ms" gives "0".
		            for (String part : parts) {
		            	if (part.contains("packet loss")) {
		            		result.packetLoss = part.trim().split("%")[0].trim();
		            	}
		            }
	        	}
	        	echo.append(line);
	        }
	        reader.close();
	        proc.destroy();
	    } catch (IOException e) {
	        e.printStackTrace();
	        WifiLog.logAlert("PING ERROR", e.getMessage());
	    }
	    return result;
	}
	
}
