package com.evbenor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.RemoteConsoleCommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class SimplyFarming extends JavaPlugin implements TabExecutor, Listener {

    private boolean usePermissionNodes = true;

    @Override
    public void onEnable() {
        loadConfig();
        // Register plugin commands and event listeners
        getServer().getPluginManager().registerEvents(this, this);
        // requireNonNull makes enabling fail fast if the command is not declared in plugin.yml,
        // instead of a later NullPointerException.
        Objects.requireNonNull(getCommand("simplyfarming")).setExecutor(this);
        // Set the TabCompleter for the main command
        Objects.requireNonNull(getCommand("simplyfarming")).setTabCompleter(this);
    }

    @Override
    public void onDisable() {
        // Save the configuration before the plugin is disabled
        savePluginConfig();
    }

    // Load the plugin's configuration file
    private void loadConfig() {
        saveDefaultConfig(); // Ensure the configuration file is available
        reloadConfig();
        FileConfiguration config = getConfig();
        // A missing key reads as false, so permission checks are off unless the file sets this.
        usePermissionNodes = config.getBoolean("use-permission-nodes");
    }

    public void savePluginConfig() {
        // Save the current configuration before the plugin is disabled, re-read first so edits
        // made to the file while the server runs are kept
        reloadConfig();
        FileConfiguration config = getConfig();
        // Writes the in-memory flag back so a value changed at runtime survives the save below.
        config.set("use-permission-nodes", usePermissionNodes);
        saveConfig();
    }

    // Event handler to reload the configuration when the plugin is disabled
    @EventHandler
    public void onPluginReload(PluginDisableEvent event) {
        // Identity check: every plugin's disable fires this event, and only this plugin's own
        // should save.
        if (event.getPlugin() == this) {
            savePluginConfig();
            loadConfig();
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        Player player = event.getPlayer();

        if (event.getAction() == Action.RIGHT_CLICK_BLOCK && block != null && isFullyGrownCrop(block)) {
            // Any one of the wildcard, replant wildcard or per-crop node passes, e.g.
            // "simplyfarming.replant.wheat" for WHEAT.
            if (usePermissionNodes &&
                    !player.hasPermission("simplyfarming.*") &&
                    !player.hasPermission("simplyfarming.replant.*") &&
                    !player.hasPermission("simplyfarming.replant." + block.getType().toString().toLowerCase())) {
                return; // Player doesn't have permission, don't proceed
            }

            Material cropType = block.getType();
            // Carrot, potato and nether wart amounts are random per call, so this count can differ
            // from the amounts dropped below.
            ItemStack cropItem = new ItemStack(cropType, getNormalDropAmount(cropType));

            if (block.getType() != Material.AIR) {
                // Check if the player is in creative or spectator mode
                if (player.getGameMode().equals(org.bukkit.GameMode.CREATIVE) ||
                        player.getGameMode().equals(org.bukkit.GameMode.SPECTATOR)) {
                    // Do not replant the crop in creative or spectator mode
                    return;
                }

                // Cancelled only when the crop is harvested, so other clicks keep their normal interaction.
                event.setCancelled(true);

                // A fresh Random per click; the amounts below draw from it, not from
                // getNormalDropAmount.
                Random random = new Random();
                ItemStack item = event.getItem(); // Check the held item
                BlockData blockData = block.getBlockData();

                // Determine the appropriate seed item based on the crop type
                if (cropItem.getType() == Material.WHEAT || cropItem.getType() == Material.BEETROOTS
                        || cropType == Material.CARROTS || cropType == Material.POTATOES) {
                    // Carrots and potatoes map to themselves here, so their only drop is this
                    // "seed" stack.
                    Material seedMaterial = getSeedMaterial(cropType);

                    if (seedMaterial != null) {
                        // Replant the crop by resetting the block to its fresh state
                        block.setType(cropType);
                        // nextInt(5) gives 0..4 and the max turns 0 into 1, so 1 comes up 2 times
                        // in 5 and 2, 3, 4 once each.
                        int seedAmount = Math.max(1, random.nextInt(5)); // Random number of seeds/items

                        // Check for Fortune enchantment and adjust the seed amount
                        if (item != null && item.containsEnchantment(Enchantment.LOOT_BONUS_BLOCKS)) {
                            // Fortune only adds seeds on about 4 of 7 clicks; then it adds
                            // 0..level, e.g. Fortune III adds 0 to 3.
                            if (random.nextDouble() <= 0.5714286) {
                                int fortuneLevel = item.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS);
                                int extraSeeds = random.nextInt(fortuneLevel + 1);
                                seedAmount += extraSeeds;
                            }
                        }

                        // Seeds drop before the crop item, and both fall at the block's location
                        // with the natural scatter.
                        block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(seedMaterial, seedAmount));

                        // Drop the crop item
                        if (cropItem.getType() == Material.WHEAT) {
                            // Wheat and beetroot add one crop item on top of the seeds; carrots
                            // and potatoes add nothing here.
                            block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(cropItem.getType()));
                        } else if (cropItem.getType() == Material.BEETROOTS) {
                            block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(Material.BEETROOT));
                        }
                    }
                } else if (cropType == Material.NETHER_WART) {
                    block.setType(Material.NETHER_WART); // Replant the Nether Wart
                    // Randomize the number of Nether Warts dropped, with a minimum of 2
                    int seedAmount = Math.max(2, random.nextInt(5));

                    // Check for Fortune enchantment and adjust the seed amount
                    if (item != null && item.containsEnchantment(Enchantment.LOOT_BONUS_BLOCKS)) {
                        // Unlike seeds above, nether wart gets the Fortune bonus on every click,
                        // 0..level extra.
                        int fortuneLevel = item.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS);
                        int extraSeeds = random.nextInt(fortuneLevel + 1);
                        seedAmount += extraSeeds;
                    }

                    // Drop the Nether Wart item
                    block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(Material.NETHER_WART, seedAmount));
                }

                // blockData was read before setType above, so this ageable belongs to that earlier
                // snapshot.
                if (blockData instanceof Ageable ageable) {
                    ageable.setAge(0);
                }
            }
        }
    }

    // Check if a crop is fully grown
    private boolean isFullyGrownCrop(Block block) {
        BlockData blockData = block.getBlockData();
        if (blockData instanceof Ageable ageable) {
            // Only a crop with a seed at its maximum age counts; any other or younger ageable block
            // is left to normal handling.
            return ageable.getAge() == ageable.getMaximumAge() && getSeedMaterial(block.getType()) != null;
        }
        // Non-ageable blocks never count as crops, so the interact handler ignores them.
        return false;
    }

    // Get the normal drop amount for different crops
    private int getNormalDropAmount(Material cropType) {
        // Only the listed crops are handled; any other material gives 0.
        return switch (cropType) {
            case WHEAT, BEETROOTS -> 1;
            case CARROTS, POTATOES -> Math.max(1, new Random().nextInt(5)); // Random number between 1 and 4
            case NETHER_WART -> 2 + new Random().nextInt(3); // Drop between 2 and 4 items for Nether Wart
            default -> 0;
        };
    }

    // Get the appropriate seed material for planting based on the crop type
    private Material getSeedMaterial(Material cropType) {
        // A null result for an unknown crop makes the caller skip replanting.
        return switch (cropType) {
            case WHEAT -> Material.WHEAT_SEEDS;
            case BEETROOTS -> Material.BEETROOT_SEEDS;
            case CARROTS -> Material.CARROT;
            case POTATOES -> Material.POTATO;
            case NETHER_WART -> Material.NETHER_WART;
            default -> null;
        };
    }

    private final Logger logger = getLogger();

    /**
     * Players and the console take separate branches; the console needs no permission.
     */
    public boolean onCommand(@NotNull CommandSender sender, Command command, @NotNull String label, String[] args) {
        if (command.getName().equalsIgnoreCase("simplyfarming")) {
            FileConfiguration config = getConfig();
            if (sender instanceof Player player) {
                // Reload needs exactly one argument; "reload extra" falls through to the toggle
                // check.
                if ((player.hasPermission("simplyfarming.*") || player.hasPermission("simplyfarming.reload")) && args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                    // The player has permission and used the reload command
                    reloadConfig();
                    loadConfig(); // Apply the loaded configuration.
                    String configReloadMessage = config.getString("messages.config-reload", "[SimplyFarming] &aConfiguration reloaded successfully.");
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', configReloadMessage));
                    return true;
                } else if (player.hasPermission("simplyfarming.*") || player.hasPermission("simplyfarming.toggle.permission-nodes")) {
                    if (args.length > 0 && args[0].equalsIgnoreCase("use-permission-nodes")) {
                        if (args.length > 1) {
                            // parseBoolean is true only for "true" in any case; any other word
                            // sets false.
                            boolean usePermissionNodes = Boolean.parseBoolean(args[1]);
                            reloadConfig(); // Re-read, so edits made to the file since the last load are kept.
                            config = getConfig();
                            config.set("use-permission-nodes", usePermissionNodes);
                            // Saved before reloading, so the value read back by loadConfig is the
                            // one just written.
                            saveConfig();
                            reloadConfig();
                            loadConfig(); // Apply the loaded configuration.

                            // The reply appends a coloured true or false after the configured
                            // text.
                            String togglePermissionNodesMessage = config.getString("messages.toggle-permission-nodes",
                                    "[SimplyFarming] use-permission-nodes set to " + usePermissionNodes);
                            if (usePermissionNodes) {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', togglePermissionNodesMessage + ChatColor.GREEN + "true"));
                            } else {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', togglePermissionNodesMessage + ChatColor.RED + "false"));
                            }
                        } else {
                            String missingArgumentMessage = config.getString("messages.missing-argument",
                                    "&cMissing argument! &fUsage: /simplyfarming use-permission-nodes (true/false)");
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', missingArgumentMessage));
                        }
                        // A permitted player with an unknown subcommand falls past here and gets
                        // false.
                        return true;
                    }
                } else {
                    // Send a message if the player doesn't have permission to use the command
                    String noPermissionMessage = config.getString("messages.command-no-permission",
                            "&cYou do not have permission to use this command.");
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermissionMessage));
                    return true;
                }
            } else {
                // Code for the console to handle the command
                if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                    // Reload command for the console
                    reloadConfig();
                    loadConfig(); // Apply the loaded configuration.
                    // config was fetched before reloadConfig, so the message comes from that
                    // earlier instance.
                    String configReloadMessage = config.getString("messages.config-reload", "[SimplyFarming] &aConfiguration reloaded successfully.");
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', configReloadMessage));
                    return true;
                } else if (args.length > 0 && args[0].equalsIgnoreCase("use-permission-nodes")) {
                    if (args.length > 1) {
                        boolean usePermissionNodes = Boolean.parseBoolean(args[1]);
                        reloadConfig(); // Re-read, so edits made to the file since the last load are kept.
                        config = getConfig();
                        config.set("use-permission-nodes", usePermissionNodes);
                        saveConfig();
                        reloadConfig();
                        loadConfig(); // Apply the loaded configuration.

                        String togglePermissionNodesMessage = config.getString("messages.toggle-permission-nodes",
                                "[SimplyFarming] use-permission-nodes set to " + usePermissionNodes);
                        if (usePermissionNodes) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', togglePermissionNodesMessage + ChatColor.GREEN + "true"));
                        } else {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', togglePermissionNodesMessage + ChatColor.RED + "false"));
                        }
                    } else {
                        String missingArgumentMessage = config.getString("messages.missing-argument",
                                "&cMissing argument! &fUsage: /simplyfarming use-permission-nodes (true/false)");
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', missingArgumentMessage));
                    }
                    return true;
                }
            }
        }
        // Returning false makes the server print the command's usage text.
        return false;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, Command command, @NotNull String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (command.getName().equalsIgnoreCase("simplyfarming")) {
            // Console senders get completions filtered by what they have typed so far.
            if (sender instanceof ConsoleCommandSender || sender instanceof RemoteConsoleCommandSender) {
                // The sender is the console or remote console.
                if (args.length == 1) {
                    // Lower-cased so "RE" still matches "reload".
                    String arg = args[0].toLowerCase();
                    if ("reload".startsWith(arg)) {
                        completions.add("reload");
                    }
                    if ("use-permission-nodes".startsWith(arg)) {
                        completions.add("use-permission-nodes");
                    }
                } else if (args.length == 2 && args[0].equalsIgnoreCase("use-permission-nodes")) {
                    String arg = args[1].toLowerCase();
                    if ("true".startsWith(arg)) {
                        completions.add("true");
                    }
                    if ("false".startsWith(arg)) {
                        completions.add("false");
                    }
                }
            } else if (sender instanceof Player player) {
                // The sender is a player.
                if (player.hasPermission("simplyfarming.*") || player.hasPermission("simplyfarming.toggle.permission-nodes") || player.hasPermission("simplyfarming.reload")) {
                    // Player completions are not filtered by the typed prefix.
                    if (args.length == 1) {
                        completions.add("reload");
                        completions.add("use-permission-nodes");
                    } else if (args.length == 2 && args[0].equalsIgnoreCase("use-permission-nodes")) {
                        completions.add("true");
                        completions.add("false");
                    }
                }
            }
        }
        // An empty list means no suggestions, not the default player-name list.
        return completions;
    }

}
