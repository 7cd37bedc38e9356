/*
 * Pins down FastBreakCheck's expected break times by searching, for a block, tool and player
 * state, the shortest dig the check lets pass, and comparing it with fixed millisecond values.
 * Each test sets Steve's hand, helmet, effects, footing or the world and then calls breakTime,
 * which probes performCheck many times. Overrides for hardness, tool speed, fixed times and a
 * floor go straight to the constructor; the last test goes through config.yml and the reload
 * command instead.
 */
package me.project.nukerACSpigot121;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules that FastBreakCheck's expected break time rests on, read off the shortest dig it lets pass. */
class FastBreakRulesTest extends ServerTestBase {

    private FastBreakCheck check;

    @BeforeEach
    void enable() throws Exception {
        // A kick threshold of a million keeps the many flagged probes of each search from getting
        // Steve kicked.
        start("violation-thresholds.kick", 1_000_000);
        check = check(Map.of(), Map.of(), Map.of(), 0);
    }

    private FastBreakCheck check(Map<Material, Double> hardness, Map<Material, Double> speeds, Map<Material, Long> fixed, double min) {
        // The true flag turns on flagging of breaks with no recorded dig start; the instant-break
        // test passes false and stone then gets through.
        return new FastBreakCheck(plugin, 0, true, hardness, speeds, fixed, min);
    }

    private Block block(Material type) {
        server.world.setType(0, 64, 2, type);
        return server.world.getBlockAt(0, 64, 2);
    }

    private boolean flagged(FastBreakCheck check, Block block, Long digStart, long now) {
        // A new map for every probe, so no dig start from an earlier probe carries over; a null
        // digStart leaves Steve with no recorded dig at all.
        Map<UUID, Map<Block, Long>> starts = new ConcurrentHashMap<>();
        if (digStart != null) {
            starts.put(steve.getUniqueId(), new ConcurrentHashMap<>(Map.of(block, digStart)));
        }
        return check.performCheck(steve, block, now, starts);
    }

    /** The shortest dig in ms that the check lets pass for the block, held item in hand; MAX_VALUE when none. */
    private long breakTime(FastBreakCheck check, Material type, ItemStack held) {
        steve.mainHand = held;
        Block block = block(type);
        // The search starts at 3 because a 2 ms dig is not flagged even on stone, so a lower floor
        // would break the search's ordering.
        long low = 3;
        long high = 100_000;
        // If even a 100 second dig is flagged, no length passes, as for bedrock.
        if (flagged(check, block, 1000L, 1000 + high)) {
            return Long.MAX_VALUE;
        }
        // Binary search assuming a longer dig never flags once a shorter one passes: high always
        // passes and everything below low is flagged. For stone with a diamond pickaxe the first
        // probe, 50001 ms, passes and the range halves down to 240.
        while (low < high) {
            long middle = (low + high) / 2;
            if (flagged(check, block, 1000L, 1000 + middle)) {
                low = middle + 1;
            } else {
                high = middle;
            }
        }
        return low;
    }

    private long breakTime(Material type, Material held) {
        return breakTime(check, type, new ItemStack(held));
    }

    private static ItemStack enchanted(Material type, String enchantment, int level) {
        ItemStack item = new ItemStack(type);
        item.addUnsafeEnchantment(Enchantment.getByKey(NamespacedKey.minecraft(enchantment)), level);
        return item;
    }

    private void effect(String key, int amplifier) {
        PotionEffectType type = PotionEffectType.getByKey(NamespacedKey.minecraft(key));
        steve.effects.put(type, new PotionEffect(type, 600, amplifier));
    }

    @Test
    void toolTypeAndTierDecideSpeedAndHarvest() {
        assertEquals(240, breakTime(Material.STONE, Material.DIAMOND_PICKAXE));
        assertEquals(6000, breakTime(Material.STONE, Material.DIAMOND_AXE));
        assertEquals(6000, breakTime(Material.STONE, Material.AIR));
        assertEquals(6000, breakTime(Material.IRON_ORE, Material.WOODEN_PICKAXE));
        assertEquals(200, breakTime(Material.OAK_LEAVES, Material.SHEARS));
        // Gold is fast but harvests only what wood does.
        assertEquals(160, breakTime(Material.STONE, Material.GOLDEN_PICKAXE));
        // Diamond ore by golden pickaxe takes 1000 ms, far below stone's 6000 by hand, so the
        // pickaxe's speed still counts though it cannot harvest the ore.
        assertEquals(1000, breakTime(Material.DIAMOND_ORE, Material.GOLDEN_PICKAXE));
        // A block that needs no tool tier harvests by hand or with another tool.
        assertEquals(2400, breakTime(Material.OAK_LOG, Material.AIR));
    }

    @Test
    void efficiencyCountsOnlyWhenTheToolHarvests() {
        assertEquals(160, breakTime(check, Material.STONE, enchanted(Material.DIAMOND_PICKAXE, "efficiency", 2)));
        // Efficiency II cuts stone from 240 to 160 ms, while Efficiency V on a wooden pickaxe
        // leaves iron ore at 6000 ms, the same as stone by hand.
        assertEquals(6000, breakTime(check, Material.IRON_ORE, enchanted(Material.WOODEN_PICKAXE, "efficiency", 5)));
    }

    @Test
    void hasteSpeedsUpAndMiningFatigueSlowsDown() {
        effect("haste", 1);
        assertEquals(200, breakTime(Material.STONE, Material.DIAMOND_PICKAXE));
        steve.effects.clear();
        effect("mining_fatigue", 0);
        assertEquals(760, breakTime(Material.STONE, Material.DIAMOND_PICKAXE));
    }

    @Test
    void headInWaterWithoutAquaAffinityAndAirborneAreSlower() {
        // Water at y 65 is taken as Steve's head block and raises 240 to 1160 ms; Aqua Affinity on
        // the helmet undoes it, and being off the ground gives the same 1160.
        server.world.setType(0, 65, 0, Material.WATER);
        assertEquals(1160, breakTime(Material.STONE, Material.DIAMOND_PICKAXE));
        steve.helmet = enchanted(Material.IRON_HELMET, "aqua_affinity", 1);
        assertEquals(240, breakTime(Material.STONE, Material.DIAMOND_PICKAXE));
        server.world.setType(0, 65, 0, Material.AIR);
        steve.onGround = false;
        assertEquals(1160, breakTime(Material.STONE, Material.DIAMOND_PICKAXE));
    }

    @Test
    void dirtSandAndGravelAreReduced() {
        // Dirt by hand is reduced to 210 ms; clay, a shovel block outside the reduction, keeps
        // 760.
        assertEquals(210, breakTime(Material.DIRT, Material.AIR));
        assertEquals(760, breakTime(Material.CLAY, Material.AIR));
    }

    @Test
    void configuredTimesOverridesAndFloor() {
        ItemStack pickaxe = new ItemStack(Material.DIAMOND_PICKAXE);
        // A fixed time wins outright, a hardness of 3 doubles stone's 240 to 480, a 500 ms floor
        // lifts 240 to 500, and a speed of 30 for the wooden hoe takes leaves from the default 160
        // down to 40.
        assertEquals(1234, breakTime(check(Map.of(), Map.of(), Map.of(Material.STONE, 1234L), 0), Material.STONE, pickaxe));
        assertEquals(480, breakTime(check(Map.of(Material.STONE, 3.0), Map.of(), Map.of(), 0), Material.STONE, pickaxe));
        assertEquals(500, breakTime(check(Map.of(), Map.of(), Map.of(), 500), Material.STONE, pickaxe));
        assertEquals(40, breakTime(check(Map.of(), Map.of(Material.WOODEN_HOE, 30.0), Map.of(), 0),
                Material.OAK_LEAVES, new ItemStack(Material.WOODEN_HOE)));
        assertEquals(160, breakTime(check, Material.OAK_LEAVES, new ItemStack(Material.WOODEN_HOE)));
    }

    @Test
    void unbreakableBlocksAlwaysFlagAndZeroHardnessNever() {
        assertEquals(Long.MAX_VALUE, breakTime(Material.BEDROCK, Material.NETHERITE_PICKAXE));
        // 3 is the search's lowest probe, so zero hardness passes at once.
        assertEquals(3, breakTime(Material.DANDELION, Material.AIR));
    }

    @Test
    void breaksWithoutRecordedDiggingAndUnder3Ms() throws Exception {
        // Without a recorded start, stone is flagged and logged as Instant, a dandelion is not,
        // the disabled flag lets stone through, and a 2 ms dig on stone passes.
        assertTrue(flagged(check, block(Material.STONE), null, 1000));
        assertTrue(log().contains("Violation type: FastBreak (Instant)"));
        assertFalse(flagged(check, block(Material.DANDELION), null, 1000));
        assertFalse(flagged(new FastBreakCheck(plugin, 0, false, Map.of(), Map.of(), Map.of(), 0), block(Material.STONE), null, 1000));
        assertFalse(flagged(check, block(Material.STONE), 1000L, 1002));
    }

    @Test
    void customBreakTimesDisabledIgnoresTheSections() throws Exception {
        // With the section disabled in config.yml and reloaded, the 1 ms fixed time for stone is
        // ignored, so a 100 ms dig is still cancelled.
        configure("fastbreak-check.custom-break-times.enabled", false,
                "fastbreak-check.custom-break-times.fixed-break-times-ms", Map.of("STONE", 1));
        server.dispatch(server.console, "nukerac reload");
        server.world.setType(0, 64, 2, Material.STONE);
        server.damage(steve, 0, 64, 2);
        server.pass(100);
        assertFalse(server.breakBlock(steve, 0, 64, 2));
    }
}
