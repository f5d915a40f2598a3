/*
 * Drives the plug-in end to end through the stub server, with a fresh Server and temporary plugins
 * folder per test. Before each test the plug-in is loaded and enabled, so config.yml exists before
 * any test reads it. Tests fire click events through the plug-in manager and send command lines
 * and completion requests as the console or as Player stubs holding chosen nodes. They then read
 * back world drops, block ages, collected messages and the config file's text. Two helpers rewrite
 * config.yml behind the plug-in's back, so the text afterwards shows what a command or disable
 * wrote.
 */
package com.evbenor;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in as the stand-in server does, with its data folder in a temporary directory. */
class SimplyFarmingTest {
    /**
     * JUnit makes a new temporary directory for each test; it serves as the plugins folder, so the
     * data folder is SimplyFarming beneath it.
     */
    @TempDir
    File plugins;
    private final Server server = new Server();
    private final List<String> replies = new ArrayList<>();
    /**
     * The console stub has the single method sendMessage, so every console reply lands in replies
     * in order.
     */
    private final ConsoleCommandSender console = replies::add;
    /**
     * The Player stub matches node strings exactly, so hasPermission is true only for the literal
     * simplyfarming.*.
     */
    private final Player farmer = new Player(GameMode.SURVIVAL, "simplyfarming.*");
    /**
     * Holds no node, so hasPermission is false for every node.
     */
    private final Player nobody = new Player(GameMode.SURVIVAL);
    private JavaPlugin plugin;
    private Path config;

    @BeforeEach
    void enable() throws Exception {
        // Each test starts from a newly created and enabled plug-in.
        plugin = server.load(plugins);
        config = plugins.toPath().resolve("SimplyFarming/config.yml");
    }

    private PlayerInteractEvent click(Player player, Action action, ItemStack item, Block block) throws Exception {
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, item, block);
        server.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * Each call makes a new World, so its drop list holds only what this one click dropped.
     */
    private Block crop(Material type, int age) {
        return new Block(new Location(new World(), 0, 64, 0), type, age);
    }

    private static int age(Block block) {
        return ((Ageable) block.getBlockData()).getAge();
    }

    /**
     * The \w+ matches whatever word follows the key, so true becomes false or back; the running
     * plug-in is not told of the change.
     */
    private void setFlagOnDisk(String value) throws Exception {
        Files.writeString(config, Files.readString(config).replaceFirst("use-permission-nodes: \\w+", "use-permission-nodes: " + value));
    }

    /**
     * Changes text that only a reload would read, so a later check for edited shows whether a
     * write kept the file's other content.
     */
    private void editReloadMessageOnDisk() throws Exception {
        Files.writeString(config, Files.readString(config).replace("reloaded successfully", "edited"));
    }

    @Test
    void enableWritesTheDefaultConfigAndRegistersTheCommand() throws Exception {
        assertTrue(Files.readString(config).contains("use-permission-nodes: true"));
        server.dispatchCommand(console, "simplyfarming use-permission-nodes");
        assertEquals(List.of("§cMissing argument! §fUsage: /simplyfarming use-permission-nodes (true/false)"), replies);
    }

    @Test
    void rightClickOnAFullyGrownCropReplantsItAndDropsItsItems() throws Exception {
        Block wheat = crop(WHEAT, 7);
        // Cancelling shows the plug-in took the click; the block keeps its type but drops back to
        // age 0.
        assertTrue(click(farmer, Action.RIGHT_CLICK_BLOCK, null, wheat).isCancelled());
        assertEquals(WHEAT, wheat.getType());
        assertEquals(0, age(wheat));
        // Drops are checked in order: seeds first, then the wheat.
        assertEquals(List.of(WHEAT_SEEDS, WHEAT), wheat.getWorld().drops.stream().map(ItemStack::getType).toList());
    }

    @Test
    void reloadAppliesTheFileAsEditedOnDisk() throws Exception {
        setFlagOnDisk("false");
        server.dispatchCommand(console, "simplyfarming reload");
        assertEquals(List.of("[SimplyFarming] §aConfiguration reloaded successfully."), replies);
        Block carrots = crop(CARROTS, 7);
        // This player has no node, so drops appear only because the reloaded flag, false, turned
        // the permission check off.
        click(nobody, Action.RIGHT_CLICK_BLOCK, null, carrots);
        assertFalse(carrots.getWorld().drops.isEmpty());
    }

    @Test
    void togglingPermissionNodesOffSavesItAndLetsAnyoneHarvest() throws Exception {
        editReloadMessageOnDisk();
        server.dispatchCommand(console, "simplyfarming use-permission-nodes false");
        assertEquals(List.of("[SimplyFarming] use-permission-nodes set to §cfalse"), replies);
        assertTrue(Files.readString(config).contains("use-permission-nodes: false"));
        // The on-disk edit survived the toggle, so the command did not write an older in-memory
        // copy of the rest over it.
        assertTrue(Files.readString(config).contains("edited"));
        Block potatoes = crop(POTATOES, 7);
        click(nobody, Action.RIGHT_CLICK_BLOCK, null, potatoes);
        assertEquals(0, age(potatoes));
    }

    @Test
    void consoleCompletionsAreFilteredByWhatIsTyped() {
        // RE matches reload, so the filter ignores case.
        assertEquals(List.of("reload"), server.tabComplete(console, "simplyfarming RE"));
        assertEquals(List.of("false"), server.tabComplete(console, "simplyfarming use-permission-nodes f"));
    }

    @Test
    void disableWritesTheFlagBackForThisPluginOnly() throws Exception {
        setFlagOnDisk("false");
        // The event names another, anonymous plug-in, and the file keeps false.
        server.getPluginManager().callEvent(new PluginDisableEvent(new JavaPlugin() { }));
        assertTrue(Files.readString(config).contains("use-permission-nodes: false"));
        // Called directly, onDisable writes the in-memory flag, still true from enable, over the
        // file.
        plugin.onDisable();
        assertTrue(Files.readString(config).contains("use-permission-nodes: true"));
        setFlagOnDisk("false");
        editReloadMessageOnDisk();
        // For this plug-in's own disable event the flag returns to true while edited stays, so the
        // rest of the file is left as edited.
        server.getPluginManager().callEvent(new PluginDisableEvent(plugin));
        assertTrue(Files.readString(config).contains("use-permission-nodes: true"));
        assertTrue(Files.readString(config).contains("edited"));
    }

    @Test
    void eachCropDropsWithinItsRangesAndFortuneRaisesTheUpperBound() throws Exception {
        ItemStack fortune = new ItemStack(CARROT);
        fortune.addEnchantment(Enchantment.LOOT_BONUS_BLOCKS, 3);
        Map<Material, List<Material>> dropsOf = Map.of(WHEAT, List.of(WHEAT_SEEDS, WHEAT), BEETROOTS, List.of(BEETROOT_SEEDS, BEETROOT),
                CARROTS, List.of(CARROT), POTATOES, List.of(POTATO), NETHER_WART, List.of(NETHER_WART));
        for (Material type : dropsOf.keySet()) {
            // Each crop is harvested 200 times bare-handed (null item) and 200 times with Fortune
            // III, on a fresh block and world every time.
            for (ItemStack item : new ItemStack[] {null, fortune}) {
                int most = 0;
                for (int i = 0; i < 200; i++) {
                    List<ItemStack> drops = click(farmer, Action.RIGHT_CLICK_BLOCK, item, crop(type, type.maximumAge)).getClickedBlock().getWorld().drops;
                    assertEquals(dropsOf.get(type), drops.stream().map(ItemStack::getType).toList());
                    int amount = drops.get(0).getAmount();
                    // The first drop varies: at least 1 (2 for nether wart), at most 4 bare-handed
                    // or 7 with Fortune; for wheat and beetroots it is the seeds, and any further
                    // drop must be exactly 1.
                    assertTrue(amount >= (type == NETHER_WART ? 2 : 1) && amount <= (item == null ? 4 : 7), type + ": " + amount);
                    drops.stream().skip(1).forEach(extra -> assertEquals(1, extra.getAmount()));
                    most = Math.max(most, amount);
                }
                // Bare hands must never exceed 4 and Fortune must exceed 4 at least once in 200
                // tries, so Fortune is shown to raise the amount.
                assertEquals(item != null, most > 4, type + (item == null ? "" : " with Fortune"));
            }
        }
    }

    @Test
    void youngCropsOtherBlocksLeftClicksAndCreativePlayersGetNothing() throws Exception {
        Block young = crop(WHEAT, 6);
        // Age 6 is below wheat's maximum of 7, so the click is not taken.
        assertFalse(click(farmer, Action.RIGHT_CLICK_BLOCK, null, young).isCancelled());
        Block air = crop(AIR, 0);
        click(farmer, Action.RIGHT_CLICK_BLOCK, null, air);
        // A mature ageable block that is not one of the crops.
        Block berries = new Block(new Location(new World(), 0, 64, 0), CARROT, 0) {
            @Override
            public BlockData getBlockData() {
                // Age equals its maximum, so only the block type, CARROT, keeps it from being
                // harvested.
                return new Ageable(3, 3);
            }
        };
        assertFalse(click(farmer, Action.RIGHT_CLICK_BLOCK, null, berries).isCancelled());
        Block leftClicked = crop(WHEAT, 7);
        assertFalse(click(farmer, Action.LEFT_CLICK_BLOCK, null, leftClicked).isCancelled());
        Block creative = crop(BEETROOTS, 3);
        // Creative mode is refused even with the wildcard node.
        assertFalse(click(new Player(GameMode.CREATIVE, "simplyfarming.*"), Action.RIGHT_CLICK_BLOCK, null, creative).isCancelled());
        for (Block block : List.of(young, air, berries, leftClicked, creative)) {
            assertTrue(block.getWorld().drops.isEmpty());
        }
        // Each getBlockData call builds new data from the block, so these ages prove the blocks
        // themselves were left unchanged.
        assertEquals(6, age(young));
        assertEquals(3, age(creative));
    }

    @Test
    void withPermissionNodesOnAPlayerNeedsANodeAndAPerCropNodeIsEnough() throws Exception {
        Block wart = crop(NETHER_WART, 3);
        // Nodes are on by default, so a player without one is refused and the click stays
        // uncancelled.
        assertFalse(click(nobody, Action.RIGHT_CLICK_BLOCK, null, wart).isCancelled());
        assertTrue(wart.getWorld().drops.isEmpty());
        // A node for this crop alone is enough; its last part is the material name in lower case.
        click(new Player(GameMode.SURVIVAL, "simplyfarming.replant.nether_wart"), Action.RIGHT_CLICK_BLOCK, null, wart);
        assertEquals(0, age(wart));
    }

    @Test
    void playerCommandsNeedTheirNodeAndUnknownSubcommandsGetTheUsage() throws Exception {
        Player reloader = new Player(GameMode.SURVIVAL, "simplyfarming.reload");
        server.dispatchCommand(reloader, "simplyfarming reload");
        assertEquals(List.of("[SimplyFarming] §aConfiguration reloaded successfully."), reloader.messages);
        setFlagOnDisk("false");
        editReloadMessageOnDisk();
        Player toggler = new Player(GameMode.SURVIVAL, "simplyfarming.toggle.permission-nodes");
        // TRUE in capitals is accepted, and the reply shows true in green.
        server.dispatchCommand(toggler, "simplyfarming use-permission-nodes TRUE");
        assertEquals(List.of("[SimplyFarming] use-permission-nodes set to §atrue"), toggler.messages);
        // The file held false plus an edit; afterwards it holds true and still the edit.
        assertTrue(Files.readString(config).contains("use-permission-nodes: true") && Files.readString(config).contains("edited"));
        server.dispatchCommand(nobody, "simplyfarming reload");
        // Without simplyfarming.reload a player gets a denial rather than the reload.
        assertEquals(List.of("§cYou do not have permission to use this command."), nobody.messages);
        server.dispatchCommand(console, "simplyfarming nonsense");
        // An unknown subcommand gets this usage line as the only reply.
        assertEquals(List.of("/simplyfarming <reload|use-permission-nodes <true|false>>"), replies);
    }

    @Test
    void playersWithANodeGetEveryCompletionAndOthersNone() {
        // For a player with a node the typed x filters nothing out, unlike the console's filtered
        // completions.
        assertEquals(List.of("reload", "use-permission-nodes"), server.tabComplete(farmer, "simplyfarming x"));
        // A player without a node gets an empty list even for an empty word.
        assertEquals(List.of(), server.tabComplete(nobody, "simplyfarming "));
    }
}
