// Stand-in for the Bukkit API (not the real one): the materials that the plug-in names, one member
// of each tag it reads, a sword, a helmet and a plant, with Minecraft 1.21's block hardness. Items
// have hardness 0.
package org.bukkit;

import java.util.Locale;

public enum Material implements Keyed {
    AIR(0), WATER(100), DANDELION(0), VINE(0.2), COBWEB(4), BEDROCK(-1), BARRIER(-1),
    STONE(1.5), GRANITE(1.5), DIORITE(1.5), ANDESITE(1.5), COBBLESTONE(2), DEEPSLATE(3), COBBLED_DEEPSLATE(3.5),
    DIRT(0.5), GRASS_BLOCK(0.6), PODZOL(0.5), SAND(0.5), RED_SAND(0.5), GRAVEL(0.6), CLAY(0.6),
    SANDSTONE(0.8), NETHERRACK(0.4), SOUL_SAND(0.5), SOUL_SOIL(0.5), BASALT(1.25), END_STONE(3),
    OBSIDIAN(50), CRYING_OBSIDIAN(50), ANCIENT_DEBRIS(30), NETHERITE_BLOCK(50),
    COAL_ORE(3), DEEPSLATE_COAL_ORE(4.5), IRON_ORE(3), DEEPSLATE_IRON_ORE(4.5), COPPER_ORE(3), DEEPSLATE_COPPER_ORE(4.5),
    GOLD_ORE(3), DEEPSLATE_GOLD_ORE(4.5), REDSTONE_ORE(3), DEEPSLATE_REDSTONE_ORE(4.5), LAPIS_ORE(3), DEEPSLATE_LAPIS_ORE(4.5),
    DIAMOND_ORE(3), DEEPSLATE_DIAMOND_ORE(4.5), EMERALD_ORE(3), DEEPSLATE_EMERALD_ORE(4.5), NETHER_GOLD_ORE(3), NETHER_QUARTZ_ORE(3),
    COAL_BLOCK(5), IRON_BLOCK(5), GOLD_BLOCK(3), DIAMOND_BLOCK(5), EMERALD_BLOCK(5), LAPIS_BLOCK(3), REDSTONE_BLOCK(5),
    OAK_LOG(2), OAK_PLANKS(2), OAK_STAIRS(2), OAK_SLAB(2), OAK_FENCE(2), OAK_DOOR(3), WHITE_WOOL(0.8), WHITE_CARPET(0.1), OAK_LEAVES(0.2),
    WOODEN_PICKAXE, WOODEN_AXE, WOODEN_SHOVEL, WOODEN_HOE, STONE_PICKAXE, STONE_AXE, STONE_SHOVEL, STONE_HOE,
    IRON_PICKAXE, IRON_AXE, IRON_SHOVEL, IRON_HOE, DIAMOND_PICKAXE, DIAMOND_AXE, DIAMOND_SHOVEL, DIAMOND_HOE,
    NETHERITE_PICKAXE, NETHERITE_AXE, NETHERITE_SHOVEL, NETHERITE_HOE, GOLDEN_PICKAXE, GOLDEN_AXE, GOLDEN_SHOVEL, GOLDEN_HOE,
    SHEARS, IRON_SWORD, IRON_HELMET;

    private final float hardness;

    Material() {
        this(0);
    }

    Material(double hardness) {
        this.hardness = (float) hardness;
    }

    /** How hard the block is to break; -1 for unbreakable blocks, 0 for items. */
    public float getHardness() {
        // Items give 0 here, while Bukkit throws for a material that is not a block.
        return hardness;
    }

    @Override
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }
}
