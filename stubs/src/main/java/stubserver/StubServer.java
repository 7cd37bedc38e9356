// Stand-in for a Minecraft server (not the real one): it loads one plug-in the way a server does,
// holds one world and the players who joined, passes events to listeners, runs commands, runs the
// tasks given to runTask and runTaskTimer on the thread that calls runTasks or pass (the server
// thread), while a thread of its own queues the timers at each period. The console and the tests
// drive it.
package stubserver;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StubServer implements Server, PluginManager, BukkitScheduler {

    public final PrintStream out;
    /** The thread that created the server: the server thread. */
    final Thread serverThread = Thread.currentThread();
    public final StubWorld world = new StubWorld();
    /** The console: it has every permission, and its messages print as they are. */
    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println(plain(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    private final File pluginsFolder;
    private final Map<String, StubPlayer> players = new ConcurrentHashMap<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Timers");
        thread.setDaemon(true);
        return thread;
    });
    private JavaPlugin plugin;

    private record Handler(Plugin owner, Listener listener, Method method) {
    }

    public StubServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Text without its colour codes. */
    static String plain(String text) {
        return text.replaceAll("\u00A7.", "");
    }

    /**
     * Reads plugin.yml through the loader, registers its commands, creates the main class with the
     * data folder plugins/NAME and enables it.
     */
    public JavaPlugin enable(ClassLoader loader) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        description.getCommands().forEach((name, properties) -> {
            PluginCommand command = new PluginCommand();
            command.setUsage(String.valueOf(properties.getOrDefault("usage", "")));
            commands.put(name.toLowerCase(), command);
        });
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()), loader);
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in and ends its timers. */
    public void stop() {
        plugin.onDisable();
        timers.shutdownNow();
    }

    /** The player joins in survival, on the ground at 0.5 64 0.5, looking along +z. */
    public StubPlayer join(String name) {
        StubPlayer player = new StubPlayer(this, name, new Location(world, 0.5, 64, 0.5));
        players.put(name, player);
        out.println(name + " joined the game");
        return player;
    }

    public StubPlayer player(String name) {
        StubPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online.");
        }
        return player;
    }

    void leave(StubPlayer player) {
        players.remove(player.getName());
    }

    /** The player starts digging the block. */
    public void damage(Player player, int x, int y, int z) {
        callEvent(new BlockDamageEvent(player, world.getBlockAt(x, y, z)));
    }

    /** The player breaks the block; it turns to AIR unless a listener cancelled the event. */
    public boolean breakBlock(Player player, int x, int y, int z) {
        BlockBreakEvent event = new BlockBreakEvent(world.getBlockAt(x, y, z), player);
        callEvent(event);
        if (!event.isCancelled()) {
            world.setType(x, y, z, Material.AIR);
        }
        return !event.isCancelled();
    }

    /** Runs a command line ("nukerac reload") as the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions offered for the last word of the line; a trailing space starts a new word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.stripLeading().split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Lets the time pass, running the tasks given to runTask and runTaskTimer as they come. */
    public void pass(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            runTasks();
            Thread.sleep(Math.max(0, Math.min(5, end - System.currentTimeMillis())));
        } while (System.currentTimeMillis() < end);
        runTasks();
    }

    public void runTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Players are not signed in here. */
    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.21)";
    }

    @Override
    public String getName() {
        return "Bukkit API stand-in";
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are found; a real server also registers non-public handlers declared
        // in the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(owner, listener, method));
            }
        }
    }

    /** Runs every handler whose parameter fits the event, in the order they were registered. */
    @Override
    public void callEvent(Event event) {
        // Runs in registration order only; a real server orders handlers by EventPriority and
        // skips cancelled events for ignoreCancelled handlers.
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    handler.owner.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
                            + " to " + handler.listener.getClass().getSimpleName(), e.getCause() != null ? e.getCause() : e);
                }
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) {
        tasks.add(task);
        return new BukkitTask() { };
    }

    /** Queues the task at each period, for the server thread to run it as it runs runTask's. */
    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
        // Ticks count as a fixed 50 ms of wall-clock time here, and the timer ends only at stop; a
        // real server stops it when the returned task is cancelled.
        timers.scheduleAtFixedRate(() -> tasks.add(task), Math.max(0, delay) * 50, Math.max(1, period) * 50, TimeUnit.MILLISECONDS);
        return new BukkitTask() { };
    }
}
