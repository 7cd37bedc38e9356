/*
 * Runs a Bukkit plugin that checks block breaks by players who lack the bypass permission and are
 * not in creative or adventure mode, looking for signs of automated mass mining, and turns failed
 * checks into a per-player violation level. onBlockDamage records when mining of a block starts.
 * onBlockBreak then runs burst detection, followed by the fastbreak, reach, frequency, direction,
 * direct-aim and area checks in that order, cancelling the break when a check fails. Every failure
 * goes through increaseViolationLevel, which records history, appends to violations.log,
 * optionally posts to a Discord webhook, and warns, messages or kicks the player while notifying
 * staff. Two repeating tasks share the same UUID-keyed maps: one decays levels and one evaluates
 * and resets break counts. loadConfig must run before FastBreakCheck, DiscordWebhookSender and
 * NukerLegit are built, because they are constructed from the loaded fields.
 */
package me.project.nukerACSpigot121;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import me.project.nukerACSpigot121.commands.NukerACCommand;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Serves as both the plugin entry point and the listener for block damage and break events; all
 * per-player state lives in maps keyed by player UUID and is shared between the event handlers and
 * the scheduled tasks.
 */
public class NukerACSpigot121 extends JavaPlugin implements Listener {

    private FileConfiguration config;
    private boolean debugMode;
    private String bypassPermission;
    private String notifyPermission; 

    private boolean veinminerIntegrationEnabled; 

    /**
     * Compared against the number of breaks counted in one resetIntervalMs window rather than a
     * fixed second; with the default 1000 ms window the two coincide.
     */
    private int maxBlocksPerSecond;
    private long resetIntervalMs;
    private double maxBreakReach;
    private boolean directionCheckEnabled;
    /**
     * Largest allowed angle in degrees between the player's look direction and the vector from the
     * eye to the block center.
     */
    private double directionTolerance;

    private boolean directAimVectorCheckEnabled;
    /**
     * A deviation below this many degrees between expected and actual aim movement counts as
     * suspiciously exact.
     */
    private double directAimVectorThresholdDegrees;
    /**
     * Number of aligned breaks in a row needed before the direct-aim check raises the level.
     */
    private int directAimVectorConsecutiveBlocks;

    private boolean areaBreakCheckEnabled;
    /**
     * Distance in blocks around the player's position within which recent breaks are counted by
     * the area check.
     */
    private int areaBreakRadius;
    private int maxBlocksInArea;
    private long areaBreakTimeWindowMs;

    /**
     * The three thresholds are compared with >= against the level after an increase; kick is
     * tested first, then cancel, then warning, so the highest threshold reached decides the
     * response.
     */
    private int warningViolationThreshold;
    private int cancelViolationThreshold;
    private int kickViolationThreshold;
    /**
     * Converted to server ticks by dividing by 50 when the decay task is scheduled, so the default
     * 5000 ms becomes 100 ticks.
     */
    private long violationDecayIntervalMs;
    private int violationDecayAmount;

    // Fastbreak (Break Time Check) configuration variables
    private double fastbreakToleranceMs; 
    private double minExpectedBreakTimeMs; 
    private boolean customBreakTimesEnabled;
    private boolean checkUnrecordedDamage;
    private boolean fastbreakCheckEnabled; 
    private Set<Material> fastbreakWhitelistBlocks; 

    private boolean discordNotificationsEnabled;
    private String discordWebhookUrl;
    private DiscordWebhookSender discordSender;

    // NukerLegit (Aim Analysis) configuration variables
    private boolean nukerLegitCheckEnabled; 
    private double maxYawRotationVelocityDegreesPerMs; 
    private double maxPitchRotationVelocityDegreesPerMs; 
    private long minTimeBetweenBreaksMs; 
    private NukerLegit nukerLegitCheck; 

    private boolean fastBurstBypassEnabled; 
    /**
     * A break less than this many ms after the previous one, in a run of at least
     * FAST_BURST_BYPASS_MIN_BLOCKS, skips all later checks.
     */
    private static final long FAST_BURST_BYPASS_THRESHOLD_MS = 2; 
    private static final int FAST_BURST_BYPASS_MIN_BLOCKS = 5; 
    /**
     * Length of each player's current run of breaks whose gaps are all under 3 ms, the larger of
     * the two burst thresholds; any slower break resets it to 1.
     */
    private final Map<UUID, Integer> blocksBrokenInShortBurst = new ConcurrentHashMap<>(); 

    private boolean ultraFastBurstBypassEnabled; 
    /**
     * A break less than this many ms after the previous one, in a run of at least
     * ULTRA_FAST_BURST_BYPASS_MIN_BLOCKS, skips all later checks.
     */
    private static final long ULTRA_FAST_BURST_BYPASS_THRESHOLD_MS = 3; 
    private static final int ULTRA_FAST_BURST_BYPASS_MIN_BLOCKS = 3; 

    /**
     * Rebuilt by reloadPluginConfig so it always holds the current fastbreak settings and maps.
     */
    private FastBreakCheck fastbreakChecker;

    // Configurable Fastbreak maps
    private Map<Material, Double> defaultToolSpeeds;
    /**
     * This map and the two around it are handed to FastBreakCheck and stay empty when custom break
     * times are disabled.
     */
    private Map<Material, Double> blockHardnessOverrides;
    private Map<Material, Long> fixedBreakTimesMs;

    // Language config
    private final String LANGUAGE_RESOURCE_PATH = "lang/en_US.yml"; 
    private File langConfigFile;
    private YamlConfiguration langConfig;

    /**
     * For each player, the time each block was first hit in onBlockDamage; a new damage start on
     * the same block overwrites the earlier time. The whole map is passed to FastBreakCheck.
     */
    private final Map<UUID, Map<Block, Long>> blockDamageStartTimes = new ConcurrentHashMap<>(); 
    /**
     * Time of each player's most recent break; this drives the burst run length.
     */
    private final Map<UUID, Long> lastBreakTimes = new ConcurrentHashMap<>(); 
    /**
     * Checked breaks per player since the last run of the frequency task, which compares and then
     * zeroes it.
     */
    private final Map<UUID, Integer> blockBreakCounts = new ConcurrentHashMap<>(); 
    private final Map<UUID, Long> lastBreakCountResetTimes = new ConcurrentHashMap<>();
    /**
     * Eye location and block location of the player's previous break that did not fail the
     * fastbreak or reach check; both are read by the direct-aim check.
     */
    private final Map<UUID, Location> lastPlayerLocations = new ConcurrentHashMap<>(); 
    private final Map<UUID, Location> lastBlockLocations = new ConcurrentHashMap<>(); 
    private final Map<UUID, Location> playerEyeLocations = new ConcurrentHashMap<>(); 
    /**
     * Consecutive aligned breaks seen by the direct-aim check; set to zero when a break is not
     * aligned or not adjacent.
     */
    private final Map<UUID, Integer> directAimViolationCounts = new ConcurrentHashMap<>(); 
    /**
     * Current violation level per player, raised by increaseViolationLevel and lowered toward zero
     * by the decay task.
     */
    private final Map<UUID, Long> violationLevels = new ConcurrentHashMap<>(); 
    /**
     * Each player's recent breaks with their times, pruned to areaBreakTimeWindowMs on every break
     * and used by the area check.
     */
    private final Map<UUID, LinkedList<BlockBreakData>> areaBreakData = new ConcurrentHashMap<>(); 
    
    // History of violations for each player
    private final Map<UUID, LinkedList<ViolationEntry>> violationHistory = new ConcurrentHashMap<>();
    /**
     * Set by setupViolationsLog, then appended to by logViolationToFile.
     */
    private File violationsLogFile;
    private static final String VIOLATIONS_LOG_FILENAME = "violations.log";


    // Language Keys
    private String msgNoPermission;
    private String msgDebugToggledOn;
    private String msgDebugToggledOff;
    private String msgConfigReloaded;
    private String msgUnknownSubcommand;
    private String msgHelpHeader;
    private String msgHelpDebug;
    private String msgHelpReload;
    private String msgHelpFooter;
    /**
     * Message templates are cached once per language load; player messages replace %type%, and
     * staff messages also replace %player%, %level% and %details%.
     */
    private String msgKickReason;
    private String msgWarningViolation;
    private String msgCancelViolation;
    private String msgStaffWarningNotification;
    private String msgStaffCancelNotification; 
    private String msgStaffKickNotification;   


    /**
     * Loads settings and messages before anything reads them, then registers both listeners and
     * the command and starts the two repeating tasks.
     */
    @Override
    public void onEnable() {
        getLogger().info("NukerACSpigot121 has been enabled!");
        loadConfig();
        loadLanguageFile(); 
        setupViolationsLog(); // Initialize violations log file

        getServer().getPluginManager().registerEvents(this, this);

        // Menambahkan bStats dengan ID plugin Anda
        new Metrics(this, 26395);

        // A single handler object serves as both executor and tab completer for the nukerac
        // command.
        NukerACCommand commandHandler = new NukerACCommand(this);
        getCommand("nukerac").setExecutor(commandHandler);
        getCommand("nukerac").setTabCompleter(commandHandler);
        // Inisialisasi FastBreakCheck
        fastbreakChecker = new FastBreakCheck(this, fastbreakToleranceMs, checkUnrecordedDamage, blockHardnessOverrides, defaultToolSpeeds, fixedBreakTimesMs, minExpectedBreakTimeMs);
        // Built from the webhook URL and enable flag that loadConfig has just read.
        discordSender = new DiscordWebhookSender(getLogger(), discordWebhookUrl, discordNotificationsEnabled);

        // Inisialisasi NukerLegit
        nukerLegitCheck = new NukerLegit(this, nukerLegitCheckEnabled, maxYawRotationVelocityDegreesPerMs, maxPitchRotationVelocityDegreesPerMs, minTimeBetweenBreaksMs);
        // NukerLegit gets its own event registration, separate from this class's handlers.
        getServer().getPluginManager().registerEvents(nukerLegitCheck, this); // Daftarkan NukerLegit sebagai listener

        // Every violationDecayIntervalMs, this task lowers each positive level by
        // violationDecayAmount; with the defaults a level of 4 drops to 3 every 100 ticks. The
        // period is fixed at scheduling, and reloadPluginConfig does not reschedule it, but
        // violationDecayAmount is read again on each run.
        new BukkitRunnable() {
            @Override
            public void run() {
                violationLevels.forEach((uuid, level) -> {
                    if (level > 0) {
                        // compute re-reads the stored value and clamps at zero, so a level of 1
                        // with an amount of 3 becomes 0, not -2.
                        violationLevels.compute(uuid, (k, v) -> Math.max(0L, v - violationDecayAmount));
                    }
                });
            }
        }.runTaskTimer(this, violationDecayIntervalMs / 50, violationDecayIntervalMs / 50);

        // Each interval, any player whose count exceeds maxBlocksPerSecond gains one level, and
        // then every counter is zeroed; for example, 30 breaks against a limit of 23 adds 1. The
        // breaks already happened, so nothing is cancelled here, and the period stays fixed after
        // reload.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (UUID playerUuid : blockBreakCounts.keySet()) {
                    int brokenBlocks = blockBreakCounts.getOrDefault(playerUuid, 0);
                    if (brokenBlocks > maxBlocksPerSecond) {
                        // A player who went offline is skipped for the violation, but their
                        // counter is still reset below.
                        Player player = getServer().getPlayer(playerUuid);
                        if (player != null) {
                            increaseViolationLevel(player, 1, "Frequency", "Broke " + brokenBlocks + " blocks in " + resetIntervalMs + "ms.");
                            debugMessage(player.getName() + " frequency violation: " + brokenBlocks + " blocks in " + resetIntervalMs + "ms");
                        }
                    }
                    blockBreakCounts.put(playerUuid, 0);
                    lastBreakCountResetTimes.put(playerUuid, System.currentTimeMillis());
                }
            }
        }.runTaskTimer(this, resetIntervalMs / 50, resetIntervalMs / 50);
    }

    @Override
    public void onDisable() {
        getLogger().info("NukerACSpigot121 has been disabled!");
    }

    /**
     * Copies config.yml into fields using the defaults shown; saveDefaultConfig writes the bundled
     * file only when none exists yet.
     */
    private void loadConfig() {
        saveDefaultConfig();
        config = getConfig();

        debugMode = config.getBoolean("anti-nuker.debug-mode", false);
        bypassPermission = config.getString("anti-nuker.bypass-permission", "nukerac.bypass");
        notifyPermission = config.getString("anti-nuker.notify-permission", "nukerac.notify"); 

        veinminerIntegrationEnabled = config.getBoolean("anti-nuker.veinminer-integration.enabled", true); 

        maxBlocksPerSecond = config.getInt("anti-nuker.frequency-check.max-blocks-per-second", 23);
        resetIntervalMs = config.getLong("anti-nuker.frequency-check.reset-interval-ms", 1000);
        maxBreakReach = config.getDouble("anti-nuker.reach-check.max-break-reach", 6.3);
        directionCheckEnabled = config.getBoolean("anti-nuker.direction-check.enabled", true);
        directionTolerance = config.getDouble("anti-nuker.direction-check.tolerance", 87.0);

        directAimVectorCheckEnabled = config.getBoolean("anti-nuker.direct-aim-vector-check.enabled", true);
        directAimVectorThresholdDegrees = config.getDouble("anti-nuker.direct-aim-vector-check.threshold-degrees", 0.8);
        directAimVectorConsecutiveBlocks = config.getInt("anti-nuker.direct-aim-vector-check.consecutive-blocks", 3);

        areaBreakCheckEnabled = config.getBoolean("anti-nuker.area-break-check.enabled", true);
        areaBreakRadius = config.getInt("anti-nuker.area-break-check.radius", 3);
        maxBlocksInArea = config.getInt("anti-nuker.area-break-check.max-blocks-in-area", 25);
        areaBreakTimeWindowMs = config.getLong("anti-nuker.area-break-check.time-window-ms", 1000);

        warningViolationThreshold = config.getInt("anti-nuker.violation-thresholds.warning", 3);
        cancelViolationThreshold = config.getInt("anti-nuker.violation-thresholds.cancel", 10);
        kickViolationThreshold = config.getInt("anti-nuker.violation-thresholds.kick", 13);
        violationDecayIntervalMs = config.getLong("anti-nuker.violation-decay.interval-ms", 5000);
        violationDecayAmount = config.getInt("anti-nuker.violation-decay.amount", 1);

        fastbreakToleranceMs = config.getDouble("anti-nuker.fastbreak-check.tolerance-ms", 10.0); // in ms
        minExpectedBreakTimeMs = config.getDouble("anti-nuker.fastbreak-check.min-expected-break-time-ms", 0.0); 
        customBreakTimesEnabled = config.getBoolean("anti-nuker.fastbreak-check.custom-break-times.enabled", true);
        checkUnrecordedDamage = config.getBoolean("anti-nuker.fastbreak-check.check-unrecorded-damage", true);
        fastbreakCheckEnabled = config.getBoolean("anti-nuker.fastbreak-check.enabled", true); 

        // Fastbreak Whitelist Blocks loading
        fastbreakWhitelistBlocks = new HashSet<>();
        // Reads the whitelist only when the key holds a list; otherwise the set stays empty.
        if (config.isList("anti-nuker.fastbreak-check.whitelist-blocks")) {
            for (String materialName : config.getStringList("anti-nuker.fastbreak-check.whitelist-blocks")) {
                try {
                    // Material.valueOf is case-sensitive, so each name is upper-cased first,
                    // turning "stone" into STONE; an unknown name throws, and the entry is logged
                    // and skipped.
                    fastbreakWhitelistBlocks.add(Material.valueOf(materialName.toUpperCase()));
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Invalid Material in fastbreak-check.whitelist-blocks config: " + materialName);
                }
            }
        }

        discordNotificationsEnabled = config.getBoolean("anti-nuker.discord-notifications.enabled", false);
        discordWebhookUrl = config.getString("anti-nuker.discord-notifications.webhook-url", "");

        // NukerLegit config loading
        nukerLegitCheckEnabled = config.getBoolean("anti-nuker.nuker-legit-check.enabled", true);
        maxYawRotationVelocityDegreesPerMs = config.getDouble("anti-nuker.nuker-legit-check.max-yaw-rotation-velocity-degrees-per-ms", 0.8);
        maxPitchRotationVelocityDegreesPerMs = config.getDouble("anti-nuker.nuker-legit-check.max-pitch-rotation-velocity-degrees-per-ms", 0.8);
        minTimeBetweenBreaksMs = config.getLong("anti-nuker.nuker-legit-check.min-time-between-breaks-ms", 50); 

        // Fast Burst Bypass config loading
        fastBurstBypassEnabled = config.getBoolean("anti-nuker.fast-burst-bypass.enabled", true);
        ultraFastBurstBypassEnabled = config.getBoolean("anti-nuker.ultra-fast-burst-bypass.enabled", true);


        // The maps are recreated on every load, so a reload never keeps entries that were removed
        // from the config.
        defaultToolSpeeds = new HashMap<>();
        blockHardnessOverrides = new HashMap<>();
        fixedBreakTimesMs = new HashMap<>();
        // Any setting that must load whether or not custom break times are enabled has to be read
        // above this return.
        if (!customBreakTimesEnabled) {
            return; // The three maps stay empty
        }

        // A missing section returns null and is skipped, which leaves its map empty.
        ConfigurationSection defaultToolSpeedsSection = config.getConfigurationSection("anti-nuker.fastbreak-check.custom-break-times.default-tool-speeds");
        if (defaultToolSpeedsSection != null) {
            defaultToolSpeedsSection.getKeys(false).forEach(key -> {
                try {
                    defaultToolSpeeds.put(Material.valueOf(key.toUpperCase()), defaultToolSpeedsSection.getDouble(key));
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Invalid Material in default-tool-speeds config: " + key);
                }
            });
        }

        ConfigurationSection blockHardnessSection = config.getConfigurationSection("anti-nuker.fastbreak-check.custom-break-times.block-hardness-overrides");
        if (blockHardnessSection != null) {
            blockHardnessSection.getKeys(false).forEach(key -> {
                try {
                    blockHardnessOverrides.put(Material.valueOf(key.toUpperCase()), blockHardnessSection.getDouble(key));
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Invalid Material in block-hardness-overrides config: " + key);
                }
            });
        }

        ConfigurationSection fixedBreakTimesSection = config.getConfigurationSection("anti-nuker.fastbreak-check.custom-break-times.fixed-break-times-ms");
        if (fixedBreakTimesSection != null) {
            fixedBreakTimesSection.getKeys(false).forEach(key -> {
                try {
                    // Fixed break times are read as whole milliseconds, unlike the two
                    // double-valued maps above.
                    fixedBreakTimesMs.put(Material.valueOf(key.toUpperCase()), fixedBreakTimesSection.getLong(key));
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Invalid Material in fixed-break-times-ms config: " + key);
                }
            });
        }
    }

    /**
     * Makes sure lang/en_US.yml exists in the data folder, copying the bundled copy if needed,
     * then loads it and caches every message field.
     */
    private void loadLanguageFile() {
        File langDir = new File(getDataFolder(), "lang");
        if (!langDir.exists()) {
            langDir.mkdirs();
        }

        langConfigFile = new File(langDir, "en_US.yml"); 
        
        if (!langConfigFile.exists()) {
            // The resource stream is opened only to test whether the JAR contains the file;
            // saveResource keeps the relative path, so the copy lands exactly at langConfigFile,
            // and false means an existing file is never overwritten.
            try (InputStream defaultLangStream = getResource(LANGUAGE_RESOURCE_PATH)) {
                if (defaultLangStream != null) {
                    saveResource(LANGUAGE_RESOURCE_PATH, false); 
                    getLogger().info(LANGUAGE_RESOURCE_PATH + " not found in data folder, created default.");
                } else {
                    getLogger().severe("Default language file " + LANGUAGE_RESOURCE_PATH + " not found inside plugin JAR! Messages will be broken.");
                }
            } catch (IOException e) {
                getLogger().severe("Error checking/saving default language file: " + e.getMessage());
            }
        }
        // If the file still could not be created, the loaded configuration is empty, and every key
        // falls back through getLocalizedMessage.
        langConfig = YamlConfiguration.loadConfiguration(langConfigFile);

        // Load Language Keys
        msgNoPermission = getLocalizedMessage("messages.no-permission");
        msgDebugToggledOn = getLocalizedMessage("messages.debug-toggled-on");
        msgDebugToggledOff = getLocalizedMessage("messages.debug-toggled-off");
        msgConfigReloaded = getLocalizedMessage("messages.config-reloaded");
        msgUnknownSubcommand = getLocalizedMessage("messages.unknown-subcommand");
        msgHelpHeader = getLocalizedMessage("messages.help-header");
        msgHelpDebug = getLocalizedMessage("messages.help-debug");
        msgHelpReload = getLocalizedMessage("messages.help-reload");
        msgHelpFooter = getLocalizedMessage("messages.help-footer");
        msgKickReason = getLocalizedMessage("messages.kick-reason");
        msgWarningViolation = getLocalizedMessage("messages.warning-violation");
        msgCancelViolation = getLocalizedMessage("messages.cancel-violation");
        msgStaffWarningNotification = getLocalizedMessage("messages.staff-warning-notification");
        msgStaffCancelNotification = getLocalizedMessage("messages.staff-cancel-notification");
        msgStaffKickNotification = getLocalizedMessage("messages.staff-kick-notification");
    }

    /**
     * Looks a key up in the loaded language file, falls back to the bundled default and then to an
     * error text, and translates '&' color codes in whichever string results. The fallback reopens
     * the JAR resource for each missing key.
     */
    public String getLocalizedMessage(String key) {
        String message = langConfig.getString(key);
        if (message == null) {
            try (InputStream defaultLangStream = getResource(LANGUAGE_RESOURCE_PATH)) { 
                if (defaultLangStream != null) {
                    YamlConfiguration defaultMessagesConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultLangStream, StandardCharsets.UTF_8));
                    message = defaultMessagesConfig.getString(key, "&cError: Message key '" + key + "' not found in language files.");
                } else {
                     message = "&cError: Message key '" + key + "' not found and default language file " + LANGUAGE_RESOURCE_PATH + " is missing from JAR.";
                }
            } catch (IOException e) {
                getLogger().severe("Could not read default messages for fallback: " + e.getMessage());
                message = "&cError: Message key '" + key + "' not found and default language file cannot be read.";
            }
        }
        // Turns '&' codes such as "&c" into section-sign color codes that clients render.
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * Files.write with APPEND alone fails when the file does not exist, so this creation step must
     * run before the first violation is logged; reloadPluginConfig calls it again to recreate a
     * deleted file.
     */
    private void setupViolationsLog() {
        File dataFolder = getDataFolder();
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        violationsLogFile = new File(dataFolder, VIOLATIONS_LOG_FILENAME);
        if (!violationsLogFile.exists()) {
            try {
                violationsLogFile.createNewFile();
                getLogger().info("Created violations log file: " + violationsLogFile.getAbsolutePath());
            } catch (IOException e) {
                getLogger().severe("Could not create violations log file: " + e.getMessage());
            }
        }
    }

    /**
     * Appends one multi-line record for each violation. The current entry is already in the
     * history when this runs, so the history list includes it. Write failures are logged, not
     * rethrown, so the check that called this still completes.
     */
    private void logViolationToFile(Player player, ViolationEntry currentViolation) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedTime = sdf.format(new Date(currentViolation.timestamp));
            // getAddress can be null, for example for a player without a live connection; the log
            // then shows "N/A".
            String playerIp = player.getAddress() != null ? player.getAddress().getAddress().getHostAddress() : "N/A";

            StringBuilder logContent = new StringBuilder();
            logContent.append(String.format("Name player: %s\n", player.getName()));
            logContent.append(String.format("IP player: %s\n", playerIp));
            logContent.append(String.format("UUID player: %s\n", player.getUniqueId().toString()));
            logContent.append(String.format("Violation type: %s\n", currentViolation.violationType));
            logContent.append(String.format("Time: %s\n", formattedTime));
            logContent.append(String.format("Violation level: %d\n", currentViolation.violationLevel));

            // Add previous violation history
            LinkedList<ViolationEntry> history = violationHistory.get(player.getUniqueId());
            // skip keeps only the newest five in order; with 8 entries, skip(3) leaves entries 4
            // to 8.
            if (history != null && !history.isEmpty()) {
                logContent.append("Violation history:\n");
                // Last 5 entries in history, including the current one
                history.stream()
                       .skip(Math.max(0, history.size() - 5)) 
                       .forEach(entry -> logContent.append(String.format("  - %s\n", entry.toShortString())));
            } else {
                logContent.append("Violation history: No previous violations recorded.\n");
            }
            logContent.append("--------------------\n\n");

            // Uses APPEND without CREATE, so earlier records are kept and a missing file raises an
            // IOException, which is handled below.
            Files.write(violationsLogFile.toPath(), logContent.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        } catch (IOException e) {
            getLogger().severe("Could not write violation to log file: " + e.getMessage());
        }
    }

    /**
     * A snapshot of one violation: the level is the value after the increase, and the timestamp is
     * in epoch milliseconds.
     */
    private static class ViolationEntry {
        String violationType;
        long timestamp;
        long violationLevel;
        String verboseMessage; // Verbose details

        public ViolationEntry(String violationType, long timestamp, long violationLevel, String verboseMessage) {
            this.violationType = violationType;
            this.timestamp = timestamp;
            this.violationLevel = violationLevel;
            this.verboseMessage = verboseMessage;
        }

        /**
         * Shows only the time of day, formatted in the JVM's default time zone.
         */
        public String toShortString() {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            return String.format("[%s] %s (VL: %d) - %s", sdf.format(new Date(timestamp)), violationType, violationLevel, verboseMessage);
        }
    }

    /**
     * Records when a player starts mining a block; a later damage start on the same block replaces
     * the time, so FastBreakCheck measures from the most recent start.
     */
    @EventHandler
    public void onBlockDamage(BlockDamageEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        // Block is the key of the inner map, so each player keeps one start time per block they
        // have hit.
        blockDamageStartTimes.computeIfAbsent(player.getUniqueId(), k -> new ConcurrentHashMap<>()).put(block, System.currentTimeMillis());
        debugMessage("FastBreak: " + player.getName() + " started damaging " + block.getType() + " at " + System.currentTimeMillis());
    }

    /**
     * Runs the checks in a fixed order. A fastbreak or reach failure cancels the break and returns
     * at once, while direction, direct-aim and area failures cancel but let the later checks run,
     * so one break can add several levels.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        UUID playerUuid = player.getUniqueId();
        // One timestamp is shared by the burst, fastbreak and area logic, so they all agree on the
        // time of this break.
        long currentTime = System.currentTimeMillis();

        // Players with the bypass permission, or in creative or adventure mode, are not checked.
        if (player.hasPermission(bypassPermission) || player.getGameMode().equals(GameMode.CREATIVE)
                || player.getGameMode().equals(GameMode.ADVENTURE)) {
            // Exempt players leave no trace in any map, including burst timing and the last
            // locations.
            return;
        }

        // A whitelisted block skips only the fastbreak check; every other check still applies.
        boolean skipFastbreakCheck = false;
        // Check for whitelisted block (only bypasses Fastbreak check)
        if (fastbreakWhitelistBlocks.contains(block.getType())) {
            skipFastbreakCheck = true;
            debugMessage(player.getName() + " broke " + block.getType() + ". Bypassing Fastbreak check due to whitelist.");
        }

        boolean bypassAllOtherChecks = false;

        // Fast burst logic
        long lastBreak = lastBreakTimes.getOrDefault(playerUuid, 0L);
        long timeSinceLastBreak = currentTime - lastBreak;
        int currentBurstCount = blocksBrokenInShortBurst.getOrDefault(playerUuid, 0);

        // Math.max picks 3 ms, so the run continues whenever breaks come less than 3 ms apart;
        // gaps of 1, 2 and 1 ms after a first break give counts of 2, 3 and 4.
        if (timeSinceLastBreak < Math.max(ULTRA_FAST_BURST_BYPASS_THRESHOLD_MS, FAST_BURST_BYPASS_THRESHOLD_MS)) { 
            blocksBrokenInShortBurst.put(playerUuid, currentBurstCount + 1);
        } else {
            blocksBrokenInShortBurst.put(playerUuid, 1); 
        }
        // Updated before any check runs, so cancelled breaks still count toward burst timing.
        lastBreakTimes.put(playerUuid, currentTime); 

        // Re-calculate currentBurstCount after update
        currentBurstCount = blocksBrokenInShortBurst.get(playerUuid);

        // Ultra Fast Burst Check (highest priority)
        if (ultraFastBurstBypassEnabled && timeSinceLastBreak < ULTRA_FAST_BURST_BYPASS_THRESHOLD_MS && currentBurstCount >= ULTRA_FAST_BURST_BYPASS_MIN_BLOCKS) {
            // Reached when the gap is under 3 ms and the run is at least 3, for example the third
            // break in a row with 1 ms gaps.
            bypassAllOtherChecks = true;
            skipFastbreakCheck = true; // Also bypass fastbreak for ultra-fast
            debugMessage(player.getName() + " detected ultra fast burst (" + currentBurstCount + " blocks in " + timeSinceLastBreak + "ms). Bypassing ALL checks.");
        }
        // Fast Burst Check (secondary threshold, if ultra-fast not triggered)
        else if (fastBurstBypassEnabled && timeSinceLastBreak < FAST_BURST_BYPASS_THRESHOLD_MS && currentBurstCount >= FAST_BURST_BYPASS_MIN_BLOCKS) {
            // When both options are on, any break that meets this test (under 2 ms, run of at
            // least 5) has already met the ultra test above, so this branch acts only when the
            // ultra bypass is disabled.
            bypassAllOtherChecks = true;
            skipFastbreakCheck = true; 
            debugMessage(player.getName() + " detected fast burst (" + currentBurstCount + " blocks in " + timeSinceLastBreak + "ms). Bypassing Fastbreak, Reach, Frequency, and Area Break increments.");
        }


        // Fastbreak check, skipped when disabled, whitelisted, or during a burst.
        if (fastbreakCheckEnabled && !skipFastbreakCheck && fastbreakChecker.performCheck(player, block, currentTime, blockDamageStartTimes)) {
            // The fastbreak check is the only one that feeds blockDamageStartTimes into its
            // decision.
            increaseViolationLevel(player, 1, "Fastbreak", "Player broke block too fast.");
            event.setCancelled(true);
            // Returning here skips the last-location update at the end, so the direct-aim check
            // keeps comparing against the previous break.
            return; 
        }
        
        // Reach Check (skipped if a burst bypass is active)
        if (!bypassAllOtherChecks) {
            // Measures from the eye to the block center; an eye at (0,64,0) and a block at
            // (5,62,3) give a center of (5.5,62.5,3.5) and a distance of sqrt(44.75), about 6.69,
            // which is above the default 6.3.
            double distance = player.getEyeLocation().distance(block.getLocation().toVector().add(new Vector(0.5, 0.5, 0.5)).toLocation(player.getWorld()));
            if (distance > maxBreakReach) {
                increaseViolationLevel(player, 1, "Reach", "Broke block from " + String.format("%.2f", distance) + " blocks away (max " + maxBreakReach + ").");
                debugMessage(player.getName() + " reach violation: " + String.format("%.2f", distance) + " blocks");
                event.setCancelled(true);
                return; 
            }
        }

        // Frequency tracking, evaluated by the scheduled frequency task
        if (!bypassAllOtherChecks) { 
            // Only checked breaks are counted, so burst-bypassed breaks never reach the frequency
            // task.
            blockBreakCounts.put(playerUuid, blockBreakCounts.getOrDefault(playerUuid, 0) + 1);
        }

        // Direction Check (skipped if a burst bypass is active)
        if (!bypassAllOtherChecks && directionCheckEnabled) {
            Location playerLoc = player.getEyeLocation();
            Vector playerLookDir = player.getLocation().getDirection().normalize(); // Menggunakan player.getLocation().getDirection() untuk arah pandangan kepala
            Vector blockVector = block.getLocation().toVector().add(new Vector(0.5, 0.5, 0.5)).subtract(playerLoc.toVector()).normalize();
            // angle returns radians between 0 and pi, so the value ranges from 0 to 180 degrees; a
            // block directly behind the player gives 180.
            double angle = Math.toDegrees(playerLookDir.angle(blockVector));
            debugMessage(player.getName() + " calculated direction angle: " + String.format("%.2f", angle));
            if (angle > directionTolerance) {
                increaseViolationLevel(player, 1, "Direction", "Looked " + String.format("%.2f", angle) + " degrees away from block (max " + directionTolerance + ").");
                debugMessage(player.getName() + " direction violation: angle " + String.format("%.2f", angle));
                // Does not return, so the direct-aim and area checks still run for this break.
                event.setCancelled(true);
            }
        }

        // Direct Aim Vector Check (skipped if a burst bypass is active)
        if (!bypassAllOtherChecks && directAimVectorCheckEnabled) {
            // Needs a previous break to compare against, so a player's first checked break is
            // skipped here.
            if (lastPlayerLocations.containsKey(playerUuid) && lastBlockLocations.containsKey(playerUuid)) {
                Location prevPlayerLoc = lastPlayerLocations.get(playerUuid);
                Location prevBlockLoc = lastBlockLocations.get(playerUuid);

                // Block locations are integer corners, so 1.5 admits face and edge neighbours
                // (distance 1 or about 1.41) but not corner neighbours (about 1.73); the world is
                // checked first because Location.distance throws across worlds.
                if (prevBlockLoc.getWorld().equals(player.getWorld()) && prevBlockLoc.distance(block.getLocation()) <= 1.5) { 
                    // The expected aim move is the step from the previous block center to this
                    // block center.
                    Vector expectedAimVector = block.getLocation().toVector().add(new Vector(0.5, 0.5, 0.5)).subtract(prevBlockLoc.toVector().add(new Vector(0.5, 0.5, 0.5))).normalize();
                    // The actual move is how far the eye travelled between the two breaks.
                    Vector actualMovementVector = player.getEyeLocation().toVector().subtract(prevPlayerLoc.toVector()).normalize();
                    double angleDeviation = Math.toDegrees(expectedAimVector.angle(actualMovementVector));
                    debugMessage(player.getName() + " direct aim deviation: " + String.format("%.2f", angleDeviation));
                    if (angleDeviation < directAimVectorThresholdDegrees) {
                        directAimViolationCounts.put(playerUuid, directAimViolationCounts.getOrDefault(playerUuid, 0) + 1);
                        // The counter is not reset after a violation, so every further aligned
                        // break adds 2 more levels.
                        if (directAimViolationCounts.get(playerUuid) >= directAimVectorConsecutiveBlocks) {
                            increaseViolationLevel(player, 2, "Direct Aim", "Maintained direct aim for " + directAimViolationCounts.get(playerUuid) + " consecutive blocks (threshold " + directAimVectorThresholdDegrees + " degrees).");
                            debugMessage(player.getName() + " direct aim violation: consecutive " + directAimViolationCounts.get(playerUuid));
                            event.setCancelled(true);
                        }
                    } else {
                        // Any unaligned break breaks the streak.
                        directAimViolationCounts.put(playerUuid, 0); 
                    }
                } else {
                    // A non-adjacent block or a different world also breaks the streak.
                    directAimViolationCounts.put(playerUuid, 0); 
                }
            }
        }

        // Area Break Check (data is cleared if a burst bypass is active)
        if (areaBreakCheckEnabled) {
            if (bypassAllOtherChecks) { 
                // Dropping the whole list means a burst starts the area count again from empty.
                areaBreakData.remove(playerUuid); 
                debugMessage(player.getName() + " Area Break data cleared due to burst bypass.");
            } else { 
                areaBreakData.computeIfAbsent(playerUuid, k -> new LinkedList<>()).add(new BlockBreakData(block.getLocation(), currentTime));
                // Entries older than the window are removed after this break is added, so the
                // count always includes the current break.
                areaBreakData.get(playerUuid).removeIf(data -> currentTime - data.timestamp > areaBreakTimeWindowMs);

                int blocksInRadius = 0;
                // Distances are taken from the player's position shifted by half a block on each
                // axis, not from the broken block.
                Location playerCenter = player.getLocation().add(0.5, 0.5, 0.5); 

                for (BlockBreakData data : areaBreakData.get(playerUuid)) {
                    // Skips entries from other worlds, because Location.distance throws across
                    // worlds.
                    if (data.location.getWorld().equals(playerCenter.getWorld()) && data.location.distance(playerCenter) <= areaBreakRadius) {
                        blocksInRadius++;
                    }
                }
                debugMessage(player.getName() + " blocks in area: " + blocksInRadius + " (max " + maxBlocksInArea + ")");
                // Strictly greater, so with the default 25, the 26th break within radius and
                // window is cancelled and adds 2.
                if (blocksInRadius > maxBlocksInArea) {
                    increaseViolationLevel(player, 2, "Area Break", "Broke " + blocksInRadius + " blocks in " + areaBreakRadius + " radius within " + areaBreakTimeWindowMs + "ms (max " + maxBlocksInArea + ").");
                    debugMessage(player.getName() + " area break violation: " + blocksInRadius + " blocks in radius " + areaBreakRadius);
                    event.setCancelled(true);
                }
            }
        }
        
        // Update last player and block locations
        lastPlayerLocations.put(playerUuid, player.getEyeLocation());
        // Stored only when no check returned early; these feed the direct-aim check on the next
        // break.
        lastBlockLocations.put(playerUuid, block.getLocation());
    }
    
    /**
     * Returns true for material names containing _ORE or ANCIENT_DEBRIS, for the seven listed
     * mineral blocks, and for names containing _LOG, _WOOD or _STEM; for example, OAK_LOG gives
     * true and STONE gives false.
     */
    private boolean isOreOrWood(Material material) {
        String name = material.name();
        if (name.contains("_ORE") || name.contains("ANCIENT_DEBRIS") || name.contains("NETHER_GOLD_ORE") ||
            material == Material.COAL_BLOCK || material == Material.IRON_BLOCK || material == Material.GOLD_BLOCK ||
            material == Material.DIAMOND_BLOCK || material == Material.EMERALD_BLOCK || material == Material.LAPIS_BLOCK ||
            material == Material.REDSTONE_BLOCK) {
            return true;
        }
        if (name.contains("_LOG") || name.contains("_WOOD") || name.contains("_STEM")) { 
            return true;
        }
        return false;
    }

    /**
     * Writes through the plugin logger only while debugMode is set, which setDebugMode can change
     * at runtime.
     */
    public void debugMessage(String message) {
        if (debugMode) {
            getLogger().info("[NukerAC] [DEBUG] " + message); 
        }
    }

    public String getBypassPermission() {
        return bypassPermission;
    }

    /**
     * Adds amount to the player's level, records and logs the violation, optionally posts it to
     * Discord, and then responds by threshold. The caller decides whether to cancel the break; the
     * cancel threshold only selects a message.
     */
    @SuppressWarnings("deprecation") 
    public void increaseViolationLevel(Player player, int amount, String violationType, String verboseMessage) {
        long currentVL = violationLevels.getOrDefault(player.getUniqueId(), 0L);
        long newVL = currentVL + amount; 
        // There is no upper bound, and only the decay task lowers the level.
        violationLevels.put(player.getUniqueId(), newVL);

        ViolationEntry newViolation = new ViolationEntry(violationType, System.currentTimeMillis(), newVL, verboseMessage);
        violationHistory.computeIfAbsent(player.getUniqueId(), k -> new LinkedList<>())
                        .add(newViolation);
        
        // Keep only the last 10 recent violations in memory
        if (violationHistory.get(player.getUniqueId()).size() > 10) { 
            // Caps the in-memory history at 10 entries by dropping the oldest.
            violationHistory.get(player.getUniqueId()).removeFirst();
        }

        // Log detailed violation to file
        logViolationToFile(player, newViolation);

        // Send Discord notification if enabled
        if (discordNotificationsEnabled && discordSender != null) {
            // The Discord post carries the same five newest entries as the log file, joined by
            // newlines.
            String playerIp = player.getAddress() != null ? player.getAddress().getAddress().getHostAddress() : "N/A";
            int playerPing = player.getPing(); 
            
            String historySummary = violationHistory.get(player.getUniqueId()).stream()
                                                     .skip(Math.max(0, violationHistory.get(player.getUniqueId()).size() - 5)) // Kirim 5 terakhir
                                                     .map(ViolationEntry::toShortString)
                                                     .collect(Collectors.joining("\n"));
            if (historySummary.isEmpty()) {
                historySummary = "No previous violations.";
            }

            discordSender.sendViolationNotification(
                    player.getName(),
                    player.getUniqueId().toString(),
                    playerIp,
                    newViolation.violationType,
                    newVL,
                    playerPing,
                    verboseMessage,
                    historySummary
            );
        }

        // Player notification and kick
        if (newVL >= kickViolationThreshold) {
            // With the defaults of 3, 10 and 13, a level going from 12 to 14 kicks, one going from
            // 9 to 10 sends the cancel message, and one going from 2 to 3 sends the warning.
            player.kickPlayer(msgKickReason.replace("%type%", violationType));
            debugMessage(player.getName() + " kicked for VL: " + newVL + " (Type: " + violationType + ")");
        } else if (newVL >= cancelViolationThreshold) {
            player.sendMessage(msgCancelViolation.replace("%type%", violationType));
            debugMessage(player.getName() + " violated (cancel): " + newVL + " (Type: " + violationType + ")");
        } else if (newVL >= warningViolationThreshold) {
            player.sendMessage(msgWarningViolation.replace("%type%", violationType));
            debugMessage(player.getName() + " violated (warning): " + newVL + " (Type: " + violationType + ")");
        }

        // Logic for staff notification
        if (newVL >= warningViolationThreshold) {
            // The inner tiers repeat the player-side order, so staff get the template that matches
            // the highest threshold reached.
            String staffMessageContent = ""; 
            if (newVL >= kickViolationThreshold) {
                staffMessageContent = msgStaffKickNotification
                                            .replace("%player%", player.getName())
                                            .replace("%type%", violationType)
                                            .replace("%level%", String.valueOf(newVL))
                                            .replace("%details%", verboseMessage);
            } else if (newVL >= cancelViolationThreshold) {
                staffMessageContent = msgStaffCancelNotification
                                            .replace("%player%", player.getName())
                                            .replace("%type%", violationType)
                                            .replace("%level%", String.valueOf(newVL))
                                            .replace("%details%", verboseMessage);
            } else if (newVL >= warningViolationThreshold) {
                staffMessageContent = msgStaffWarningNotification
                                            .replace("%player%", player.getName())
                                            .replace("%type%", violationType)
                                            .replace("%level%", String.valueOf(newVL))
                                            .replace("%details%", verboseMessage);
            }
            
            // Copied to a final local so the scheduled lambda can capture it.
            final String finalStaffMessage = staffMessageContent; 
            if (!finalStaffMessage.isEmpty()) {
                // Notify staff on the main server thread
                Bukkit.getScheduler().runTask(this, () -> {
                    for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                        // Only online players holding notifyPermission receive the staff message,
                        // sent on the next server tick.
                        if (onlinePlayer.hasPermission(notifyPermission)) { 
                            onlinePlayer.sendMessage(finalStaffMessage);
                        }
                    }
                });
            }
        }
    }

    // Overload without a verbose message
    public void increaseViolationLevel(Player player, int amount, String violationType) {
        // Fills in a placeholder detail so the log, Discord and staff messages always have text.
        increaseViolationLevel(player, amount, violationType, "No specific verbose message provided."); 
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Writes the new value back to config.yml at once, so it survives a restart or reload.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        config.set("anti-nuker.debug-mode", debugMode);
        saveConfig(); 
    }

    public void toggleDebugMode() {
        // Goes through setDebugMode, so toggling also persists.
        setDebugMode(!debugMode);
    }

    /**
     * One recorded break, the position and time that the area check counts and prunes.
     */
    private static class BlockBreakData {
        Location location;
        long timestamp;

        public BlockBreakData(Location location, long timestamp) {
            this.location = location;
            this.timestamp = timestamp;
        }
    }

    /**
     * reloadConfig must come first, so the getConfig call inside loadConfig returns the re-read
     * file. NukerLegit is updated in place, because the instance registered as a listener in
     * onEnable is the one receiving events, while the fastbreak checker and Discord sender are
     * rebuilt. Burst and area data are cleared, but violation levels and history are kept.
     */
    public void reloadPluginConfig() {
        reloadConfig(); 
        loadConfig();   
        loadLanguageFile(); 
        setupViolationsLog(); // Recreate log file if it was deleted
        fastbreakChecker = new FastBreakCheck(this, fastbreakToleranceMs, checkUnrecordedDamage, blockHardnessOverrides, defaultToolSpeeds, fixedBreakTimesMs, minExpectedBreakTimeMs);
        discordSender = new DiscordWebhookSender(getLogger(), discordWebhookUrl, discordNotificationsEnabled); 
        nukerLegitCheck.updateConfig(nukerLegitCheckEnabled, maxYawRotationVelocityDegreesPerMs, maxPitchRotationVelocityDegreesPerMs, minTimeBetweenBreaksMs);
        blocksBrokenInShortBurst.clear(); // Clear burst data on reload
        areaBreakData.clear(); // Clear area break data on reload
        getLogger().info("NukerACSpigot121 configuration reloaded."); 
    }
}
