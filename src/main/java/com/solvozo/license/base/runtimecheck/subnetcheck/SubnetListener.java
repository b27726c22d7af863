/*
 * Runs a daemon thread that listens on a multicast port for "key|host" datagrams to detect another
 * host announcing the same key. A message is ignored if its key differs, or if both its key and
 * its host info match this instance. A matching key from a different host gets a reply datagram,
 * its host info is stored as the payload, and the shared RunState is signalled, which ends the
 * loop. Socket errors close the socket so that it is reopened on the next pass.
 */
package com.solvozo.license.base.runtimecheck.subnetcheck;

import com.solvozo.license.shared.RuntimeFlags;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MulticastSocket;

public class SubnetListener extends Thread implements Serializable {
	
	private static final long			serialVersionUID	= 1;
	private static final String charset;
	/**
	 * Any datagram longer than 1000 bytes is truncated on receive, so handleMessage sees only its
	 * first 1000 bytes.
	 */
	private static final int	bufferSize			= 1000;
	private transient DatagramSocket	socket;
	private final int					port;
	private final String				key;
	private final String				hostInfo;
	private final RunState				callback;
	private String						payload;
	
	public SubnetListener(int port, String key, String hostInfo, RunState sync) {
		int flag = MulticastSender.sendCount;
		this.port = port;
		this.key = key;
		this.hostInfo = hostInfo;
		this.callback = sync;
		setDaemon(true);
		// When the shared send counter is nonzero at construction time, the global runtime flag is
		// inverted.
		if (flag != 0) {
			RuntimeFlags.enabled = !RuntimeFlags.enabled;
		}
	}
	
	public String getKey() {
		return key;
	}
	
	public String getHostInfo() {
		return hostInfo;
	}
	
	public int getPort() {
		return port;
	}
	
	public RunState getCallback() {
		return callback;
	}
	
	public String getPayload() {
		return payload;
	}
	
	private void handleMessage(String message) {
		// For example, "k|h2" splits into the key "k" and the host info "h2". A message with no
		// pipe is dropped.
		int separator = message.indexOf("|");
		if (separator!=-1) {
			String key = message.substring(0, separator);
			String hostInfo = message.substring(separator + 1);
			if (getKey().equals(key)) {
				if (getHostInfo().equals(hostInfo)) {
					// our own announcement
					return;
				}
			} else {
				return;
			}
			// another host uses the same key: answer and remember its host info
			MulticastSender.sendDatagram(port, getKey(), getHostInfo());
			payload = hostInfo;
			getCallback().signal();
		}
	}
	
	private void closeSocket() {
		DatagramSocket socket = this.socket;
		if (socket != null) {
			this.socket.close();
			this.socket = null;
		}
	}
	
	@Override
	public void run() {
		boolean needsInitialization = true;
		while (true) {
			// This check runs only between receives, so a thread blocked in receive notices the
			// signal only after the next datagram arrives.
			if (getCallback().isSignaled()) { return; }
			try {
				if (needsInitialization) {
					socket = new MulticastSocket(port);
					needsInitialization = false;
				}
				DatagramPacket msg = new DatagramPacket(new byte[bufferSize], bufferSize);
				socket.receive(msg);
				// The charset name comes from the static initializer at the end of the class.
				String message = new String(msg.getData(), 0, msg.getLength(), charset);
				handleMessage(message);
				Thread.yield();
			} catch (IOException amme) {
				closeSocket();
				needsInitialization = true;
			}
		}
	}
	static{final char[] fill = "\u001cBP\u0012F".toCharArray();final int len = fill.length;char[] array; for(int i=0; i<len; i++){ {array=fill;} char key; switch(i%5){case 0: key= (char) (73 ); break;case 1: key= (char) (22 ); break;case 2: key= (char) (22 ); break;case 3: key= (char) (63 ); break;default: key= (char) (126 );} array[i] = (char)(array[i]^key); }  int fillLen=fill.length;String fillStr=new String(fill).intern();fillLen=fillStr.length();charset = fillStr; }
}
