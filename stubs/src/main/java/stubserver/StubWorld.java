// Stand-in for a Minecraft world (not the real server): block types by position, AIR where nothing
// was set.
package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class StubWorld implements World {

    private final Map<List<Integer>, Material> blocks = new ConcurrentHashMap<>();

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StubBlock(this, x, y, z);
    }

    public void setType(int x, int y, int z, Material type) {
        if (type == Material.AIR) {
            blocks.remove(List.of(x, y, z));
        } else {
            blocks.put(List.of(x, y, z), type);
        }
    }

    /** Equal when world and coordinates are; its type is read from the world when asked. */
    record StubBlock(StubWorld world, int x, int y, int z) implements Block {

        @Override
        public Material getType() {
            return world.blocks.getOrDefault(List.of(x, y, z), Material.AIR);
        }

        @Override
        public Location getLocation() {
            return new Location(world, x, y, z);
        }
    }
}
