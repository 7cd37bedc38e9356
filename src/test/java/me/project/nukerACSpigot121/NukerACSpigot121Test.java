/*
 * Drives the plug-in end to end in the stub server: each test enables it with a few config.yml
 * changes, places blocks and lets Steve break them, then reads the console output, config.yml or
 * violations.log. breakAt tells whether a break got through, server.pass moves time on, and
 * configure plus the reload command change settings mid-test. Breaks are mostly spaced by a few ms
 * of pass, because back-to-back breaks form a burst that skips the other checks, as burst shows.
 */
package me.project.nukerACSpigot121;

import static org.bukkit.Material.DANDELION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import stubserver.StubPlayer;
import stubserver.StubWorld;
import stubserver.WebhookReceiver;

/** One test a job: the plug-in enabled in the stand-in server and driven as a server does. */
class NukerACSpigot121Test extends ServerTestBase {

    /**
     * The exact help block; console replies print bare, player replies with a [to Name] prefix.
     */
    private static final String HELP = "--- NukerAC ---\n/nukerac debug - toggle debug mode\n"
            + "/nukerac reload - reload the configuration\n---------------\n";

    @Test
    void enableWritesTheDataFolderAndRegistersListenersAndCommand() throws Exception {
        start();
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("lang/en_US.yml").isFile());
        assertTrue(dataFile("violations.log").isFile());
        // A plant twenty blocks away is cancelled, which needs the break listener to be
        // registered.
        assertFalse(breakAt(0, 64, 20, DANDELION));
        server.dispatch(server.console, "nukerac");
        assertTrue(output().contains(HELP));
    }

    @Test
    void commandAnswersHelpUnknownSubcommandAndMissingPermission() throws Exception {
        start();
        server.dispatch(server.console, "nukerac");
        server.dispatch(server.console, "nukerac foo");
        server.dispatch(steve, "nukerac");
        // An unknown subcommand prints its message and then the help; Steve, lacking permission,
        // gets only the refusal.
        assertTrue(output().endsWith(HELP + "Unknown subcommand.\n" + HELP + "[to Steve] You do not have permission to do that.\n"));
        // No not-found reply means the command itself was registered.
        assertFalse(output().contains("not found"));
    }

    @Test
    void debugTogglesAndIsSavedToConfig() throws Exception {
        start();
        server.dispatch(server.console, "nukerac debug");
        assertTrue(output().contains("NukerAC debug mode is now on."));
        // Read back with the opposite default, so the assertion holds only if the key was really
        // written.
        assertTrue(YamlConfiguration.loadConfiguration(dataFile("config.yml")).getBoolean("anti-nuker.debug-mode", false));
        server.dispatch(server.console, "nukerac debug");
        assertTrue(output().contains("NukerAC debug mode is now off."));
        assertFalse(YamlConfiguration.loadConfiguration(dataFile("config.yml")).getBoolean("anti-nuker.debug-mode", true));
    }

    @Test
    void reloadAppliesTheChangedConfig() throws Exception {
        start();
        // Three blocks away passes at the default reach; after a 2 block limit and a reload the
        // same break is cancelled, with 5 ms between so the two breaks are not one burst.
        assertTrue(breakAt(0, 64, 3, DANDELION));
        configure("reach-check.max-break-reach", 2.0);
        server.dispatch(server.console, "nukerac reload");
        assertTrue(output().contains("NukerAC configuration reloaded."));
        server.pass(5);
        assertFalse(breakAt(0, 64, 3, DANDELION));
    }

    @Test
    void tabCompletionOffersOnlyPermittedSubcommands() throws Exception {
        start();
        // The console sees both subcommands in this order; the typed prefix filters them, and
        // Steve sees only the one he is granted.
        assertEquals(List.of("reload", "debug"), server.tabComplete(server.console, "nukerac "));
        assertEquals(List.of("reload"), server.tabComplete(server.console, "nukerac r"));
        steve.permissions.add("nukerac.command.debug");
        assertEquals(List.of("debug"), server.tabComplete(steve, "nukerac "));
    }

    @Test
    void fastBreakFlagsADigCutShortButNotAFullOneNorAWhitelistedBlock() throws Exception {
        start("fastbreak-check.whitelist-blocks", List.of("OBSIDIAN"));
        steve.mainHand = new ItemStack(Material.DIAMOND_PICKAXE);
        server.world.setType(0, 64, 2, Material.STONE);
        // A 20 ms dig of stone with a diamond pickaxe is cancelled and logged; 300 ms is longer
        // than the 240 ms minimum FastBreakRulesTest finds, so the second dig passes.
        server.damage(steve, 0, 64, 2);
        server.pass(20);
        assertFalse(server.breakBlock(steve, 0, 64, 2));
        assertTrue(log().contains("Violation type: Fastbreak"));
        server.damage(steve, 0, 64, 2);
        server.pass(300);
        assertTrue(server.breakBlock(steve, 0, 64, 2));
        server.pass(5);
        // Obsidian is broken without the damage and wait that stone needed, and passes because it
        // is on the whitelist.
        assertTrue(breakAt(0, 64, 2, Material.OBSIDIAN));
    }

    @Test
    void reachFlagsAFarBlock() throws Exception {
        start();
        // 5 blocks is within the 6.3 limit that the staff notice in the threshold test reports; 7
        // is not.
        assertTrue(breakAt(0, 64, 5, DANDELION));
        server.pass(5);
        assertFalse(breakAt(0, 64, 7, DANDELION));
        assertTrue(log().contains("Violation type: Reach"));
    }

    @Test
    void directionFlagsABlockBehind() throws Exception {
        start();
        assertFalse(breakAt(0, 64, -3, DANDELION));
        assertTrue(log().contains("Violation type: Direction"));
    }

    @Test
    void directAimFlagsMovingAlongTheLineOfBrokenBlocks() throws Exception {
        start();
        // The last break was in another world.
        StubWorld nether = new StubWorld();
        // The first break happens in another world, so the check must cope with a last break whose
        // distance the stub's Location.distance refuses with an exception.
        steve.location = new Location(nether, 0.5, 64, 0.5);
        server.callEvent(new BlockBreakEvent(nether.getBlockAt(0, 64, 2), steve));
        for (int z = 2; z <= 5; z++) {
            steve.location = new Location(server.world, 0.5, 64, z - 1.5);
            // Steve steps one block along +z before each break, staying in line behind the next
            // block; the first three breaks pass and the fourth on the same line is cancelled.
            assertEquals(z < 5, breakAt(0, 65, z, DANDELION));
            server.pass(5);
        }
        assertTrue(log().contains("Violation type: Direct Aim"));
    }

    @Test
    void areaBreakFlagsTooManyBlocksAround() throws Exception {
        // With at most 2 blocks allowed in the area, the third break beside the first two is
        // cancelled.
        start("area-break-check.max-blocks-in-area", 2);
        assertTrue(breakAt(0, 64, 1, DANDELION));
        server.pass(5);
        assertTrue(breakAt(1, 64, 1, DANDELION));
        server.pass(5);
        assertFalse(breakAt(0, 64, 2, DANDELION));
        assertTrue(log().contains("Violation type: Area Break"));
    }

    @Test
    void frequencyTimerFlagsTooManyBreaksInAnInterval() throws Exception {
        start("frequency-check.max-blocks-per-second", 2, "frequency-check.reset-interval-ms", 500, "violation-thresholds.kick", 1);
        for (int x = -2; x <= 2; x++) {
            assertTrue(breakAt(x, 64, 3, DANDELION));
            server.pass(5);
        }
        // All five breaks pass when made; the Frequency flag and the kick at level 1 come from the
        // timer once 1200 ms have gone by.
        server.pass(1200);
        assertTrue(log().contains("Violation type: Frequency"));
        assertTrue(output().contains("Steve was kicked: Kicked by NukerAC: Frequency\n"));
    }

    /** Breaks count - 1 plants nearby and then one out of reach back to back; true when that one got through. */
    private boolean burst(int count) throws Exception {
        // Up to five rounds, each after a 10 ms pause; the far break at z 20 passes only as part
        // of a burst, and false means every round saw it cancelled.
        for (int attempt = 0; attempt < 5; attempt++) {
            server.pass(10);
            for (int x = 0; x < count - 1; x++) {
                breakAt(x, 64, 2, DANDELION);
            }
            if (breakAt(0, 64, 20, DANDELION)) {
                return true;
            }
        }
        return false;
    }

    @Test
    void ultraFastAndFastBurstsBypassTheOtherChecks() throws Exception {
        start();
        // A burst of 3 gets through with the ultra-fast bypass on; with it off and reloaded, a
        // burst of 5 still gets through.
        assertTrue(burst(3));
        configure("ultra-fast-burst-bypass.enabled", false);
        server.dispatch(server.console, "nukerac reload");
        assertTrue(burst(5));
    }

    @Test
    void bypassPermissionCreativeAndAdventureAreNotChecked() throws Exception {
        start();
        steve.permissions.add("nukerac.bypass");
        // The bypass permission, creative and adventure each let the far break through; back in
        // survival it is cancelled.
        assertTrue(breakAt(0, 64, 20, DANDELION));
        steve.permissions.clear();
        for (GameMode mode : List.of(GameMode.CREATIVE, GameMode.ADVENTURE)) {
            steve.gameMode = mode;
            server.pass(5);
            assertTrue(breakAt(0, 64, 20, DANDELION));
        }
        steve.gameMode = GameMode.SURVIVAL;
        server.pass(5);
        assertFalse(breakAt(0, 64, 20, DANDELION));
    }

    @Test
    void nukerLegitCancelsAFastHeadTurnAfterTheFirstBreak() throws Exception {
        // The limit is 0.1 degrees per ms; turning 180 degrees in 60 ms is 3 degrees per ms, so
        // the second break is cancelled while the first, with no earlier turn, passes.
        start("nuker-legit-check.max-yaw-rotation-velocity-degrees-per-ms", 0.1);
        steve.location = new Location(server.world, 0.5, 64, 0.5, 180, 0);
        assertTrue(breakAt(0, 64, -2, DANDELION));
        server.pass(60);
        steve.location = new Location(server.world, 0.5, 64, 0.5, 0, 0);
        assertFalse(breakAt(0, 64, 2, DANDELION));
        assertTrue(log().contains("Violation type: LegitNuker (Yaw)"));
    }

    @Test
    void violationLevelsWarnCancelKickNotifyStaffAndLog() throws Exception {
        // Each far break raises the Reach level by one: the first warns, the second cancels, the
        // third kicks, and staff holding nukerac.notify get a line for each.
        start("violation-thresholds.warning", 1, "violation-thresholds.cancel", 2, "violation-thresholds.kick", 3);
        StubPlayer admin = server.join("Admin");
        admin.permissions.add("nukerac.notify");
        for (int i = 0; i < 3; i++) {
            breakAt(0, 64, 20, DANDELION);
            server.pass(10);
        }
        String out = output();
        assertTrue(out.contains("[to Steve] NukerAC warning: suspicious block breaking (Reach).\n"));
        assertTrue(out.contains("[to Steve] NukerAC: block break cancelled (Reach).\n"));
        assertTrue(out.contains("Steve was kicked: Kicked by NukerAC: Reach\n"));
        assertTrue(out.contains("[to Admin] [NukerAC] Steve flagged for Reach (VL 1): Broke block from 20.03 blocks away (max 6.3).\n"));
        assertTrue(out.contains("[to Admin] [NukerAC] Steve flagged for Reach (VL 2, breaks cancelled): Broke block"));
        assertTrue(out.contains("[to Admin] [NukerAC] Steve kicked for Reach (VL 3): Broke block"));
        assertTrue(log().contains("Name player: Steve\nIP player: 127.0.0.1\n"));
        // The log must end with level 3, three history lines, a dashed rule and an empty line.
        assertTrue(log().matches("(?s).*Violation level: 3\nViolation history:\n(  - \\[[0-9:]+\\] Reach \\(VL: [123]\\) - Broke block[^\n]*\n){3}-+\n\n"));
    }

    @Test
    void discordNoticeReachesTheWebhookOnlyWhenEnabled() throws Exception {
        ByteArrayOutputStream bodies = new ByteArrayOutputStream();
        // Port 0 lets the system pick a free port; received bodies are written into the buffer.
        HttpServer receiver = WebhookReceiver.start(0, new PrintStream(bodies, true, StandardCharsets.UTF_8));
        String url = "http://127.0.0.1:" + receiver.getAddress().getPort() + "/webhook";
        try {
            start("discord-notifications.enabled", true, "discord-notifications.webhook-url", url);
            breakAt(0, 64, 20, DANDELION);
            // The post is asynchronous, so the test waits up to 100 rounds of 50 ms until a body
            // arrives.
            for (int i = 0; i < 100 && bodies.size() == 0; i++) {
                server.pass(50);
            }
            String body = bodies.toString(StandardCharsets.UTF_8);
            assertTrue(body.contains("{\"name\":\"Player\",\"value\":\"Steve\"}"));
            assertTrue(body.contains("{\"name\":\"Violation type\",\"value\":\"Reach\"}"));
            assertTrue(body.contains("{\"name\":\"Violation level\",\"value\":\"1\"}"));
            assertTrue(body.contains("{\"name\":\"Details\",\"value\":\"Broke block from 20.03 blocks away (max 6.3).\"}"));
            configure("discord-notifications.enabled", false, "discord-notifications.webhook-url", url);
            server.dispatch(server.console, "nukerac reload");
            breakAt(0, 64, 20, DANDELION);
            server.pass(500);
            // With notifications off, nothing further arrives within 500 ms.
            assertEquals(body, bodies.toString(StandardCharsets.UTF_8));
        } finally {
            receiver.stop(0);
        }
    }

    @Test
    void violationLevelsDecayOnTheTimer() throws Exception {
        start("violation-decay.interval-ms", 100);
        breakAt(0, 64, 20, DANDELION);
        // With a 100 ms decay interval the first level is gone after 500 ms, so the second far
        // break logs level 1 again.
        server.pass(500);
        breakAt(0, 64, 20, DANDELION);
        assertTrue(log().contains("Violation level: 1"));
        assertFalse(log().contains("Violation level: 2"));
    }
}
