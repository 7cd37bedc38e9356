/*
 * Handles the plugin's admin command. A base permission gates everything, then the first argument
 * is matched case-insensitively to toggle debug mode or reload the configuration, each behind its
 * own narrower permission. No argument or an unknown one prints the localized help lines instead.
 * Tab completion suggests only the subcommands the sender may run that match the typed prefix.
 * Every path returns true, so Bukkit never falls back to printing the command's usage text.
 */
package me.project.nukerACSpigot121.commands;

import java.util.ArrayList;
import java.util.List;

import me.project.nukerACSpigot121.NukerACSpigot121;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class NukerACCommand implements CommandExecutor, TabCompleter {

    private final NukerACSpigot121 plugin;

    public NukerACCommand(NukerACSpigot121 plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The base permission is checked before any subcommand, so a sender who holds only
        // "nukerac.command.reload" still gets the no-permission message.
        if (!sender.hasPermission("nukerac.command")) {
            sender.sendMessage(plugin.getLocalizedMessage("messages.no-permission"));
            return true;
        }

        if (args.length == 0) {
            // Help message using language file
            sender.sendMessage(plugin.getLocalizedMessage("messages.help-header"));
            sender.sendMessage(plugin.getLocalizedMessage("messages.help-debug"));
            sender.sendMessage(plugin.getLocalizedMessage("messages.help-reload"));
            sender.sendMessage(plugin.getLocalizedMessage("messages.help-footer"));
            return true;
        }

        // Lowercasing lets "RELOAD" and "Reload" reach the same case as "reload".
        switch (args[0].toLowerCase()) {
            case "debug":
                if (!sender.hasPermission("nukerac.command.debug")) {
                    sender.sendMessage(plugin.getLocalizedMessage("messages.no-permission"));
                    return true;
                }
                plugin.toggleDebugMode();
                // The state is read after toggling, so the message and the log line both report
                // the new mode.
                if (plugin.isDebugMode()) {
                    sender.sendMessage(plugin.getLocalizedMessage("messages.debug-toggled-on"));
                } else {
                    sender.sendMessage(plugin.getLocalizedMessage("messages.debug-toggled-off"));
                }
                plugin.getLogger().info(sender.getName() + " toggled debug mode " + (plugin.isDebugMode() ? "ON" : "OFF") + ".");
                break;
            case "reload":
                if (!sender.hasPermission("nukerac.command.reload")) {
                    sender.sendMessage(plugin.getLocalizedMessage("messages.no-permission"));
                    return true;
                }
                plugin.reloadPluginConfig();
                sender.sendMessage(plugin.getLocalizedMessage("messages.config-reloaded"));
                plugin.getLogger().info(sender.getName() + " reloaded Anti-Nuker configuration.");
                break;
            default:
                // An unknown subcommand gets an error line followed by the same four help lines as
                // an empty command.
                sender.sendMessage(plugin.getLocalizedMessage("messages.unknown-subcommand"));
                // Also send help message if unknown subcommand is given
                sender.sendMessage(plugin.getLocalizedMessage("messages.help-header"));
                sender.sendMessage(plugin.getLocalizedMessage("messages.help-debug"));
                sender.sendMessage(plugin.getLocalizedMessage("messages.help-reload"));
                sender.sendMessage(plugin.getLocalizedMessage("messages.help-footer"));
                break;
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument gets suggestions. For later arguments it returns null, and
        // Bukkit then falls back to its default completion.
        if (args.length == 1) {
            List<String> completions = new ArrayList<>();
            // Matching is case-insensitive and prefix-based: an empty argument gives both
            // commands, reload listed first, while "D" gives only debug.
            String partialArg = args[0].toLowerCase();

            if (sender.hasPermission("nukerac.command.reload") && "reload".startsWith(partialArg)) {
                completions.add("reload");
            }
            if (sender.hasPermission("nukerac.command.debug") && "debug".startsWith(partialArg)) {
                completions.add("debug");
            }
            return completions;
        }
        return null;
    }
}
