/*
 * Each test calls isStrError with a second argument of true for a mask and false for a host
 * address; a true result means the text is refused.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The LAN settings refuse an address or mask that IPAddresValid calls an error. */
public class IPAddresValidTest {

    @Test
    public void acceptsHostAddressesAndMasks() {
        assertFalse(IPAddresValid.isStrError("10.10.10.254", false));
        assertFalse(IPAddresValid.isStrError("255.255.255.0", true));
    }

    @Test
    public void refusesMalformedAddresses() {
        // Refused shapes: a trailing dot, an empty field, only three fields, a leading zero, and a
        // letter.
        assertTrue(IPAddresValid.isStrError("1.2.3.4.", false));
        assertTrue(IPAddresValid.isStrError("1..2.3", false));
        assertTrue(IPAddresValid.isStrError("1.2.3", false));
        assertTrue(IPAddresValid.isStrError("01.2.3.4", false));
        assertTrue(IPAddresValid.isStrError("1.2.a.4", false));
    }

    @Test
    public void hostRangeDiffersFromMaskRange() {
        // As a host, a first field of 0 or a last field of 255 is refused. As a mask, three zero
        // fields followed by 255 pass, and 256 is refused even there.
        assertTrue(IPAddresValid.isStrError("0.2.3.4", false));
        assertTrue(IPAddresValid.isStrError("1.2.3.255", false));
        assertFalse(IPAddresValid.isStrError("0.0.0.255", true));
        assertTrue(IPAddresValid.isStrError("1.2.256.4", true));
    }
}
