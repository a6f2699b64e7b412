/*
 * Thread that builds an EclipseInstaller from the source and target directories and the shared
 * listener, then runs it. The log directory is only held for its getter and setter.
 */
package com.qualara.utils.install;

import com.qualara.eclipse.installation.client.EclipseInstaller;

import java.io.File;

public class EclipseInstallThread extends Thread {

	private EclipseInstallListener listener;
	private File srcdir;
	private File tgtdir;
	private File logdir;
	
	/**
	 * Leaves all directories null, so setSrcdir and setTgtdir are needed before start.
	 */
	public EclipseInstallThread(EclipseInstallListener l){
		super();
		listener = l;
		srcdir = null;
		tgtdir = null;
		logdir = null;
	}
	
	public EclipseInstallThread(EclipseInstallListener l,File src, File tgt, File log){
		super();
		listener = l;
		srcdir = src;
		tgtdir = tgt;
		logdir = log;
	}
	
	public void run(){
		try{ 
			EclipseInstaller installer = new EclipseInstaller(srcdir,tgtdir,listener);
			installer.execute();
		}catch(Exception e){
			// Exceptions are printed and counted as an error of the listener.
			e.printStackTrace();
			// Code -1 raises the listener's error count, so the panel reports the installation as
			// failed.
			listener.error(-1, e.toString());
		}
	}
	
	public File getLogdir() {
		return logdir;
	}

	public void setLogdir(File logdir) {
		this.logdir = logdir;
	}

	public File getSrcdir() {
		return srcdir;
	}

	public void setSrcdir(File srcdir) {
		this.srcdir = srcdir;
	}

	public File getTgtdir() {
		return tgtdir;
	}

	public void setTgtdir(File tgtdir) {
		this.tgtdir = tgtdir;
	}

}
