// Stand-in for the IP camera vendor's native RTSP proxy library: reads the ini config it is given and
// reports started, serving nothing.
package rtspproxy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The local RTSP proxy between the app's player and the camera.
 */
public class RtspProxy {

	/**
	 * Starts the proxy for the camera account from the ini file at configPath. Returns the port it
	 * listens on (the "Port" entry), or -1 if the file cannot be read or names no port.
	 */
	public static int start(String configPath, String user, String password) {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream(configPath)) {
			config.load(in);
			return Integer.parseInt(config.getProperty("Port", "-1").trim());
		} catch (IOException | NumberFormatException e) {
			return -1;
		}
	}
}
