// Stand-in for the Bukkit API (not the real one): a command declared in plugin.yml.
package org.bukkit.command;

import java.util.List;

public final class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the executor; when it returns false the sender gets the usage text. */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Unlike Bukkit, no permission check.
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }

    /** The completer's answer, or the default one when it has none. */
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Bukkit also tries an executor that completes.
        List<String> completions = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return completions != null ? completions : super.tabComplete(sender, alias, args);
    }
}
