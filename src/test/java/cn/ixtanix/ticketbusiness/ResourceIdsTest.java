/*
 * Reads every entry of the values/public.xml resource file and checks that the R class's constant
 * and the built resource table agree with the id pinned there. The test fails when any pinned id
 * drifts from R, when the resource table names that id differently, or when nothing is matched at
 * all.
 */
package cn.ixtanix.ticketbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written R and the resource table that aapt builds name the same resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyPinnedResourceKeepsItsIdFromR() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        // Expects the attributes in the order type, name, id, with the id written as hexadecimal
        // after 0x; an entry with another attribute order is not matched.
        Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"0x(\\w+)\"").matcher(xml);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int n = 0;
        while (m.find()) {
            String type = m.group(1), name = m.group(2);
            // Parsed as a long and then cast, so a hex id with the top bit set keeps its 32-bit
            // pattern instead of overflowing Integer.parseInt.
            int id = (int) Long.parseLong(m.group(3), 16);
            if (!type.equals("attr")) { // an attr may be named only by R.styleable's arrays
                // R field names replace dots with underscores, so a resource named Theme.App is
                // looked up as Theme_App in the nested class for its type.
                int inR = Class.forName("cn.ixtanix.ticketbusiness.R$" + type).getField(name.replace('.', '_')).getInt(null);
                assertEquals(type + "/" + name, inR, id);
            }
            // The resource table must map the pinned id back to the same package, type and name.
            assertEquals("cn.ixtanix.ticketbusiness:" + type + "/" + name, res.getResourceName(id));
            n++;
        }
        // At least one entry must have matched, so an empty file or a changed attribute order
        // fails instead of passing silently.
        assertTrue(n > 0);
    }
}
