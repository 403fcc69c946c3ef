/*
 * Checks NetUtil.getRequestSign: it gives 32 lowercase hex digits, the same value for the same
 * pairs put in either order, and a different value once a value changes or a pair is added.
 */
package com.galsavan.phonewallpaper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    @Test
    public void signCoversEveryValueInAnyOrder() {
        // LinkedHashMap keeps insertion order, so the two maps iterate in opposite orders, and
        // equal signs show that the order does not matter.
        Map<String, String> first = new LinkedHashMap<>();
        first.put("requestTime", "1600000000000");
        first.put("page", "1");
        Map<String, String> second = new LinkedHashMap<>();
        second.put("page", "1");
        second.put("requestTime", "1600000000000");
        String sign = NetUtil.getRequestSign(first);
        assertTrue(sign.matches("[0-9a-f]{32}"));
        assertEquals(sign, NetUtil.getRequestSign(second));
        second.put("page", "2");
        assertNotEquals(sign, NetUtil.getRequestSign(second));
        first.put("tagid", "31");
        assertNotEquals(sign, NetUtil.getRequestSign(first));
    }
}
