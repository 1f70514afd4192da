package com.ralsavia.paperlitcore.configuration;

import android.content.Context;

import com.ralsavia.paperlitsp.model.IssueModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of the configuration sections read from the project's JSON. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSectionsTest {

    @Test
    public void publicationSectionReadsTemplatesAndPreviewFlag() {
        PublicationConfig config = new PublicationConfig();
        config.fromJson("{\"templates\":[\"grid\",\"coverflow\"],\"issuesUrl\":\"http://x/issues\"}");
        assertEquals(Arrays.asList("grid", "coverflow"), config.getTemplates());
        assertTrue(config.isIssuePreviewEnabled());
        assertEquals("http://x/issues", config.getIssuesUrl());

        PublicationConfig disabled = new PublicationConfig();
        disabled.fromJson("{\"issuePreviewEnabled\":false}");
        assertFalse(disabled.isIssuePreviewEnabled());
        assertTrue(disabled.getTemplates().isEmpty());
    }

    @Test
    public void toolbarCommandsStopAtTheFirstEntryThatIsNoObject() {
        ToolbarConfig config = new ToolbarConfig().fromJson("{\"toolbarCommands\":["
                + "{\"title\":\"Last\",\"actionUrl\":\"ralsavia://openlastissue\"},"
                + "{\"title\":\"Off\",\"enabled\":false}, 7, {\"title\":\"Never\"}]}");
        List<ToolbarCommand> commands = config.getToolbarCommands();
        assertEquals(2, commands.size());
        assertEquals("ralsavia://openlastissue", commands.get(0).getActionUrl());
        assertTrue(commands.get(0).isEnabled());
        assertFalse(commands.get(1).isEnabled());
        assertTrue(new ToolbarConfig().getToolbarCommands().isEmpty());
        assertTrue(new ToolbarConfig().fromJson("{}").getToolbarCommands().isEmpty());
    }

    @Test
    public void enabledItemsAndPoweredByFlag() {
        EnabledItemConfig items = new EnabledItemConfig().fromJson(
                "[{\"id\":1,\"isEnabled\":true},{\"id\":2,\"isEnabled\":false},{\"id\":3}]");
        assertEquals(1, items.getEnabledItems().size());
        assertEquals(1, items.getEnabledItems().get(0).optInt("id"));
        assertTrue(new EnabledItemConfig().fromJson("{}").getEnabledItems().isEmpty());

        PoweredByConfig poweredBy = new PoweredByConfig();
        assertTrue(poweredBy.isPoweredByVisible());
        poweredBy.fromJson("{\"poweredByLogo\":{\"hidden\":true}}");
        assertFalse(poweredBy.isPoweredByVisible());
    }

    @Test
    public void projectIdOverrideFallsBackToTheDocument() {
        ProjectConfig config = new ProjectConfig().fromJson("{\"projectId\":\"demo\"}");
        assertEquals("demo", config.getProjectId());
        config.setProjectId("other");
        assertEquals("other", config.getProjectId());
        config.setProjectId("");
        assertEquals("demo", config.getProjectId());
    }

    @Test
    public void lastIssueIsSavedAndReplaced() {
        Context context = RuntimeEnvironment.getApplication();
        IssueModel none = new UserConfig(context).getLastIssue();
        assertNull(none.getIssueId());

        new UserConfig(context).setLastIssue("pub1", "iss1").saveUserData();
        new UserConfig(context).setLastIssue("pub2", "iss2").saveUserData();
        IssueModel last = new UserConfig(context).getLastIssue();
        assertEquals("pub2", last.getPublicationId());
        assertEquals("iss2", last.getIssueId());
    }
}
