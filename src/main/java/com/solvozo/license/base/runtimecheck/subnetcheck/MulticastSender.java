/*
 * Sends one UDP datagram carrying an identity and a host tag, joined by a pipe, to a group address
 * and port. Every exception, including an address that cannot be resolved, is caught and ignored,
 * so callers never see a failure.
 */
package com.solvozo.license.base.runtimecheck.subnetcheck;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class MulticastSender implements Serializable {
	
	private static final	long serialVersionUID =1;
	public static int sendCount;
	/** The system property whose value, when set, replaces the address that the datagrams are sent to. */
	public static final String ADDRESS_PROPERTY = "com.solvozo.license.subnetcheck.address";
	/**
	 * Builds the two constants when the class loads by XORing each character with a repeating
	 * five-value key. strings[1] is the default target address and strings[0] is the charset name
	 * used to encode the message.
	 */
	private static final String[] strings;static{char[] fill = "{F-'X".toCharArray();int len = fill.length;char[] array; for(int i=0; i<len; i++){ {array=fill;} char key; switch(i%5){case 0: key= (char) (46 ); break;case 1: key= (char) (18 ); break;case 2: key= (char) (107 ); break;case 3: key= (char) (10 ); break;default: key= (char) (96 );} array[i] = (char)(array[i]^key); }  String fill2=new String(fill).intern();len=fill2.length();
		 fill = "\u001c'^$R\u001b'E8U\u001b<Y?U".toCharArray();len = fill.length; for(int i=0; i<len; i++){ {array=fill;} char key; switch(i%5){case 0: key= (char) (46 ); break;case 1: key= (char) (18 ); break;case 2: key= (char) (107 ); break;case 3: key= (char) (10 ); break;default: key= (char) (96 );} array[i] = (char)(array[i]^key); }  String fill3=new String(fill).intern();len=fill3.length();strings = new String[]{fill2, fill3}; }
	/**
	 * The receiving side splits the message at the first pipe, so a pipe inside the identity would
	 * move the split.
	 */
	static void sendDatagram(int port, String identity, String hostTag) {
		try {
			 // The system property, when set, overrides the built-in default address.
			 InetAddress group = InetAddress.getByName(System.getProperty(ADDRESS_PROPERTY, strings[1]));
			    byte[] msg = (identity + "|" + hostTag).getBytes(strings[0]);
			    DatagramPacket packet = new DatagramPacket(new byte[0], 0, group, port);
			    packet.setData(msg);
			    packet.setLength(msg.length);

			    DatagramSocket socket = null;
			    socket = new DatagramSocket();
		         socket.send(packet);
		} catch (Exception amme) {
			//do nothing
		}
	}
	


}
