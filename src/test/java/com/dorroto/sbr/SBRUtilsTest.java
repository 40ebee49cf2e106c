/*
 * Checks the address and value validators of SBRUtils: the get and check methods throw
 * ValidityCheckException on bad input, while each ValidityCheck method returns the value or a
 * ValidityCheckErrorMessage.
 */
package com.dorroto.sbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SBRUtilsTest {

    /**
     * Passes only when getIPv4Address throws ValidityCheckException; the AssertionError from fail
     * is not caught by that catch, so an accepted value fails the test.
     */
    private static void assertRejected(String value) {
        try {
            SBRUtils.getIPv4Address(value);
            fail(value + " accepted");
        } catch (ValidityCheckException expected) {
        }
    }

    @Test
    public void ipv4LiteralsAreNormalisedAndBadOnesRejected() throws Exception {
        assertEquals("10.1.2.3", SBRUtils.getIPv4Address(" 010.1.2.003 "));
        assertEquals("127.0.0.1", SBRUtils.getIPv4Address("localhost"));
        // An octet above 255, only three parts, and an IPv6 literal are each refused.
        assertRejected("256.1.1.1");
        assertRejected("1.2.3");
        assertRejected("fe80::1");
    }

    @Test
    public void ipv6AddressesComeBackInFullForm() throws Exception {
        // Hex digits come back in lower case, :: is expanded to zero groups, and no group keeps
        // leading zeros.
        assertEquals("fe80:0:0:0:0:0:0:1", SBRUtils.getIPv6Address("FE80::1"));
        // Refused: nine groups, two :: in one address, a non-hex digit, and an IPv4 literal.
        for (String bad : new String[] { "1:2:3:4:5:6:7:8:9", "1::2::3", "fe80::g", "10.0.0.1" }) {
            try {
                SBRUtils.getIPv6Address(bad);
                fail(bad + " accepted");
            } catch (ValidityCheckException expected) {
            }
        }
    }

    @Test
    public void ipv6PrefixesAndInterfacesAreChecked() throws Exception {
        SBRUtils.checkValidIPv6Prefix("2001:db8::/32");
        SBRUtils.checkValidIPv6Interface("0:0:0:1");
        SBRUtils.checkValidIPv6Interface("::1");
        // Refused: a prefix length above 128, a prefix with no /length, and an interface of five
        // groups where four is the most accepted.
        String[][] bad = { { "prefix", "2001:db8::/129" }, { "prefix", "2001:db8::" }, { "iface", "1:2:3:4:5" } };
        for (String[] b : bad) {
            try {
                if (b[0].equals("prefix")) {
                    SBRUtils.checkValidIPv6Prefix(b[1]);
                } else {
                    SBRUtils.checkValidIPv6Interface(b[1]);
                }
                fail(b[1] + " accepted");
            } catch (ValidityCheckException expected) {
            }
        }
    }

    @Test
    public void unresolvableHostIsAValidityFailure() {
        try {
            // Names under .invalid are reserved never to resolve, so the lookup has to fail.
            SBRUtils.lookupIPAddress("no-such-host.invalid");
            fail();
        } catch (ValidityCheckException expected) {
        }
    }

    @Test
    public void valueChecksReturnTheValueOrAnErrorMessage() {
        // An IPX value of eight hex digits comes back as given, while nine digits yield an error
        // message object.
        assertEquals("00ABCDEF", SBRUtils.ipxValidityCheck("00ABCDEF"));
        assertTrue(SBRUtils.ipxValidityCheck("123456789") instanceof ValidityCheckErrorMessage);
        assertTrue(SBRUtils.hex4ValidityCheck("12G4") instanceof ValidityCheckErrorMessage);
        assertEquals("0a1b2c3d4e5f", SBRUtils.hexadecimalValidityCheck("0a1b2c3d4e5f"));
        // Leading zeros are stripped from a time, and 4294967296, which is 2^32, is one past the
        // largest 32-bit unsigned value and is refused.
        assertEquals("86400", SBRUtils.timeValidityCheck("0086400"));
        assertTrue(SBRUtils.timeValidityCheck("4294967296") instanceof ValidityCheckErrorMessage);
    }
}
