// Stand-in for a player on a Minecraft server (not the real one): what the plug-in reads of a
// player, set by the console and the tests. Its inventory is the player itself.
package stubserver;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StubPlayer implements Player, PlayerInventory {

    public final Set<String> permissions = ConcurrentHashMap.newKeySet();
    public final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
    public volatile GameMode gameMode = GameMode.SURVIVAL;
    public volatile Location location;
    public volatile boolean onGround = true;
    public volatile ItemStack mainHand = new ItemStack(Material.AIR);
    public volatile ItemStack helmet;

    private final StubServer server;
    private final String name;
    private final UUID uniqueId;

    StubPlayer(StubServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
        // Offline-mode ids, as a server without sign-in gives them.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only the set counts here; a real server also applies a permission's default, such as for
        // operators.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        server.out.println("[to " + name + "] " + StubServer.plain(message));
    }

    /** A real server refuses a kick from any thread but the server thread, and so does this one. */
    @Override
    public void kickPlayer(String message) {
        if (Thread.currentThread() != server.serverThread) {
            throw new IllegalStateException("Asynchronous kick of " + name);
        }
        server.out.println(name + " was kicked: " + StubServer.plain(message));
        server.leave(this);
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public Location getEyeLocation() {
        // Always 1.62 up here; a real player's eyes sit lower when sneaking or swimming.
        return location.clone().add(0, 1.62, 0);
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }

    @Override
    public PlayerInventory getInventory() {
        return this;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return mainHand;
    }

    @Override
    public ItemStack getHelmet() {
        return helmet;
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    /** Players here connect from this machine. */
    @Override
    public InetSocketAddress getAddress() {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
    }

    /** No network lies between this server and its players, so there is no delay to report. */
    @Override
    public int getPing() {
        return 0;
    }
}
