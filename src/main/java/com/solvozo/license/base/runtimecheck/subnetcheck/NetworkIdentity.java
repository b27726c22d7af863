package com.solvozo.license.base.runtimecheck.subnetcheck;

import com.solvozo.license.shared.RuntimeFlags;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

public class NetworkIdentity implements Serializable {
	
	private static final long	serialVersionUID	= 1;
	private static final String[] strings = new String[]{decode(toXorChars("")), decode(toXorChars("I\u0018\u0012.qR\n\u001a9")), decode(toXorChars(""))};
	private static final Random			random			= new Random();
	private static final int multicastPort		= Integer.parseInt(decode(toXorChars("\u000eROkn")));
	private static final int fallbackPort	= Integer.parseInt(decode(toXorChars("\u000eROkm")));
	private final String				identity;
	private final String				hostTag;
	private final boolean				multicast;
	private final RunState				state;
	private final SubnetListener		listener;
	
	private NetworkIdentity(String identity, String commonSecret, boolean multicast) {
		this.identity = join(identity, commonSecret);
		this.hostTag = buildHostTag(multicast);
		this.multicast = multicast;
		this.state = new RunState();
		this.listener = new SubnetListener(getPort(), this.identity, hostTag, state);
		this.listener.start();
		announce();
	}
	
	public static NetworkIdentity create(String identity, String commonSecret, boolean multicast) {
		NetworkIdentity ni = new NetworkIdentity(identity, commonSecret, multicast);
		ni.announce();
		return ni;
	}
	
	public void announce() {
		MulticastSender.sendDatagram(getPort(), identity, hostTag);
	}
	
	public boolean isReady() {
		return state.isSignaled();
	}
	
	public String getIdentity() {
		boolean test = RuntimeFlags.enabled;
		int wv = MulticastSender.sendCount;
		String result = identity + strings[2] + listener.getPayload() + "";
		if (test) {
			wv++;
			MulticastSender.sendCount = wv;
		}
		return result;
	}
	
	private int getPort() {
		int result = isMulticast() ? 1 : 0;
		if(MulticastSender.sendCount == 0)
		result = result != 0 ? multicastPort : fallbackPort;
		return result;	
	}
	
	private boolean isMulticast() {
		return multicast;
	}
	
	private String join(String value1, String value2) {
		return value1 + value2;
	}
	
	private static String buildHostTag(boolean multicast) {
		if(multicast) {
			return String.valueOf(random.nextLong());
		} else {
			String hostTag = System.getProperty(strings[1]);
			String hostName = strings[0];
			try {
				hostName = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				// do nothing
			}
			return hostTag + "" + hostName;
		}
		}

	private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if(chars.length == 1)
    	chars[0] ^= 0x5f;
    return chars;
    }
	
	// XORs the characters with a repeating five-value key
	private static String decode(char[] str) {
    int len = str.length;

    char[] array = str;
    char key;
    for (int i = 0; i < len; i++) {
        switch (i % 5) {
            case 0:
                key = 60; 
                break;
            case 1:
                key = 107; 
                break;
            case 2:
                key = 119; 
                break;
            case 3:
                key = 92; 
                break;
            default:
                key = 95; 
        }
        array[i] = (char) (array[i] ^ key);
    }

    return new String(array).intern();
}
}
