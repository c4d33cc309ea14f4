/*
 * A headed message carrying a command name, optional title, text, message type and abort delay,
 * addressed to zero or more applications. Callers register targets with addTarget; send then
 * copies them, sorted and deduplicated by the TreeSet, into the target array before publishing.
 * Receivers call targetted to test whether an application on their host is addressed. A null or
 * empty target array means every application.
 */
package com.db.reflex.messages.remotecontrol;

import com.db.reflex.messages.HeadedMessage;
import com.db.reflex.messages.Header;
import com.db.reflex.messages.jms.JmsPublisher;
import com.db.reflex.reflexIIutils.Utils;

import java.util.Iterator;
import java.util.TreeSet;

import javax.jms.JMSException;

import org.apache.log4j.Logger;

public class RemoteControlCommand extends HeadedMessage {
	
	// private members -----------------------------------------------------
	
	private transient Logger log = Utils.getLogger(RemoteControlCommand.class);
	
	/**
	 * Collects targets before sending; send turns it into the target array that getTargets and
	 * targetted read.
	 */
	private transient TreeSet targetSet;
	
	// protected members ---------------------------------------------------
	
	protected String command;
	protected String title;
	protected String message;
	protected String[] target;
	protected int messageType;
	protected long abortDelay;
	
	// constructors --------------------------------------------------------
	
	public RemoteControlCommand() {
	}
	
	public RemoteControlCommand(String command) {
		initHeader();
		this.command = command;
	}
	
	public RemoteControlCommand(String command, String message) {
		initHeader();
		this.command = command;
		this.message = message;
	}
	
	/**
	 * This form always sets the command to "message" for a titled message of the given type.
	 */
	public RemoteControlCommand(String title, String message, int messageType) {
		initHeader();
		this.command = "message";
		this.title = title;
		this.message = message;
		this.messageType = messageType;
	}
	
	private void initHeader() {
		setHeader(new Header(""));
	}
	
	public String getCommand() {
		return command;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getMessage() {
		return message;
	}
	
	public int getMessageType() {
		return messageType;
	}
	
	public void setAbortDelay(long abortDelay) {
		this.abortDelay = abortDelay;
	}
	public long getAbortDelay() {
		return abortDelay;
	}
	
	// targetted in this class are those registered as targets of this message
	// targetted by is the primary interface for the RemoteControl consumers
	public void addTarget(String target) {
		if (null==this.targetSet) {
			this.targetSet = new TreeSet();
		}
		log.debug("Adding target to command message: "+target);
		this.targetSet.add(target);
	}
	
	// available only after calling send(), if called before send() will just return "all"
	public String getTargets() {
		if (null==target || 0==target.length) {
			return "all";
		}
		// Targets added as "b@h" then "a@h" come back as "a@h, b@h" after send, since the set
		// keeps them sorted.
		String targets = new String();
		for (int t=0;t<target.length;t++) {
			if (t>0) {
				targets += ", ";
			}
			targets += target[t];
		}
		return targets;
	}
	
	/**
	 * Counts targets registered via addTarget, not entries in the target array.
	 */
	public int getNumberOfTargets() {
		if (null==this.targetSet) {
			return 0;
		}
		return this.targetSet.size();
	}
	
	public boolean targetted(RemoteControlledApp app) {
		if (null==app) {
			return false;
		}
		return targetted(app.getApplicationName());
	}
	
	// no targets means the command is meant for every application
	public boolean targetted(String applicationName) {
		if (null==this.target) {
			return true;
		}
		if (0==this.target.length) {
			return true;
		}
		// Builds applicationName@hostname, the same form RemoteControlResponse.getTargetString
		// produces, and compares it ignoring case, so "Pricer" on host "box1" matches target
		// "pricer@BOX1".
		String thisAppTarget = RemoteControlResponse.getTargetString(
				applicationName,
				Utils.getHostname());
		for (int t=0;t<target.length;t++) {
			if (0==target[t].compareToIgnoreCase(thisAppTarget)) {
				return true;
			}
		}
		return false;
	}
	
	public void send(JmsPublisher pub) throws JMSException {
		// copy any targets into the target array
		if (null!=this.targetSet && !this.targetSet.isEmpty()) {
			// With no registered targets the array is left as it is, so a command that never had
			// addTarget called goes out addressed to all.
			target = new String[this.targetSet.size()];
			int t = 0;
			for (Iterator iter = this.targetSet.iterator();iter.hasNext();) {
				target[t++] = (String)(iter.next());
			}
			if (log.isDebugEnabled()) {
				String targets = new String();
				for (Iterator iter = this.targetSet.iterator();iter.hasNext();) {
					if (0!=targets.length()) {
						targets += ", ";
					}
					targets += (String)(iter.next());
				}
				log.debug("Sending to targets: "+targets);
			}
		}
		super.send(pub);
	}
	
}
