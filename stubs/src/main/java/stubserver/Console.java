// Stand-in for a Minecraft server's console (not the real server): loads the plug-in jar named on
// the command line, enables it, then runs one line at a time from standard input on this thread,
// the server thread. README.md lists the lines it takes.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        if (args.length != 1) {
            System.err.println("Usage: java -jar bukkit-stand-in-1.0.jar PLUGIN.jar");
            System.exit(2);
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader());
        StubServer server = new StubServer(new File("plugins"), System.out);
        server.enable(loader);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                run(server, line);
            } catch (NumberFormatException e) {
                System.out.println("Not a number: " + e.getMessage());
            } catch (ArrayIndexOutOfBoundsException e) {
                System.out.println("Missing arguments: " + line);
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
            server.runTasks();
        }
        server.stop();
        System.exit(0);
    }

    private static void run(StubServer server, String line) throws InterruptedException {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "" -> { }
            case "join" -> server.join(words[1]);
            case "perm" -> server.player(words[1]).permissions.add(words[2]);
            case "gamemode" -> server.player(words[1]).gameMode = named(GameMode.class, words[2]);
            case "tp" -> {
                StubPlayer player = server.player(words[1]);
                float yaw = words.length > 6 ? Float.parseFloat(words[5]) : player.location.getYaw();
                float pitch = words.length > 6 ? Float.parseFloat(words[6]) : player.location.getPitch();
                player.location = new Location(server.world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), yaw, pitch);
            }
            case "hold" -> {
                StubPlayer player = server.player(words[1]);
                ItemStack item = new ItemStack(named(Material.class, words[2]));
                if (words.length > 3) {
                    item.addUnsafeEnchantment(Enchantment.getByKey(NamespacedKey.minecraft("efficiency")), Integer.parseInt(words[3]));
                }
                player.mainHand = item;
            }
            case "setblock" -> server.world.setType(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                    Integer.parseInt(words[3]), named(Material.class, words[4]));
            case "damage" -> server.damage(server.player(words[1]), Integer.parseInt(words[2]),
                    Integer.parseInt(words[3]), Integer.parseInt(words[4]));
            case "break" -> {
                boolean broken = server.breakBlock(server.player(words[1]), Integer.parseInt(words[2]),
                        Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                System.out.println("break " + words[1] + " " + words[2] + " " + words[3] + " " + words[4] + ": "
                        + (broken ? "broken" : "cancelled"));
            }
            case "wait" -> server.pass(Long.parseLong(words[1]));
            case "as" -> server.dispatch(server.player(words[1]), rest(line));
            case "tab" -> {
                CommandSender sender = words[1].equals("console") ? server.console : server.player(words[1]);
                List<String> completions = server.tabComplete(sender, rest(line));
                System.out.println("tab: " + (completions.isEmpty() ? "(none)" : String.join(", ", completions)));
            }
            default -> server.dispatch(server.console, line);
        }
    }

    /** The line after its first two words, trailing spaces kept. */
    private static String rest(String line) {
        return line.stripLeading().split(" +", 3)[2];
    }

    private static <E extends Enum<E>> E named(Class<E> type, String name) {
        try {
            return Enum.valueOf(type, name.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Unknown " + type.getSimpleName().toLowerCase() + ": " + name);
        }
    }
}
