/*
 * Reply an application sends for a remote-control command. It records the command's header ID,
 * build info, start time, active and GUI flags, and environment settings read from Configuration
 * and the JVM at construction. convertToVector turns the reply into one table row whose columns
 * line up with the shared titles in vectorTitles. getTargetString names the replying application
 * as applicationName@sentFrom, the form RemoteControlCommand.targetted matches against.
 */
package com.db.reflex.messages.remotecontrol;

import com.db.reflex.messages.HeadedMessage;
import com.db.reflex.messages.Header;
import com.db.reflex.reflexIIutils.BuildInfo;
import com.db.reflex.reflexIIutils.Configuration;

import java.util.Vector;

public class RemoteControlResponse
	extends HeadedMessage
{
	// private transient ------------------------------------------
	
	private transient static final int NUM_COLUMNS = 15;
	/**
	 * One list shared by all instances; getVectorTitles returns it directly, so a change by any
	 * caller is seen by every table using it.
	 */
	private transient static Vector vectorTitles = new Vector(NUM_COLUMNS);
	
	/**
	 * Row cache built on the first convertToVector call; marked transient, so Java serialization
	 * skips it.
	 */
	private transient Vector vectorData = null;
	
	// private --------------------------------------------------
	
	private String commandID;
	private String applicationName;
	private String response;
	private String build;
	private String startTime;
	private boolean isActive;
	private boolean isGUI;
	private String jmsEnv;
	private String jmsLocation;
	private String database;
	private String databaseUser;
	private String osUser;
	private String javaVersion;
	private String logDirectory;
	private String logLevel;
	
	static {
		// This order must match the order in which convertToVector adds values, column for column;
		// isGUI and commandID have no column.
		vectorTitles.add("Application");
		vectorTitles.add("SentFrom");
		vectorTitles.add("SentBy");
		vectorTitles.add("Build");
		vectorTitles.add("StartTime");
		vectorTitles.add("Active");
		vectorTitles.add("jmsEnv");
		vectorTitles.add("jmsLocation");
		vectorTitles.add("database");
		vectorTitles.add("databaseUser");
		vectorTitles.add("osUser");
		vectorTitles.add("javaVersion");
		vectorTitles.add("logDirectory");
		vectorTitles.add("logLevel");
		vectorTitles.add("Response");
	}
	
	// ctors -------------------------------------------------------
	
	public RemoteControlResponse() {
	}
	
	public RemoteControlResponse(
			RemoteControlCommand remoteControlCommand,
			String startTime,
			boolean isActive,
			boolean isGUI)
	{
		initHeader();
		// Links the reply to the command through the command's header ID, so the command must
		// already have a header.
		this.commandID = remoteControlCommand.getHeader().getID();
		this.build = BuildInfo.getFullBuildInfo();
		this.isActive = isActive;
		this.isGUI = isGUI;
		this.startTime = startTime;
		
		this.jmsEnv = Configuration.getProperty("jmsEnv");
		// "uk" is passed as the fallback for jmsLocation.
		this.jmsLocation = Configuration.getProperty("jmsLocation", "uk");
		this.database = Configuration.getPropertyFromTwo("reflex.database", "database");
		this.databaseUser = Configuration.getProperty("reflex.application.user");
		this.osUser = Configuration.getProperty("user.name");
		// Read straight from the JVM system properties rather than from Configuration.
		this.javaVersion = System.getProperty("java.version");
		this.logDirectory = Configuration.getProperty("logDirectory");
		this.logLevel = Configuration.getProperty("logLevel");
	}
	
	private void initHeader() {
		setHeader(new Header(""));
	}
	
	// properties
	
	public String getCommandId() {
		return commandID;
	}
	
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	
	public String getApplicationName() {
		return applicationName;
	}
	
	public String getResponse() {
		return response;
	}
	
	public void setResponse(String response) {
		this.response = response;
	}
	
	public String getBuild() {
		return build;
	}
	
	public String getStartTime() {
		return startTime;
	}
	
	public boolean isActive() {
		return isActive;
	}
	
	public boolean isGUI() {
		return isGUI;
	}
	
	public String getJmsEnv() {
		return jmsEnv;
	}
	
	public String getJmsLocation() {
		return jmsLocation;
	}
	
	public String getDatabase() {
		return database;
	}
	
	public String getDatabaseUser() {
		return databaseUser;
	}
	
	public String getOsUser() {
		return osUser;
	}
	
	public String getJavaVersion() {
		return javaVersion;
	}
	
	public String getLogDirectory() {
		return logDirectory;
	}
	
	public String getLogLevel() {
		return logLevel;
	}
	
	// statics -----------------------------------------------------
	
	public final static Vector getVectorTitles() {
		return vectorTitles;
	}
	
	// methods -----------------------------------------------------
	
	public Vector convertToVector() {
		// The row is built once and reused, so setResponse or setApplicationName called after the
		// first conversion does not change it.
		if (null==this.vectorData) {
			this.vectorData = new Vector(NUM_COLUMNS);
			this.vectorData.add(this.applicationName);
			this.vectorData.add(this.getHeader().getSentFrom());
			this.vectorData.add(this.getHeader().getSentBy());
			this.vectorData.add(this.build);
			this.vectorData.add(this.startTime);
			// Wrapped as a Boolean because a Vector holds only objects.
			this.vectorData.add(new Boolean(this.isActive));
			this.vectorData.add(this.jmsEnv);
			this.vectorData.add(this.jmsLocation);
			this.vectorData.add(this.database);
			this.vectorData.add(this.databaseUser);
			this.vectorData.add(this.osUser);
			this.vectorData.add(this.javaVersion);
			this.vectorData.add(this.logDirectory);
			this.vectorData.add(this.logLevel);
			this.vectorData.add(this.response);
		}
		return this.vectorData;
	}
	
	public String getTargetString() {
		return getTargetString(applicationName,getHeader().getSentFrom());
	}
	
	/**
	 * Joins the two parts with "@": ("Pricer", "box1") gives "Pricer@box1"; a null part appears as
	 * "null".
	 */
	public static String getTargetString(String applicationName, String sentFrom) {
		return applicationName+"@"+sentFrom;
	}
	
}
