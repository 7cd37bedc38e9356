/*
 * Decides whether a player broke a block faster than the vanilla mining rules allow, and raises
 * the plugin's violation level when they did. performCheck reads the damage start time from a map
 * its caller owns and gets the expected time from calculateExpectedBreakTime. It raises that time
 * to a configured floor, then compares it with the elapsed time. The expected time is either a
 * configured fixed value or is built from hardness, tool speed and tier, Efficiency, Haste, Mining
 * Fatigue, water and ground state, counted in 50 ms ticks and then reduced. The static tool and
 * block tables are filled once when the class loads and are shared by every instance.
 */
package me.project.nukerACSpigot121;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class FastBreakCheck {

    private final NukerACSpigot121 plugin;
    // Leeway in ms subtracted from the expected break time.
    private final double fastbreakToleranceMs;
    // Configuration option to check blocks broken without a recorded BlockDamageEvent.
    private final boolean checkUnrecordedDamage;
    /**
     * Per-block hardness from config. It is read before Material.getHardness(), so an entry here
     * replaces the Bukkit value in the calculation.
     */
    private final Map<Material, Double> blockHardnessOverrides;
    /**
     * Per-tool speeds from config. They are looked up before TOOL_SPEEDS, and only when the held
     * tool counts as effective for the block.
     */
    private final Map<Material, Double> defaultToolSpeeds;
    /**
     * Blocks listed here return their configured time directly, skipping every modifier and both
     * percentage reductions in calculateExpectedBreakTime.
     */
    private final Map<Material, Long> fixedBreakTimesMs;
    /**
     * Applied in performCheck, not in calculateExpectedBreakTime, so the zero-hardness test on the
     * unrecorded path still sees the raw expected time.
     */
    private final double minExpectedBreakTimeMs; // Min expected break time from config

    // Static maps for detailed vanilla game data.
    private static final Map<Material, Double> BLOCK_HARDNESS = new HashMap<>();
    /**
     * Blocks missing from this map are treated as needing HAND tier, which any held item meets.
     */
    private static final Map<Material, ToolTier> BLOCK_REQUIRED_TIER = new HashMap<>();
    /**
     * Fallback speed table, consulted only when the config map has no entry for the held item. An
     * item in neither map gets 1.0.
     */
    private static final Map<Material, Double> TOOL_SPEEDS = new HashMap<>();
    /**
     * Filled by material name prefix. Anything without a matching prefix, including air, resolves
     * to HAND.
     */
    private static final Map<Material, ToolTier> TOOL_TIERS = new HashMap<>();

    /**
     * SWORD is returned as the required type only for cobwebs and wool. SHEARS is never returned
     * as a required type, so shears match only through the special cases in isToolEffective.
     */
    private enum ToolType { PICKAXE, AXE, SHOVEL, SHEARS, SWORD, HOE, NONE }
    /**
     * Tiers compare by declaration order, so reordering these changes harvest results. GOLD comes
     * right after WOOD, since in vanilla gold harvests what wood does.
     */
    private enum ToolTier { HAND, WOOD, GOLD, STONE, IRON, DIAMOND, NETHERITE }

    // Block tags used for tool and hardness lookups.
    private static final org.bukkit.Tag<Material> MINEABLE_PICKAXE_TAG = org.bukkit.Tag.MINEABLE_PICKAXE;
    private static final org.bukkit.Tag<Material> MINEABLE_AXE_TAG = org.bukkit.Tag.MINEABLE_AXE;
    private static final org.bukkit.Tag<Material> MINEABLE_SHOVEL_TAG = org.bukkit.Tag.MINEABLE_SHOVEL;
    private static final org.bukkit.Tag<Material> MINEABLE_HOE_TAG = org.bukkit.Tag.MINEABLE_HOE;
    private static final org.bukkit.Tag<Material> WOOL_TAG = org.bukkit.Tag.WOOL;
    private static final org.bukkit.Tag<Material> LOGS_TAG = org.bukkit.Tag.LOGS;
    private static final org.bukkit.Tag<Material> PLANKS_TAG = org.bukkit.Tag.PLANKS;
    private static final org.bukkit.Tag<Material> WOODEN_STAIRS_TAG = org.bukkit.Tag.WOODEN_STAIRS;
    private static final org.bukkit.Tag<Material> WOODEN_SLABS_TAG = org.bukkit.Tag.WOODEN_SLABS;
    private static final org.bukkit.Tag<Material> WOODEN_FENCES_TAG = org.bukkit.Tag.WOODEN_FENCES;
    private static final org.bukkit.Tag<Material> WOODEN_DOORS_TAG = org.bukkit.Tag.WOODEN_DOORS;
    private static final org.bukkit.Tag<Material> WOOL_CARPETS_TAG = org.bukkit.Tag.WOOL_CARPETS;
    private static final org.bukkit.Tag<Material> LEAVES_TAG = org.bukkit.Tag.LEAVES;

    /**
     * Static block to ensure game data is initialized only once.
     */
    static {
        initializeGameData();
    }

    public FastBreakCheck(NukerACSpigot121 plugin,
                          double fastbreakToleranceMs,
                          boolean checkUnrecordedDamage,
                          Map<Material, Double> hardnessOverrides,
                          Map<Material, Double> speedOverrides,
                          Map<Material, Long> fixedBreakTimesMs,
                          double minExpectedBreakTimeMs) {
        this.plugin = plugin;
        this.fastbreakToleranceMs = fastbreakToleranceMs;
        this.checkUnrecordedDamage = checkUnrecordedDamage;
        this.blockHardnessOverrides = hardnessOverrides;
        this.defaultToolSpeeds = speedOverrides;
        this.fixedBreakTimesMs = fixedBreakTimesMs;
        this.minExpectedBreakTimeMs = minExpectedBreakTimeMs;

        // Hardness overrides are also copied into BLOCK_HARDNESS; tool speed overrides are read per
        // instance, so a reload that drops one drops it from the check too.
        BLOCK_HARDNESS.putAll(hardnessOverrides);
    }

    /**
     * Only writes a debug line and stores nothing. The start times that performCheck reads come
     * from the map passed in by its caller.
     */
    public void recordBlockDamageStartTime(Player player, Block block) {
        plugin.debugMessage("FastBreak: " + player.getName() + " started damaging " + block.getType() + " at " + System.currentTimeMillis());
    }

    /**
     * Returns true and adds one violation point when the break counts as too fast, otherwise
     * false. When a recorded start time is consumed, the entry for that block is removed from
     * blockDamageStartTimesMap, and so is the player's inner map once it becomes empty.
     */
    public boolean performCheck(Player player, Block block, long currentTime,
                                Map<UUID, Map<Block, Long>> blockDamageStartTimesMap) {
        UUID playerUuid = player.getUniqueId();
        // A player or block with no entry yields 0 here. A fresh empty map stands in for a missing
        // player, so no null check is needed. The value 0 marks the break as unrecorded in every
        // branch below.
        long damageStartTime = blockDamageStartTimesMap.getOrDefault(playerUuid, new ConcurrentHashMap<>()).getOrDefault(block, 0L);
        double expectedBreakTime = calculateExpectedBreakTime(player, block);

        // Apply minExpectedBreakTimeMs based on config
        double effectiveExpectedBreakTime = Math.max(expectedBreakTime, minExpectedBreakTimeMs);

        long actualBreakTime;
        String actualTimeDebugMessage;

        if (damageStartTime == 0) {
            actualBreakTime = 0; // Instant break (less than 1 server tick apart)
            actualTimeDebugMessage = "instantly (no damage event recorded, actual < 1 tick)";
        } else {
            actualBreakTime = currentTime - damageStartTime;
            actualTimeDebugMessage = actualBreakTime + "ms";
        }

        plugin.debugMessage("FastBreak Check: Player " + player.getName() + ", Block " + block.getType() +
                ", Damage Start Time: " + damageStartTime +
                ", Current Time: " + currentTime +
                ", Actual Break Time: " + actualTimeDebugMessage +
                ", Expected: " + String.format("%.2f", expectedBreakTime) +
                ", Effective Expected: " + String.format("%.2f", effectiveExpectedBreakTime) +
                ", Check Unrecorded Damage: " + checkUnrecordedDamage);

        // Do not flag a recorded break that is too fast (less than 3 ms); breaks with no recorded
        // start time go on to the missing damage event check below.
        if (damageStartTime != 0 && actualBreakTime < 3) {
            plugin.debugMessage("FastBreak: " + player.getName() + " broke " + block.getType() + " in " + actualBreakTime + "ms. Bypassing check (too fast to be a normal hack).");
            // Dropping the player's inner map once it is empty keeps the outer map from holding
            // empty entries for players who have stopped mining.
            if (blockDamageStartTimesMap.containsKey(playerUuid)) {
                blockDamageStartTimesMap.get(playerUuid).remove(block);
                if (blockDamageStartTimesMap.get(playerUuid).isEmpty()) {
                    blockDamageStartTimesMap.remove(playerUuid);
                }
            }
            return false;
        }

        // Handle a missing damage event (Instant Break).
        if (damageStartTime == 0) {
            if (checkUnrecordedDamage) {
                // If the expected time is 0 (instantly breakable blocks), do not flag.
                if (expectedBreakTime == 0.0) {
                    plugin.debugMessage("FastBreak: Block " + block.getType() + " has 0 hardness, allowing instant break.");
                    return false;
                }

                // If check is enabled, flag if the effective expected time is greater than the tolerance.
                // This means the player broke a block too fast without a damage event record.
                if (effectiveExpectedBreakTime > fastbreakToleranceMs) {
                    plugin.increaseViolationLevel(player, 1, "FastBreak (Instant)");
                    plugin.debugMessage(player.getName() + " fastbreak violation (instant). " +
                            "Actual: " + actualBreakTime + "ms, " +
                            "Expected: " + String.format("%.2f", effectiveExpectedBreakTime) + "ms, " +
                            "Block: " + block.getType());
                    return true;
                }
            }
            // If it passed the unrecorded damage check or is disabled, allow the break and exit.
            plugin.debugMessage("FastBreak: " + player.getName() + " broke " + block.getType() + " " + actualTimeDebugMessage + ". Allowing break as it passed checks (Expected: " + String.format("%.2f", expectedBreakTime) + "ms).");
            return false;
        }

        // A damage event was recorded: clear the stored start time.
        blockDamageStartTimesMap.getOrDefault(playerUuid, new ConcurrentHashMap<>()).remove(block);
        if (blockDamageStartTimesMap.getOrDefault(playerUuid, new ConcurrentHashMap<>()).isEmpty()) {
            blockDamageStartTimesMap.remove(playerUuid);
        }

        // Flag if the actual break time was below the expected time minus tolerance, or below 75% of the expected time.
        if (actualBreakTime < (effectiveExpectedBreakTime - fastbreakToleranceMs) || actualBreakTime < effectiveExpectedBreakTime * 0.75) {
            plugin.increaseViolationLevel(player, 1, "FastBreak");
            plugin.debugMessage(player.getName() + " fastbreak violation. " +
                    "Actual: " + actualBreakTime + "ms, " +
                    "Expected: " + String.format("%.2f", effectiveExpectedBreakTime) + "ms, " +
                    "Block: " + block.getType());
            return true;
        }
        return false;
    }

    /**
     * Returns 0 for zero-hardness blocks and Double.MAX_VALUE for negative hardness or
     * non-positive damage. Otherwise it returns whole 50 ms ticks scaled by the reductions at the
     * end. An unbreakable block therefore yields an expectation that no recorded break time can
     * reach.
     */
    private double calculateExpectedBreakTime(Player player, Block block) {
        if (fixedBreakTimesMs.containsKey(block.getType())) {
            plugin.debugMessage("FastBreak Calc: Using fixed break time for " + block.getType() + ": " + fixedBreakTimesMs.get(block.getType()) + "ms");
            return fixedBreakTimesMs.get(block.getType());
        }

        ItemStack tool = player.getInventory().getItemInMainHand();
        Material blockType = block.getType();
        // Hardness comes from the config overrides, falling back to the Bukkit material value. The
        // static BLOCK_HARDNESS table is not consulted on this path.
        double hardness = blockHardnessOverrides.getOrDefault(blockType, (double) blockType.getHardness());

        // Instantly breakable blocks (like flowers, saplings)
        if (hardness == 0.0) {
            plugin.debugMessage("FastBreak Calc: Block " + block.getType() + " has 0 hardness, expected time 0ms.");
            return 0.0;
        }

        // Unbreakable blocks
        if (hardness < 0.0) {
            plugin.debugMessage("FastBreak Calc: Block " + block.getType() + " has negative hardness, expected time MAX_VALUE.");
            return Double.MAX_VALUE;
        }

        double breakSpeed;
        double damagePerTick;

        ToolType requiredToolType = getRequiredToolType(block);
        ToolTier requiredToolTier = BLOCK_REQUIRED_TIER.getOrDefault(blockType, ToolTier.HAND);
        // The tier comes from the name-prefix table, so any held material whose name starts with a
        // tier prefix gets that tier, not only tools.
        ToolTier currentToolTier = tool != null ? TOOL_TIERS.getOrDefault(tool.getType(), ToolTier.HAND) : ToolTier.HAND;

        // Tiers are compared by enum position. A block that needs HAND tier is therefore
        // harvestable with anything, because HAND is position 0.
        boolean canHarvest = currentToolTier.ordinal() >= requiredToolTier.ordinal();
        breakSpeed = 1.0;

        // A tool that does not match the block keeps speed 1.0, so an effective-looking tool of
        // the wrong type counts the same as a bare hand. A non-tool item on a block with no
        // required tool still goes through the lookup, because NONE matches NONE.
        if (tool != null && tool.getType() != Material.AIR) {
            ToolType currentToolType = getToolType(tool.getType());
            if (isToolEffective(currentToolType, requiredToolType, block)) {
                breakSpeed = defaultToolSpeeds.getOrDefault(tool.getType(), TOOL_SPEEDS.getOrDefault(tool.getType(), 1.0));
                plugin.debugMessage("FastBreak Calc: Tool " + tool.getType() + " is effective. Base speed: " + breakSpeed);
            } else {
                plugin.debugMessage("FastBreak Calc: Tool " + tool.getType() + " is NOT effective. Base speed remains 1.0.");
            }
        } else {
            plugin.debugMessage("FastBreak Calc: No tool or air. Base speed 1.0.");
        }

        int efficiencyLevel = 0;
        // Efficiency applies only when the item both matches the block and meets its tier. An iron
        // pickaxe at speed 6 with Efficiency III becomes 6 + 3*3 + 1 = 16.
        if (canHarvest && tool != null && isToolEffective(getToolType(tool.getType()), requiredToolType, block)) {
            efficiencyLevel = tool.getEnchantmentLevel(org.bukkit.enchantments.Enchantment.getByKey(NamespacedKey.minecraft("efficiency")));
            if (efficiencyLevel > 0) {
                breakSpeed += (efficiencyLevel * efficiencyLevel + 1);
                plugin.debugMessage("FastBreak Calc: Efficiency " + efficiencyLevel + ". New speed: " + breakSpeed);
            }
        }

        PotionEffect haste = player.getPotionEffect(PotionEffectType.getByKey(NamespacedKey.minecraft("haste")));
        if (haste != null) {
            // The amplifier is zero-based, so Haste II (amplifier 1) multiplies the speed by 1 + 2
            // * 0.2 = 1.4.
            breakSpeed *= (1 + (haste.getAmplifier() + 1) * 0.2);
            plugin.debugMessage("FastBreak Calc: Haste " + (haste.getAmplifier() + 1) + ". New speed: " + breakSpeed);
        }

        PotionEffect fatigue = player.getPotionEffect(PotionEffectType.getByKey(NamespacedKey.minecraft("mining_fatigue")));
        if (fatigue != null) {
            breakSpeed *= Math.pow(0.3, fatigue.getAmplifier() + 1);
            plugin.debugMessage("FastBreak Calc: Mining Fatigue " + (fatigue.getAmplifier() + 1) + ". New speed: " + breakSpeed);
        }

        ItemStack helmet = player.getInventory().getHelmet();
        boolean hasAquaAffinity = helmet != null && helmet.getEnchantmentLevel(org.bukkit.enchantments.Enchantment.getByKey(NamespacedKey.minecraft("aqua_affinity"))) > 0;
        // Only a block of type WATER at the eye position counts as being underwater here.
        boolean isHeadInWater = player.getEyeLocation().getBlock().getType() == Material.WATER;

        if (isHeadInWater && !hasAquaAffinity) {
            breakSpeed *= 0.2;
            plugin.debugMessage("FastBreak Calc: Head in water (no Aqua Affinity). New speed: " + breakSpeed);
        } else {
            plugin.debugMessage("FastBreak Calc: Head not in water or has Aqua Affinity. Speed not reduced by water.");
        }

        // Being airborne divides the speed by five. It is applied after the water step, so both
        // together leave 0.2 / 5 = 4% of the speed.
        if (!player.isOnGround()) {
            breakSpeed /= 5.0;
            plugin.debugMessage("FastBreak Calc: Not on ground. New speed: " + breakSpeed);
        }

        if ((requiredToolTier == ToolTier.HAND || isToolEffective(getToolType(tool != null ? tool.getType() : Material.AIR), requiredToolType, block)) && canHarvest) {
            // The divisor is 30 for a block that needs no tool tier, or with the right tool and
            // tier, and 100 otherwise. Hardness 1.5 with a wooden pickaxe gives 2 / 1.5 / 30 ≈
            // 0.0444 per tick.
            damagePerTick = breakSpeed / hardness / 30.0;
            plugin.debugMessage("FastBreak Calc: Effective tool & can harvest. Damage per tick: " + String.format("%.4f", damagePerTick));
        } else {
            damagePerTick = breakSpeed / hardness / 100.0;
            plugin.debugMessage("FastBreak Calc: Ineffective tool or cannot harvest. Damage per tick: " + String.format("%.4f", damagePerTick));
        }

        // Hardness is positive at this point, so this is reached only when the speed has fallen to
        // zero or below, for example from a configured tool speed of 0.
        if (damagePerTick <= 0) {
            plugin.debugMessage("FastBreak Calc: Damage per tick is zero or negative. Returning MAX_VALUE.");
            return Double.MAX_VALUE;
        }

        // Damage is rounded up to whole ticks, and each tick is 50 ms, the vanilla server tick.
        // Continuing the stone example, 1 / 0.0444 = 22.5 becomes 23 ticks, which is 1150 ms, or
        // 920 ms after the general reduction.
        double ticksToBreak = Math.ceil(1.0 / damagePerTick);
        double expectedTimeMs = ticksToBreak * 50.0;

        if (blockType == Material.GRASS_BLOCK || blockType == Material.SAND || blockType == Material.GRAVEL || blockType == Material.DIRT) {
            // Dirt by hand needs no tool tier. 1 / 0.5 / 30 ≈ 0.0667 per tick, which is 15 ticks
            // or 750 ms. This step scales that to 262.5 ms, and the 0.8 below to 210 ms.
            expectedTimeMs *= 0.35;
            plugin.debugMessage("FastBreak Calc: Specific reduction for " + blockType.name() + ". New expected time: " + String.format("%.2f", expectedTimeMs) + "ms.");
        }

        // General 20% reduction of the expected time.
        expectedTimeMs *= 0.8;
        // The "before" figure printed here is ticksToBreak * 50, so it leaves out the 0.35 step
        // applied to the four listed blocks.
        plugin.debugMessage("FastBreak Calc: Ticks to break: " + ticksToBreak + ", Expected time (before general reduction): " + String.format("%.2f", ticksToBreak * 50) + "ms, Expected time (after general 20% reduction): " + String.format("%.2f", expectedTimeMs) + "ms.");

        return expectedTimeMs;
    }

    /**
     * Matches by name suffix, so every material ending in one of these suffixes maps to a tool
     * type. Shears are compared by identity, since their name carries no suffix.
     */
    private ToolType getToolType(Material material) {
        String name = material.name();
        if (name.endsWith("_PICKAXE")) return ToolType.PICKAXE;
        if (name.endsWith("_AXE")) return ToolType.AXE;
        if (name.endsWith("_SHOVEL")) return ToolType.SHOVEL;
        if (name.endsWith("_HOE")) return ToolType.HOE;
        if (name.endsWith("_SWORD")) return ToolType.SWORD;
        if (material == Material.SHEARS) return ToolType.SHEARS;
        return ToolType.NONE;
    }

    /**
     * Tags are checked in a fixed order and the first match wins, so a block in several mineable
     * tags gets the pickaxe, then axe, then shovel, then hoe.
     */
    private ToolType getRequiredToolType(Block block) {
        if (MINEABLE_PICKAXE_TAG.isTagged(block.getType())) return ToolType.PICKAXE;
        if (MINEABLE_AXE_TAG.isTagged(block.getType())) return ToolType.AXE;
        if (MINEABLE_SHOVEL_TAG.isTagged(block.getType())) return ToolType.SHOVEL;
        if (MINEABLE_HOE_TAG.isTagged(block.getType())) return ToolType.HOE;
        if (block.getType() == Material.COBWEB || WOOL_TAG.isTagged(block.getType())) {
            return ToolType.SWORD;
        }
        return ToolType.NONE;
    }

    /**
     * Shears count as effective on cobwebs, leaves and wool, and swords on cobwebs. Every other
     * case needs an exact type match, including NONE against NONE for blocks without a preferred
     * tool.
     */
    private boolean isToolEffective(ToolType toolType, ToolType requiredType, Block block) {
        if (block.getType() == Material.COBWEB && (toolType == ToolType.SWORD || toolType == ToolType.SHEARS)) {
            return true;
        }
        if (LEAVES_TAG.isTagged(block.getType()) && toolType == ToolType.SHEARS) {
            return true;
        }
        if (WOOL_TAG.isTagged(block.getType()) && toolType == ToolType.SHEARS) {
            return true;
        }
        return toolType == requiredType;
    }

    /**
     * Initializes the vanilla game data (Tool types, speeds, block hardness)
     * This method is called only once in the static block.
     */
    private static void initializeGameData() {
        // Define tool tiers
        for (Material mat : Material.values()) {
            String name = mat.name();
            // The prefix chain tags every material with such a name, blocks and items included.
            // Those extra entries only matter when such an item is held in the main hand.
            if (name.startsWith("WOODEN_")) TOOL_TIERS.put(mat, ToolTier.WOOD);
            else if (name.startsWith("STONE_")) TOOL_TIERS.put(mat, ToolTier.STONE);
            else if (name.startsWith("IRON_")) TOOL_TIERS.put(mat, ToolTier.IRON);
            else if (name.startsWith("DIAMOND_")) TOOL_TIERS.put(mat, ToolTier.DIAMOND);
            else if (name.startsWith("NETHERITE_")) TOOL_TIERS.put(mat, ToolTier.NETHERITE);
            else if (name.startsWith("GOLDEN_")) TOOL_TIERS.put(mat, ToolTier.GOLD);
        }

        // Tool speeds (as multipliers of bare hand speed)
        TOOL_SPEEDS.put(Material.WOODEN_PICKAXE, 2.0);
        TOOL_SPEEDS.put(Material.WOODEN_AXE, 2.0);
        TOOL_SPEEDS.put(Material.WOODEN_SHOVEL, 2.0);
        TOOL_SPEEDS.put(Material.WOODEN_HOE, 2.0);
        TOOL_SPEEDS.put(Material.STONE_PICKAXE, 4.0);
        TOOL_SPEEDS.put(Material.STONE_AXE, 4.0);
        TOOL_SPEEDS.put(Material.STONE_SHOVEL, 4.0);
        TOOL_SPEEDS.put(Material.STONE_HOE, 4.0);
        TOOL_SPEEDS.put(Material.IRON_PICKAXE, 6.0);
        TOOL_SPEEDS.put(Material.IRON_AXE, 6.0);
        TOOL_SPEEDS.put(Material.IRON_SHOVEL, 6.0);
        TOOL_SPEEDS.put(Material.IRON_HOE, 6.0);
        TOOL_SPEEDS.put(Material.DIAMOND_PICKAXE, 8.0);
        TOOL_SPEEDS.put(Material.DIAMOND_AXE, 8.0);
        TOOL_SPEEDS.put(Material.DIAMOND_SHOVEL, 8.0);
        TOOL_SPEEDS.put(Material.DIAMOND_HOE, 8.0);
        TOOL_SPEEDS.put(Material.NETHERITE_PICKAXE, 9.0);
        TOOL_SPEEDS.put(Material.NETHERITE_AXE, 9.0);
        TOOL_SPEEDS.put(Material.NETHERITE_SHOVEL, 9.0);
        TOOL_SPEEDS.put(Material.NETHERITE_HOE, 9.0);
        // Gold has the highest listed speed, though its tier harvests only what wood does.
        TOOL_SPEEDS.put(Material.GOLDEN_PICKAXE, 12.0);
        TOOL_SPEEDS.put(Material.GOLDEN_AXE, 12.0);
        TOOL_SPEEDS.put(Material.GOLDEN_SHOVEL, 12.0);
        TOOL_SPEEDS.put(Material.GOLDEN_HOE, 12.0);
        // Shears reach this speed only on cobwebs, leaves and wool, because those are the only
        // blocks where isToolEffective accepts SHEARS.
        TOOL_SPEEDS.put(Material.SHEARS, 1.5);

        // Block hardness and required tool tiers
        addBlockData(Material.STONE, 1.5, ToolTier.WOOD);
        addBlockData(Material.GRANITE, 1.5, ToolTier.WOOD);
        addBlockData(Material.DIORITE, 1.5, ToolTier.WOOD);
        addBlockData(Material.ANDESITE, 1.5, ToolTier.WOOD);
        addBlockData(Material.COBBLESTONE, 2.0, ToolTier.WOOD);
        addBlockData(Material.DEEPSLATE, 3.0, ToolTier.WOOD);
        addBlockData(Material.COBBLED_DEEPSLATE, 3.5, ToolTier.WOOD);
        addBlockData(Material.DIRT, 0.5);
        addBlockData(Material.GRASS_BLOCK, 0.6);
        addBlockData(Material.PODZOL, 0.5);
        addBlockData(Material.SAND, 0.5);
        addBlockData(Material.RED_SAND, 0.5);
        addBlockData(Material.GRAVEL, 0.6);
        addBlockData(Material.CLAY, 0.6);
        addBlockData(Material.SANDSTONE, 0.8, ToolTier.WOOD);
        addBlockData(Material.NETHERRACK, 0.4, ToolTier.WOOD);
        addBlockData(Material.SOUL_SAND, 0.5);
        addBlockData(Material.SOUL_SOIL, 0.5);
        addBlockData(Material.BASALT, 1.25, ToolTier.WOOD);
        addBlockData(Material.END_STONE, 3.0, ToolTier.WOOD);
        addBlockData(Material.OBSIDIAN, 50.0, ToolTier.DIAMOND);
        addBlockData(Material.CRYING_OBSIDIAN, 50.0, ToolTier.DIAMOND);
        addBlockData(Material.ANCIENT_DEBRIS, 30.0, ToolTier.DIAMOND);
        addBlockData(Material.NETHERITE_BLOCK, 50.0, ToolTier.DIAMOND);
        addBlockData(Material.BEDROCK, -1.0); // Unbreakable
        addBlockData(Material.BARRIER, -1.0); // Unbreakable
        addBlockData(Material.COAL_ORE, 3.0, ToolTier.WOOD);
        addBlockData(Material.DEEPSLATE_COAL_ORE, 4.5, ToolTier.WOOD);
        addBlockData(Material.IRON_ORE, 3.0, ToolTier.STONE);
        addBlockData(Material.DEEPSLATE_IRON_ORE, 4.5, ToolTier.STONE);
        addBlockData(Material.COPPER_ORE, 3.0, ToolTier.STONE);
        addBlockData(Material.DEEPSLATE_COPPER_ORE, 4.5, ToolTier.STONE);
        addBlockData(Material.GOLD_ORE, 3.0, ToolTier.IRON);
        addBlockData(Material.DEEPSLATE_GOLD_ORE, 4.5, ToolTier.IRON);
        addBlockData(Material.REDSTONE_ORE, 3.0, ToolTier.IRON);
        addBlockData(Material.DEEPSLATE_REDSTONE_ORE, 4.5, ToolTier.IRON);
        addBlockData(Material.LAPIS_ORE, 3.0, ToolTier.STONE);
        addBlockData(Material.DEEPSLATE_LAPIS_ORE, 4.5, ToolTier.STONE);
        addBlockData(Material.DIAMOND_ORE, 3.0, ToolTier.IRON);
        addBlockData(Material.DEEPSLATE_DIAMOND_ORE, 4.5, ToolTier.IRON);
        addBlockData(Material.EMERALD_ORE, 3.0, ToolTier.IRON);
        addBlockData(Material.DEEPSLATE_EMERALD_ORE, 4.5, ToolTier.IRON);
        addBlockData(Material.NETHER_GOLD_ORE, 3.0, ToolTier.WOOD);
        addBlockData(Material.NETHER_QUARTZ_ORE, 3.0, ToolTier.WOOD);

        // Tag-based hardness values
        for (Material mat : LOGS_TAG.getValues()) { addBlockData(mat, 2.0); }
        for (Material mat : PLANKS_TAG.getValues()) { addBlockData(mat, 2.0); }
        for (Material mat : WOODEN_STAIRS_TAG.getValues()) { addBlockData(mat, 2.0); }
        for (Material mat : WOODEN_SLABS_TAG.getValues()) { addBlockData(mat, 2.0); }
        for (Material mat : WOODEN_FENCES_TAG.getValues()) { addBlockData(mat, 2.0); }
        for (Material mat : WOODEN_DOORS_TAG.getValues()) { addBlockData(mat, 3.0); }
        for (Material mat : WOOL_TAG.getValues()) { addBlockData(mat, 0.8); }
        for (Material mat : WOOL_CARPETS_TAG.getValues()) { addBlockData(mat, 0.1); }
        for (Material mat : LEAVES_TAG.getValues()) { addBlockData(mat, 0.2); }
        addBlockData(Material.VINE, 0.2);
        // The tier is passed explicitly, but HAND matches the two-argument default, so cobwebs are
        // harvestable with any item.
        addBlockData(Material.COBWEB, 4.0, ToolTier.HAND);
    }

    /**
     * A later call for the same material overwrites both its hardness and its tier, so the last
     * call for a material decides its values.
     */
    private static void addBlockData(Material material, double hardness, ToolTier requiredTier) {
        BLOCK_HARDNESS.put(material, hardness);
        BLOCK_REQUIRED_TIER.put(material, requiredTier);
    }

    /**
     * Blocks added through this overload need no tool tier, so canHarvest is always true for them
     * in calculateExpectedBreakTime.
     */
    private static void addBlockData(Material material, double hardness) {
        addBlockData(material, hardness, ToolTier.HAND);
    }
}
