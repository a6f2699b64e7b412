package com.qualara.vis.implementation;

import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.util.Log;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Locale;

public class DefaultDrilldownPolicy implements DrillDownPolicy {
		
	private VisualizationComponent component;
	
	public DefaultDrilldownPolicy(VisualizationComponent comp){
		component = comp;
	}
	/**
	 * Links ending in ".xml" replace the component's specification; all other links go to an
	 * external browser. A null link is ignored.
	 */
	public void handleLink(String url, VisualizationComponent from, MouseEvent event) {
		if (null == url)
			return;
		
		if (url.endsWith(".xml")) {
			readXML(url);
		}
		else {
			showURLInBrowser(url);
		}		
	}		
	
	/**
	 * Sources are tried in order: the path as given, the same path under the default root, a URL,
	 * and a classpath resource. Failures go to the component's error handler and are not thrown.
	 */
	private void readXML(String url){
		try {
			File f = new File(url);
			if (!f.canRead())
				f = new File("", url);
			
			Reader r = null;
			if (f.canRead())
				r = new FileReader(f);
			else
				r = getReaderFromNonFile(url);
			if (r == null)
				throw new IOException("Cannot read " + url);
			
			VisualizationSpecification spec = new VisualizationSpecification(r);
			component.getVisualization().setSpecification(spec);	
		}
		catch (IOException e) {
			component.getErrorHandler().handleThrowable(new VisualizationIOException(e));
		}
		catch(VisualizationException ve){
			component.getErrorHandler().handleThrowable(ve);
		}		
	}
	
	private Reader getReaderFromNonFile(String url){
		Reader r;
		try{
			r = new InputStreamReader(new URL(url).openStream());
			return r;
		}
		catch (Exception e) {
			try {
				// A missing resource makes the reader constructor throw, which falls through to
				// the lower-cased resource name. null is returned only when every source fails.
				r = new InputStreamReader(getClass().getResourceAsStream("/" + url));
				return r;
			}
			catch (Exception f) {
				InputStream in = getClass().getResourceAsStream("/" + url.toLowerCase(Locale.US));
				if (in == null)
					return null;
				r = new InputStreamReader(in);
				return r;
			}
		}
	}
	
	private void showURLInBrowser(String url) {
		boolean windows = isWindowsPlatform();
		String[] cmd = null;
		try {
			if (windows) {
				// cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
				String lower = url.toLowerCase(Locale.US);
				if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
					Log.warning("Error: unsupported link " + url);
					return;
				}
				String[] cmdl = { "rundll32", "url.dll,FileProtocolHandler", url };
				Runtime.getRuntime().exec(cmdl);
			} else {
				// Under Unix, Netscape has to be running for the "-remote"
				// command to work. So, we try sending the command and
				// check for an exit value. If the exit command is 0,
				// it worked, otherwise we need to start the browser.
				cmd = new String[] { "netscape", "-remote", "openURL(" + url + ")" };
				Process p = Runtime.getRuntime().exec(cmd);
				// Blocks the calling thread until the remote command exits.
				int exitCode = p.waitFor();
				if (exitCode != 0) { // Command failed, start up the browser
					cmd = new String[] { "netscape", url };
					Runtime.getRuntime().exec(cmd);
				}
			}
		} catch (Exception x) {
			// Launch failures are only logged.
			Log.warning("Error: " + x.toString());
		}
	}

	/**
	 * Return true if this application is running on a Windows platform; if not,
	 * then we'll assume that we're on Unix (and therefore need to use
	 * Netscape).
	 */
	private boolean isWindowsPlatform() {
		String os = System.getProperty("os.name");
		if (os != null && os.startsWith("Windows"))
			return true;
		else
			return false;
	}

}
