package me.project.nukerACSpigot121;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Flags block breaks whose head rotation since the player's previous accepted break is faster than
 * the configured yaw or pitch limit, and cancels those breaks.
 */
public class NukerLegit implements Listener {

    private final NukerACSpigot121 plugin;
    private final Logger logger;
    private boolean enabled;

    // Configured thresholds
    private double maxYawRotationVelocityDegreesPerMs; // Max degrees per millisecond for yaw
    private double maxPitchRotationVelocityDegreesPerMs; // Max degrees per millisecond for pitch
    private long minTimeBetweenBreaksMs; // Minimum ms between breaks to warrant a rotation check

    // Stores last break event data for each player
    private final Map<UUID, PlayerBreakData> playerBreakDataMap = new ConcurrentHashMap<>();

    // Inner class to hold data for each player's last block break
    private static class PlayerBreakData {
        /**
         * Baseline for the next comparison. It is replaced only by a break that is not cancelled
         * here.
         */
        long lastBreakTimestamp;
        float lastYaw;
        float lastPitch;
        Location lastBrokenBlockLocation;

        public PlayerBreakData(long lastBreakTimestamp, float lastYaw, float lastPitch, Location lastBrokenBlockLocation) {
            this.lastBreakTimestamp = lastBreakTimestamp;
            this.lastYaw = lastYaw;
            this.lastPitch = lastPitch;
            this.lastBrokenBlockLocation = lastBrokenBlockLocation;
        }
    }

    public NukerLegit(NukerACSpigot121 plugin, boolean enabled, double maxYawRotationVelocityDegreesPerMs, double maxPitchRotationVelocityDegreesPerMs, long minTimeBetweenBreaksMs) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
        this.enabled = enabled;
        this.maxYawRotationVelocityDegreesPerMs = maxYawRotationVelocityDegreesPerMs;
        this.maxPitchRotationVelocityDegreesPerMs = maxPitchRotationVelocityDegreesPerMs;
        this.minTimeBetweenBreaksMs = minTimeBetweenBreaksMs;
        logger.info("[NukerLegit] Initialized with enabled: " + enabled + ", Yaw Velocity: " + maxYawRotationVelocityDegreesPerMs + ", Pitch Velocity: " + maxPitchRotationVelocityDegreesPerMs + ", Min Time: " + minTimeBetweenBreaksMs + "ms");
    }

    /**
     * New limits apply from the next break event on.
     */
    public void updateConfig(boolean enabled, double maxYawRotationVelocityDegreesPerMs, double maxPitchRotationVelocityDegreesPerMs, long minTimeBetweenBreaksMs) {
        this.enabled = enabled;
        this.maxYawRotationVelocityDegreesPerMs = maxYawRotationVelocityDegreesPerMs;
        this.maxPitchRotationVelocityDegreesPerMs = maxPitchRotationVelocityDegreesPerMs;
        this.minTimeBetweenBreaksMs = minTimeBetweenBreaksMs;
        logger.info("[NukerLegit] Config updated to enabled: " + enabled + ", Yaw Velocity: " + maxYawRotationVelocityDegreesPerMs + ", Pitch Velocity: " + maxPitchRotationVelocityDegreesPerMs + ", Min Time: " + minTimeBetweenBreaksMs + "ms");
        // Dropping baselines means that re-enabling compares no break against one made before the
        // pause.
        if (!enabled) {
            playerBreakDataMap.clear(); // Clear data if disabled
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (!enabled) return;

        Player player = event.getPlayer();
        UUID playerUuid = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        // Skip for players with bypass permission or in Creative/Adventure mode
        if (player.hasPermission(plugin.getBypassPermission()) || player.getGameMode().equals(GameMode.CREATIVE) || player.getGameMode().equals(GameMode.ADVENTURE)) {
            // Returning here also leaves any stored baseline untouched, so an exempt player's next
            // checked break is measured against an older break.
            return;
        }

        // Get current player's exact look direction
        Location currentLookLocation = player.getEyeLocation();
        float currentYaw = currentLookLocation.getYaw();
        float currentPitch = currentLookLocation.getPitch();

        // A player's first break after joining, or after a reset, only records a baseline.
        if (playerBreakDataMap.containsKey(playerUuid)) {
            PlayerBreakData lastData = playerBreakDataMap.get(playerUuid);

            // Wall-clock milliseconds, so the gap also includes any time the player spent not
            // breaking.
            long timeDifference = currentTime - lastData.lastBreakTimestamp;

            // Only check rotation if enough time has passed between breaks
            if (timeDifference >= minTimeBetweenBreaksMs) {
                // Both changes are absolute and at most 180, so the direction of rotation does not
                // matter.
                float yawChange = calculateAngleDifference(lastData.lastYaw, currentYaw);
                float pitchChange = calculateAngleDifference(lastData.lastPitch, currentPitch);

                // Calculate rotation velocity (degrees per millisecond)
                // Handle potential division by zero if timeDifference is 0, though minTimeBetweenBreaksMs helps prevent this.
                double yawVelocity = (timeDifference > 0) ? (yawChange / timeDifference) : 0;
                // Example: a 90 degree yaw change over 100 ms gives 0.9 deg/ms.
                double pitchVelocity = (timeDifference > 0) ? (pitchChange / timeDifference) : 0;

                // Debug output to help fine-tune config
                plugin.debugMessage("NukerLegit: Player " + player.getName() + " broke block. Time since last break: " + timeDifference + "ms. Yaw change: " + String.format("%.2f", yawChange) + " degrees. Pitch change: " + String.format("%.2f", pitchChange) + " degrees. Yaw Velocity: " + String.format("%.4f", yawVelocity) + " deg/ms. Pitch Velocity: " + String.format("%.4f", pitchVelocity) + " deg/ms.");

                // Yaw is tested first, so a break over both limits records only the yaw violation.
                if (yawVelocity > maxYawRotationVelocityDegreesPerMs) {
                    plugin.increaseViolationLevel(player, 1, "LegitNuker (Yaw)", "Unnatural yaw rotation velocity: " + String.format("%.4f", yawVelocity) + " deg/ms (max " + maxYawRotationVelocityDegreesPerMs + ").");
                    event.setCancelled(true);
                    // Returning skips the store below, so the next break is still compared with
                    // the last accepted break.
                    return;
                } else if (pitchVelocity > maxPitchRotationVelocityDegreesPerMs) {
                    plugin.increaseViolationLevel(player, 1, "LegitNuker (Pitch)", "Unnatural pitch rotation velocity: " + String.format("%.4f", pitchVelocity) + " deg/ms (max " + maxPitchRotationVelocityDegreesPerMs + ").");
                    event.setCancelled(true);
                    return;
                }
            } else {
                 // The baseline is still refreshed below, so a run of quick breaks keeps moving it
                 // forward.
                 plugin.debugMessage("NukerLegit: Player " + player.getName() + " broke too fast (" + timeDifference + "ms). Skipping detailed rotation check.");
            }
        }

        // Store current data for next check
        playerBreakDataMap.put(playerUuid, new PlayerBreakData(currentTime, currentYaw, currentPitch, event.getBlock().getLocation()));
    }

    /**
     * Calculates the minimal angle difference between two angles, correctly handling wrap-around (0-360 degrees).
     * @param oldAngle The previous angle in degrees.
     * @param newAngle The current angle in degrees.
     * @return The minimal angle difference in degrees (0-180).
     */
    private float calculateAngleDifference(float oldAngle, float newAngle) {
        // Example: 350 and 10 give 340, which is folded to 20.
        float diff = Math.abs(newAngle - oldAngle);
        if (diff > 180.0f) {
            diff = 360.0f - diff;
        }
        return diff;
    }
}
