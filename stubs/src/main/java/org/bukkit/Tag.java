// Stand-in for the Bukkit API (not the real one): the tags that the plug-in reads, holding their
// Minecraft 1.21 members among the stand-in's materials.
package org.bukkit;

import static org.bukkit.Material.*;

import java.util.Set;

public interface Tag<T extends Keyed> {

    Tag<Material> MINEABLE_PICKAXE = of(STONE, GRANITE, DIORITE, ANDESITE, COBBLESTONE, DEEPSLATE, COBBLED_DEEPSLATE,
            SANDSTONE, NETHERRACK, BASALT, END_STONE, OBSIDIAN, CRYING_OBSIDIAN, ANCIENT_DEBRIS, NETHERITE_BLOCK,
            COAL_ORE, DEEPSLATE_COAL_ORE, IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE,
            GOLD_ORE, DEEPSLATE_GOLD_ORE, REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE, LAPIS_ORE, DEEPSLATE_LAPIS_ORE,
            DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, EMERALD_ORE, DEEPSLATE_EMERALD_ORE, NETHER_GOLD_ORE, NETHER_QUARTZ_ORE,
            COAL_BLOCK, IRON_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, EMERALD_BLOCK, LAPIS_BLOCK, REDSTONE_BLOCK);
    Tag<Material> MINEABLE_AXE = of(OAK_LOG, OAK_PLANKS, OAK_STAIRS, OAK_SLAB, OAK_FENCE, OAK_DOOR, VINE);
    Tag<Material> MINEABLE_SHOVEL = of(DIRT, GRASS_BLOCK, PODZOL, SAND, RED_SAND, GRAVEL, CLAY, SOUL_SAND, SOUL_SOIL);
    Tag<Material> MINEABLE_HOE = of(OAK_LEAVES);
    Tag<Material> WOOL = of(WHITE_WOOL);
    Tag<Material> LOGS = of(OAK_LOG);
    Tag<Material> PLANKS = of(OAK_PLANKS);
    Tag<Material> WOODEN_STAIRS = of(OAK_STAIRS);
    Tag<Material> WOODEN_SLABS = of(OAK_SLAB);
    Tag<Material> WOODEN_FENCES = of(OAK_FENCE);
    Tag<Material> WOODEN_DOORS = of(OAK_DOOR);
    Tag<Material> WOOL_CARPETS = of(WHITE_CARPET);
    Tag<Material> LEAVES = of(OAK_LEAVES);

    Set<T> getValues();

    default boolean isTagged(T item) {
        return getValues().contains(item);
    }

    /**
     * Fixed sets here, while Bukkit fetches each tag from the running server.
     */
    private static Tag<Material> of(Material... members) {
        Set<Material> values = Set.of(members);
        return () -> values;
    }
}
