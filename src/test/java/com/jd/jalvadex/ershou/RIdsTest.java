/*
 * Checks that each resource id pinned in public.xml matches both the generated R class and the ids
 * the running app resolves. Each <public> entry is matched by a regex, the field of that type is
 * read from R by reflection, and getIdentifier looks the name up again.
 */
package com.jd.jalvadex.ershou;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The checked-in R keeps its values: each resource pinned in public.xml sits at its R.java id in the built app. */
@RunWith(RobolectricTestRunner.class)
public class RIdsTest {
    @Test
    public void pinnedResourcesSitAtTheirRValues() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), StandardCharsets.UTF_8);
        // Matches only entries whose attributes appear in the order type, name, id, with lowercase
        // hex digits.
        Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"0x([0-9a-f]+)\"").matcher(xml);
        while (m.find()) {
            String type = m.group(1), name = m.group(2);
            // The hex is parsed as a long and then cast, so an id of 0x80000000 or above wraps to
            // a negative int instead of overflowing parseInt.
            int pinned = (int) Long.parseLong(m.group(3), 16);
            // Dots in resource names become underscores in R field names, so a.b is read from the
            // field a_b.
            int inR = Class.forName("com.jalvadex.ershou.R$" + type).getField(name.replace('.', '_')).getInt(null);
            assertEquals(type + "/" + name, inR, pinned);
            assertEquals(type + "/" + name, pinned, res.getIdentifier(name, type, "com.jalvadex.ershou"));
        }
    }
}
