/*
 * Runs XML strings through PListParser and checks the Java types it builds for each element kind,
 * and that every kind of malformed input surfaces as IOException.
 */
package com.ellaren.bluepoppy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PListParserTest {

    private static Object parse(String xml) throws IOException {
        return new PListParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).root;
    }

    @Test
    public void readsEachValueTypeAndNesting() throws IOException {
        // One document covers entity escaping, every scalar type, empty true/false elements, a
        // nested array holding an empty dict, and a self-closed string.
        List<?> root = (List<?>) parse("<?xml version=\"1.0\"?><plist version=\"1.0\"><array>"
                + "<dict><key>name</key><string>Iris &amp; Rose</string><key>count</key><integer>42</integer>"
                + "<key>height</key><real>0.5</real><key>wild</key><true/><key>sold</key><false/>"
                + "<key>tags</key><array><string>a</string><dict/></array></dict>"
                + "<string/></array></plist>");
        HashMap<?, ?> flower = (HashMap<?, ?>) root.get(0);
        assertEquals("Iris & Rose", flower.get("name"));
        // Integers come back as Long and reals as Double, so the expected values must be written
        // 42L and 0.5.
        assertEquals(42L, flower.get("count"));
        assertEquals(0.5, flower.get("height"));
        assertEquals(true, flower.get("wild"));
        assertEquals(false, flower.get("sold"));
        assertEquals(Arrays.asList("a", new HashMap<>()), flower.get("tags"));
        // A self-closed string yields the empty string, and a size of 2 shows nothing extra was
        // read after the dict.
        assertEquals("", root.get(1));
        assertEquals(2, root.size());
    }

    @Test
    public void malformedInputThrowsIOException() {
        // In order: no root element, a mismatched end tag, a value where a key belongs, an unknown
        // element, and integer text that is not a number.
        String[] broken = {
                "",
                "<plist><array><string>open</array></plist>",
                "<plist><dict><string>no key</string></dict></plist>",
                "<plist><date>2016-01-01</date></plist>",
                "<plist><integer>many</integer></plist>",
        };
        for (String xml : broken) {
            try {
                parse(xml);
                fail("parsed: " + xml);
            } catch (IOException expected) {
            }
        }
    }
}
