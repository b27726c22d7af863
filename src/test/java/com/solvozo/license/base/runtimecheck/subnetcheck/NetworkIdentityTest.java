/*
 * Checks that identities sharing a name and secret find each other over loopback broadcast while
 * one with another secret does not. It also checks that an identity created in non-multicast mode
 * can announce without becoming ready.
 */
package com.solvozo.license.base.runtimecheck.subnetcheck;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class NetworkIdentityTest {

    @BeforeClass
    public static void stayOnLoopback() {
        // Set once before any identity is created, so all datagrams go to the loopback broadcast
        // address.
        System.setProperty(MulticastSender.ADDRESS_PROPERTY, "127.255.255.255");
    }

    @Test
    public void identitiesWithTheSameSecretFindEachOther() throws InterruptedException {
        NetworkIdentity first = NetworkIdentity.create("peer", "secret", true);
        NetworkIdentity second = NetworkIdentity.create("peer", "secret", true);
        // Same name but a different secret, so it must not pair with the other two even though it
        // announces on the same address.
        NetworkIdentity stranger = NetworkIdentity.create("peer", "other", true);
        for (int i = 0; i < 100 && !(first.isReady() && second.isReady()); i++) {
            first.announce();
            second.announce();
            stranger.announce();
            Thread.sleep(50);
        }
        assertTrue(first.isReady());
        assertTrue(second.isReady());
        assertFalse(stranger.isReady());
        // Each identity string is expected to begin with the name and secret joined ("peersecret")
        // and end in a number. The two numbers must parse as longs and must differ.
        String firstSees = first.getIdentity().substring("peersecret".length());
        String secondSees = second.getIdentity().substring("peersecret".length());
        Long.parseLong(firstSees);
        Long.parseLong(secondSees);
        assertNotEquals(firstSees, secondSees);
    }

    @Test
    public void nonMulticastModeCreatesAndAnnounces() {
        // With multicast off, announce() is expected to leave the identity not ready, while its
        // string still begins with name plus secret.
        NetworkIdentity alone = NetworkIdentity.create("host", "secret", false);
        alone.announce();
        assertFalse(alone.isReady());
        assertTrue(alone.getIdentity().startsWith("hostsecret"));
    }
}
