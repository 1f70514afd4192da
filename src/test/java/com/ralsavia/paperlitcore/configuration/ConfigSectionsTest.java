/*
 * Parses the toolbar, enabled-item and powered-by sections with fromJson and checks what each
 * reports, including their defaults when the JSON is empty or absent.
 */
package com.ralsavia.paperlitcore.configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the configuration sections read from the project's JSON. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSectionsTest {

    @Test
    public void toolbarCommandsStopAtTheFirstEntryThatIsNoObject() {
        // The third entry is the number 7, and parsing stops there, so the object after it is
        // dropped and two commands remain.
        ToolbarConfig config = new ToolbarConfig().fromJson("{\"toolbarCommands\":["
                + "{\"title\":\"Last\",\"actionUrl\":\"ralsavia://openlastissue\"},"
                + "{\"title\":\"Off\",\"enabled\":false}, 7, {\"title\":\"Never\"}]}");
        List<ToolbarCommand> commands = config.getToolbarCommands();
        assertEquals(2, commands.size());
        assertEquals("ralsavia://openlastissue", commands.get(0).getActionUrl());
        // A command without an enabled key counts as enabled.
        assertTrue(commands.get(0).isEnabled());
        assertFalse(commands.get(1).isEnabled());
        assertTrue(new ToolbarConfig().getToolbarCommands().isEmpty());
        assertTrue(new ToolbarConfig().fromJson("{}").getToolbarCommands().isEmpty());
    }

    @Test
    public void enabledItemsAndPoweredByFlag() {
        // Only an item whose isEnabled is true is kept; item 3, with no flag, is left out just
        // like item 2.
        EnabledItemConfig items = new EnabledItemConfig().fromJson(
                "[{\"id\":1,\"isEnabled\":true},{\"id\":2,\"isEnabled\":false},{\"id\":3}]");
        assertEquals(1, items.getEnabledItems().size());
        assertEquals(1, items.getEnabledItems().get(0).optInt("id"));
        // An object in place of an array yields no items.
        assertTrue(new EnabledItemConfig().fromJson("{}").getEnabledItems().isEmpty());

        PoweredByConfig poweredBy = new PoweredByConfig();
        // The logo shows until the JSON hides it.
        assertTrue(poweredBy.isPoweredByVisible());
        poweredBy.fromJson("{\"poweredByLogo\":{\"hidden\":true}}");
        assertFalse(poweredBy.isPoweredByVisible());
    }
}
