package io.renvovex.client;

import io.renvovex.client.chests.ChestTracker;
import io.renvovex.core.library.SchematicLibrary;
import io.renvovex.core.model.Box;
import io.renvovex.core.placement.Placement;
import io.renvovex.core.sync.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Opt-in promo screenshot runner (RENVOVEX_PROMO=1).
 *
 * <p>In a singleplayer world it flattens a grass pad beside the player, places the showcase
 * schematic partly built with a few wrong blocks, stocks a chest, then steps through a list of
 * scenes and screens and takes a screenshot of each. Afterwards it restores the player's
 * position, game mode and ghost distance and unloads the build.
 */
final class PromoShots {

    static final boolean ENABLED = "1".equals(System.getenv("RENVOVEX_PROMO"));
    /** When set, after setup hold the build view in-game instead of walking the scenes. */
    private static final boolean HOLD = "1".equals(System.getenv("RENVOVEX_PROMO_HOLD"));
    /** When set, walk the close-up hero scenes instead of the regular showcase. */
    private static final boolean HERO = "1".equals(System.getenv("RENVOVEX_PROMO_HERO"));
    /** Ticks of settling before each screenshot, so the UI has drawn. */
    private static final int WAIT = 40;

    /**
     * The tick counter runs from the first enabled tick. stageStart records the tick the current
     * stage began, and index points into scenes().
     */
    private static int ticks;
    private static int index;
    private static int stageStart;

    private enum Stage { WAIT_WORLD, SETUP_WAIT, SCENE_SETUP, SCENE_WAIT, SCENE_SHOT, SETTLE, CLEANUP, DONE, HOLD }

    /**
     * One shot: put the player in the scene ({@code setup}), open the screen it's about,
     * wait for the UI to settle, screenshot, then run {@code after} (to undo anything).
     */
    private record Scene(String name, BiConsumer<Minecraft, IntegratedServer> setup,
                         Supplier<Screen> screen, int waitTicks, Runnable after) {
        /**
         * These shortcuts use the default WAIT and no after-action; the first one also has no
         * screen.
         */
        Scene(String name, BiConsumer<Minecraft, IntegratedServer> setup) { this(name, setup, null, WAIT, null); }
        Scene(String name, BiConsumer<Minecraft, IntegratedServer> setup, Supplier<Screen> screen) {
            this(name, setup, screen, WAIT, null);
        }
    }

    private static int quitAt = -1;
    private static Stage stage = Stage.WAIT_WORLD;

    private static boolean failed;
    private static boolean chestLinked;
    private static boolean editSent;
    private static boolean guiHiddenByUs;

    // The player's pre-shoot state, restored at the end.
    private static Vec3 home;
    private static float homeYaw, homePitch;
    private static GameType savedMode;

    private static Box box;            // the placed structure's world bounds
    /**
     * The "about 45%" comes from the 0.45 cutoff applied in setup.
     */
    private static int topY;           // first level left unbuilt (about 45% of the blocks lie below it)
    private static int midLevel;       // a representative mid level for the SINGLE-layer shot
    private static BlockPos chestPos;
    /** The positions seeded with wrong blocks. */
    private static final List<BlockPos> WRONG_POS = new ArrayList<>();
    /** Sample position of the most common block in the unbuilt levels. */
    private static BlockPos helperPos;
    /** That block's item, held in the material-helper and inside shots. */
    private static Item helperItem;
    private static int savedGhostDistance;

    private PromoShots() {}

    static void tick(Minecraft mc) {
        if (!ENABLED) return;
        ticks++;
        // A fresh promo world would otherwise auto-open the first-run guide.
        RenvoVexClient.config().guideSeen = true;

        if (stage == Stage.DONE) {
            // quitAt is set 60 ticks after cleanUp. Its initial value of -1 keeps the quit from
            // firing.
            if (quitAt > 0 && ticks >= quitAt && "1".equals(System.getenv("RENVOVEX_SELFTEST_QUIT"))) {
                mc.stop();
            }
            return;
        }

        IntegratedServer server = mc.getSingleplayerServer();
        if (server == null || mc.player == null || mc.level == null) return; // singleplayer only

        // Keep each frame clear of toasts, chat and overlay text; the running auto-build
        // scene keeps its overlay.
        if (stage != Stage.WAIT_WORLD) {
            mc.gui.toastManager().clear();
            mc.gui.hud.getChat().clearMessages(false);
            // After the last scene index equals the list size, so the bounds check must come
            // before get().
            if (index >= scenes().size() || !"autobuild-running".equals(scenes().get(index).name())) {
                mc.gui.hud.setOverlayMessage(Component.empty(), false);
            }
        }

        try {
            switch (stage) {
                case WAIT_WORLD -> {
                    // Setup runs once, only on the tick when the counter equals 60.
                    if (ticks == 60) { // let the fresh world settle first
                        setup(mc, server);
                        stageStart = ticks;
                        // On failure the run goes straight to cleanUp.
                        stage = failed ? Stage.CLEANUP : Stage.SETUP_WAIT;
                    }
                }
                case SETUP_WAIT -> {
                    // The chest is placed by a server task queued in setup, so it is toggled only
                    // after some ticks have passed.
                    if (!chestLinked && ticks - stageStart >= 20) { // let the chunk load
                        ChestTracker.get().toggle(mc.level, chestPos);
                        chestLinked = true;
                    }
                    if (ticks - stageStart >= 150) {
                        // HOLD never advances to cleanup; it stays until the game is closed.
                        if (HOLD) { holdView(mc, server); stage = Stage.HOLD; return; }
                        index = 0;
                        stage = Stage.SCENE_SETUP;
                    }
                }
                case SCENE_SETUP -> {
                    Scene s = scenes().get(index);
                    // Bring the HUD back if the previous scene hid it.
                    if (guiHiddenByUs) { toggleGui(mc); guiHiddenByUs = false; }
                    // Setting null closes any screen the previous scene left open, before the new
                    // scene's setup runs.
                    mc.gui.setScreen(s.screen() == null ? null : s.screen().get());
                    if (s.screen() != null) {
                        // Move the cursor into a corner so it doesn't sit over the screen.
                        mouseAway(mc);
                    }
                    s.setup().accept(mc, server);
                    stageStart = ticks;
                    stage = Stage.SCENE_WAIT;
                }
                case SCENE_WAIT -> {
                    if (ticks - stageStart >= scenes().get(index).waitTicks()) stage = Stage.SCENE_SHOT;
                }
                case SCENE_SHOT -> {
                    Scene s = scenes().get(index);
                    // Index 0 named "hero" gives bc-promo-01-hero.png.
                    shot(mc, String.format(Locale.ROOT, HERO ? "bc-hero-%02d-%s.png" : "bc-promo-%02d-%s.png", index + 1, s.name()));
                    // The after-action runs only after the screenshot call. A scene with one gets
                    // a 40-tick SETTLE before the next setup.
                    boolean hadAfter = s.after() != null;
                    if (hadAfter) s.after().run();
                    index++;
                    if (hadAfter) {
                        // Give the after-action time to settle before the next scene.
                        stageStart = ticks;
                        stage = Stage.SETTLE;
                    } else {
                        stage = index < scenes().size() ? Stage.SCENE_SETUP : Stage.CLEANUP;
                    }
                }
                case SETTLE -> {
                    if (ticks - stageStart >= WAIT) {
                        stage = index < scenes().size() ? Stage.SCENE_SETUP : Stage.CLEANUP;
                    }
                }
                case CLEANUP -> {
                    cleanUp(mc, server);
                    RenvoVexClient.LOG.info("Promo shots done");
                    stage = Stage.DONE;
                    quitAt = ticks + 60;
                }
                case HOLD -> {
                    // Once the link is connected, send the build to BlockDesigner (once).
                    if (!editSent && io.renvovex.client.link.ClientLink.state()
                            == io.renvovex.client.link.ClientLink.State.CONNECTED) {
                        LoadedPlacement lp = RenvoVexClient.active();
                        if (lp != null) RenvoVexClient.editInBlockDesigner(lp);
                        // The flag is set even without an active build, so the send is tried only
                        // once.
                        editSent = true;
                        RenvoVexClient.LOG.info("Promo hold: sent Edit in BlockDesigner");
                    }
                }
            }
        } catch (RuntimeException e) {
            RenvoVexClient.LOG.warn("Promo shots failed", e);
            // This path goes straight to DONE and does not run cleanUp.
            stage = Stage.DONE; // never leave the player frozen mid-run
        }
    }

    // ---- setup ------------------------------------------------------------------------

    private static void setup(Minecraft mc, IntegratedServer server) {
        home = mc.player.position();
        homeYaw = mc.player.getYRot();
        homePitch = mc.player.getXRot();
        savedGhostDistance = RenvoVexClient.config().ghostDistance;
        // Ghost distance 0 for the run; the saved value is restored in cleanUp.
        RenvoVexClient.config().ghostDistance = 0;
        RenvoVexClient.configChanged();

        UUID id = mc.player.getUUID();
        ResourceKey<Level> key = mc.level.dimension();

        // Switch to creative, remembering the old mode for cleanUp.
        server.execute(() -> {
            ServerPlayer sp = server.getPlayerList().getPlayer(id);
            if (sp == null) return;
            // If the player is not found, savedMode stays null and cleanUp leaves the game mode
            // alone.
            savedMode = sp.gameMode.getGameModeForPlayer();
            sp.setGameMode(GameType.CREATIVE);
        });

        // Environment: fixed time of day, clear weather, no random ticks, all recipes unlocked.
        server.execute(() -> {
            CommandSourceStack source = server.createCommandSourceStack();
            server.getCommands().performPrefixedCommand(source, "time set 10500");
            server.getCommands().performPrefixedCommand(source, "weather clear 1000000");
            server.getCommands().performPrefixedCommand(source, "gamerule random_tick_speed 0");
            // Both rule names are sent so that whichever the running game knows takes effect.
            server.getCommands().performPrefixedCommand(source, "gamerule randomTickSpeed 0"); // older rule name
            server.getCommands().performPrefixedCommand(source, "recipe give @a *");
        });

        // Flatten a grass pad next to the player and clear the air above it.
        BlockPos padOrigin = mc.player.blockPosition().offset(6, -1, 6);
        int padSize = 48;
        server.execute(() -> {
            ServerLevel level = server.getLevel(key);
            if (level == null) return;
            for (int x = 0; x < padSize; x++) {
                for (int z = 0; z < padSize; z++) {
                    BlockPos p = padOrigin.offset(x, 0, z);
                    level.setBlockAndUpdate(p, Blocks.GRASS_BLOCK.defaultBlockState());
                    // Only 8 blocks above the pad are cleared. Terrain higher than that stays.
                    for (int y = 1; y <= 8; y++) {
                        level.setBlockAndUpdate(p.offset(0, y, 0), Blocks.AIR.defaultBlockState());
                    }
                }
            }
        });

        String file = findSchematic();
        if (file == null) {
            RenvoVexClient.LOG.warn("Promo shots: no schematic starting with \"Pinecrest Watchtower\" in the library");
            failed = true;
            return;
        }
        if (!RenvoVexClient.load(file)) {
            failed = true;
            return;
        }

        // Move the build onto the pad.
        LoadedPlacement lp = RenvoVexClient.active();
        Placement pl = lp.placement;
        // The build sits 10 blocks in and one block up, on top of the grass. The pad reaches 47
        // blocks from padOrigin, so a footprint up to 38 wide stays on grass.
        pl.moveTo(new io.renvovex.core.model.BlockPos(padOrigin.getX() + 10, padOrigin.getY() + 1,
                padOrigin.getZ() + 10));
        RenvoVexClient.changed(lp);
        box = pl.worldBox();

        // Collect every mappable block of the build and count blocks per level.
        List<BlockPos> allPos = new ArrayList<>();
        List<BlockState> allState = new ArrayList<>();
        // perLevel is indexed by y - minY.
        final int[] perLevel = new int[box.sizeY()];
        for (int x = box.minX(); x <= box.maxX(); x++) for (int z = box.minZ(); z <= box.maxZ(); z++)
            for (int y = box.minY(); y <= box.maxY(); y++) {
                io.renvovex.core.model.BlockState want = pl.stateAt(x, y, z);
                if (want.isAir()) continue;
                BlockState mcState = StateMapper.toMc(want);
                if (mcState == null) continue;
                allPos.add(new BlockPos(x, y, z));
                allState.add(mcState);
                perLevel[y - box.minY()]++;
            }
        // The count includes only blocks StateMapper can map, since air and unmappable states were
        // skipped.
        long total = allPos.size();
        // The build stops at the first level above which at least 45% of the blocks lie below.
        topY = box.maxY();
        if (total > 0) {
            long cum = 0;
            for (int y = box.minY(); y <= box.maxY(); y++) {
                cum += perLevel[y - box.minY()];
                // Example: four levels of 100 blocks each, total 400. After the first level
                // cum/total is 0.25; after the second it is 0.5, which is at least 0.45, so topY
                // is minY + 2 and those 200 blocks get placed.
                if ((double) cum / total >= 0.45) { topY = y + 1; break; }
            }
        }
        midLevel = box.sizeY() / 2;

        // Levels below topY get placed; blocks at or above it are counted as still missing.
        List<BlockPos> positions = new ArrayList<>();
        List<BlockState> states = new ArrayList<>();
        java.util.Map<Item, Integer> missingCounts = new java.util.HashMap<>();
        java.util.Map<Item, BlockPos> missingSample = new java.util.HashMap<>();
        for (int i = 0; i < allPos.size(); i++) {
            BlockPos p = allPos.get(i);
            BlockState mcState = allState.get(i);
            if (p.getY() < topY) {
                positions.add(p);
                states.add(mcState);
            } else {
                Item it = mcState.getBlock().asItem();
                // Blocks without an item are left out of the counts and can never become the
                // helper.
                if (it != Items.AIR) {
                    missingCounts.merge(it, 1, Integer::sum);
                    missingSample.putIfAbsent(it, p);
                }
            }
        }
        // Up to three wrong blocks, picked from the placed blocks with the outer face first.
        WRONG_POS.clear();
        BlockState[] wrong = {Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
                Blocks.SPRUCE_PLANKS.defaultBlockState(),
                Blocks.DIRT.defaultBlockState()};
        List<BlockPos> outerFirst = new ArrayList<>(positions);
        // List.sort is stable, so within each group the x, z, y scan order of allPos is kept.
        outerFirst.sort((a, b) -> Boolean.compare(!onOuterFace(a), !onOuterFace(b)));
        if (!outerFirst.isEmpty()) {
            int n = outerFirst.size();
            // For n = 300 the picks are 50, 100 and 150. Math.min keeps small lists in range: n =
            // 1 gives 0, 0, 0 and n = 2 gives 0, 0, 1.
            int[] idx = {Math.min(n - 1, n / 6), Math.min(n - 1, n / 3), Math.min(n - 1, n / 2)};
            for (int s : idx) {
                BlockPos q = outerFirst.get(s);
                // Duplicate picks are dropped, so WRONG_POS can end up with fewer than three
                // entries.
                if (!WRONG_POS.contains(q)) WRONG_POS.add(q);
            }
        }

        // A cobblestone block at the build's centre column, on the first unbuilt level.
        BlockPos above = new BlockPos(box.minX() + box.sizeX() / 2, topY, box.minZ() + box.sizeZ() / 2);

        // The helper item is the most common block in the unbuilt levels.
        helperPos = null; helperItem = null; int bestC = -1;
        // A tie keeps whichever item HashMap iteration reaches first. With nothing missing,
        // helperItem and helperPos stay null.
        for (var e : missingCounts.entrySet())
            if (e.getValue() > bestC) { bestC = e.getValue(); helperItem = e.getKey(); helperPos = missingSample.get(e.getKey()); }

        server.execute(() -> {
            ServerLevel level = server.getLevel(key);
            if (level == null) return;
            for (int i = 0; i < positions.size(); i++) {
                level.setBlockAndUpdate(positions.get(i), states.get(i));
            }
            for (int i = 0; i < WRONG_POS.size(); i++) {
                // WRONG_POS never holds more than three entries, so each one gets a different
                // entry of wrong.
                level.setBlockAndUpdate(WRONG_POS.get(i), wrong[i % wrong.length]);
            }
            level.setBlockAndUpdate(above, Blocks.COBBLESTONE.defaultBlockState());
        });

        // A chest on the pad stocked with up to three of the build's materials.
        chestPos = padOrigin.offset(2, 1, padSize - 4);
        java.util.Map<io.renvovex.core.model.BlockState, Long> counts = pl.structure().stateCounts();
        List<ItemStack> stacks = new ArrayList<>();
        for (var e : counts.entrySet()) {
            // At most three stacks are stocked. Which materials they are follows the map's
            // iteration order.
            if (stacks.size() >= 3) break;
            BlockState mcState = StateMapper.toMc(e.getKey());
            if (mcState == null) continue;
            Item item = mcState.getBlock().asItem();
            if (item == Items.AIR) continue;
            stacks.add(new ItemStack(item, 64));
        }
        server.execute(() -> {
            var level = server.getLevel(key);
            if (level == null) return;
            level.setBlockAndUpdate(chestPos, Blocks.CHEST.defaultBlockState());
            BlockEntity blockEntity = level.getBlockEntity(chestPos);
            if (blockEntity instanceof net.minecraft.world.level.block.entity.ChestBlockEntity c) {
                // The stacks go into slots 0 to 2.
                for (int i = 0; i < stacks.size(); i++) c.setItem(i, stacks.get(i));
            }
        });
    }

    /** The showcase build: the first library entry whose file name starts with "Pinecrest Watchtower". */
    private static String findSchematic() {
        try {
            for (SchematicLibrary.Entry e : RenvoVexClient.library().list()) {
                // A name without '/' has lastIndexOf -1, so the whole name is used.
                String simple = e.name().substring(e.name().lastIndexOf('/') + 1);
                if (simple.startsWith("Pinecrest Watchtower")) return e.name();
            }
            return null;
        } catch (IOException e) {
            RenvoVexClient.LOG.warn("Promo shots: {}", e.toString());
            return null;
        }
    }

    // ---- shot helpers -----------------------------------------------------------------

    private static void shot(Minecraft mc, String name) {
        Screenshot.grab(mc.gameDirectory, name, mc.gameRenderer.mainRenderTarget(), 1,
                msg -> RenvoVexClient.LOG.info("Promo shots: {}", msg.getString()));
    }

    private static Vec3 center() {
        // maxX is inclusive, so +1 gives the midpoint of the span. minX 10 and maxX 19 give 15.0.
        return new Vec3(
                (box.minX() + box.maxX() + 1) / 2.0,
                box.minY() + box.sizeY() * 0.5,
                (box.minZ() + box.maxZ() + 1) / 2.0);
    }

    private static boolean onOuterFace(BlockPos p) {
        return p.getX() == box.minX() || p.getX() == box.maxX()
                || p.getZ() == box.minZ() || p.getZ() == box.maxZ();
    }

    /** Horizontal outward normal of the nearest side of the box. */
    private static Vec3 nearestOutward(BlockPos p) {
        double dx1 = p.getX() - box.minX(), dx2 = box.maxX() - p.getX();
        double dz1 = p.getZ() - box.minZ(), dz2 = box.maxZ() - p.getZ();
        double min = Math.min(Math.min(dx1, dx2), Math.min(dz1, dz2));
        // Ties go to -x, then +x, then -z, then +z.
        if (min == dx1) return new Vec3(-1, 0, 0);
        if (min == dx2) return new Vec3(1, 0, 0);
        if (min == dz1) return new Vec3(0, 0, -1);
        return new Vec3(0, 0, 1);
    }

    /** The first wrong block on the outer face, else the first wrong block, else null. */
    private static BlockPos outerWrongBlock() {
        for (BlockPos p : WRONG_POS) if (onOuterFace(p)) return p;
        return WRONG_POS.isEmpty() ? null : WRONG_POS.get(0);
    }

    /** Distance at which `extent` metres fill `frac` of a 70° field of view. */
    private static double distanceFor(double extent, double frac) {
        // Example: extent 20 and frac 0.7 give a half-angle of 24.5°, tan ≈ 0.456, so the distance
        // is about 21.9.
        double fovDeg = 70.0, tan = Math.tan(Math.toRadians(fovDeg * frac / 2.0));
        return (extent / 2.0) / tan;
    }

    /** Walks back from the desired eye (and up in steps of 2) until the eye stands in two free
     *  cells with a clear line to the target; gives up 30 blocks back. */
    private static Vec3 clearEye(Level level, Vec3 target, Vec3 desiredEye) {
        Vec3 dir = desiredEye.subtract(target);
        // If the desired eye is the target itself, the search walks toward -z.
        dir = dir.lengthSqr() < 1e-6 ? new Vec3(0, 0, -1) : dir.normalize();
        // This tries 31 distances × 4 heights = 124 candidates. The first candidate is the desired
        // eye itself.
        for (int step = 0; step <= 30; step++) {
            for (int up = 0; up <= 6; up += 2) {
                Vec3 c = desiredEye.add(dir.scale(step)).add(0, up, 0);
                BlockPos cell = BlockPos.containing(c.x, c.y, c.z);
                // Both the candidate's cell and the one above it must be air, which leaves room
                // for the player's two-block height.
                if (level.getBlockState(cell).isAir() && level.getBlockState(cell.above()).isAir()
                        && !blockedLine(level, c, target)) {
                    return c;
                }
            }
        }
        // This fallback is not checked for air or line of sight.
        return desiredEye.add(dir.scale(30));
    }

    private static void lookAtClear(Minecraft mc, IntegratedServer server,
                                    Vec3 desiredEye, Vec3 target) {
        lookAt(mc, server, clearEye(mc.level, target, desiredEye), target);
    }

    /** True if any non-air block lies on the straight line between the points, sampled every
     *  0.25 m, endpoints excluded. */
    private static boolean blockedLine(Level level, Vec3 a, Vec3 b) {
        double dist = a.distanceTo(b);
        // Example: a 10-block distance gives 40 steps and 39 samples. Below 0.25 there is one
        // step, no samples, and the line is never blocked.
        int steps = Math.max(1, (int) Math.ceil(dist / 0.25));
        Vec3 delta = b.subtract(a);
        for (int i = 1; i < steps; i++) {
            Vec3 p = a.add(delta.scale((double) i / steps));
            if (!level.getBlockState(BlockPos.containing(p.x, p.y, p.z)).isAir()) return true;
        }
        return false;
    }

    private static void lookAt(Minecraft mc, IntegratedServer server,
                               Vec3 eye, Vec3 target) {
        Vec3 d = target.subtract(eye);
        // Yaw 0 faces +z and 90 faces -x. For d = (0, 0, 1) yaw is 0; for d = (-1, 0, 0) yaw is
        // 90. Pitch is negative when the target is above.
        float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        float pitch = (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
        UUID id = mc.player.getUUID();
        // Make the player fly and move them there on the server; the view direction is set client-side.
        server.execute(() -> {
            ServerPlayer sp = server.getPlayerList().getPlayer(id);
            if (sp == null) return;
            sp.getAbilities().flying = true;
            sp.onUpdateAbilities();
            // The feet go exactly to eye; unlike eyeAt, nothing is subtracted here. Yaw and pitch
            // above are computed from this same point.
            sp.teleportTo(eye.x, eye.y, eye.z);
        });
        // The rotation is set on the client right away, while the teleport waits in the server
        // queue.
        mc.player.setYRot(yaw);
        mc.player.setXRot(pitch);
    }

    /** Presses the vanilla hide-GUI key. */
    private static void toggleGui(Minecraft mc) {
        // Each press toggles, so guiHiddenByUs tracks whether a second press is owed.
        net.minecraft.client.KeyMapping.click(mc.options.keyToggleGui.getDefaultKey());
    }

    /** Move the cursor into the window's bottom-left corner. */
    private static void mouseAway(Minecraft mc) {
        long handle = mc.getWindow().handle();
        double x = 4, y = mc.getWindow().getScreenHeight() - 4;
        // Window y grows downward, so height - 4 is near the bottom edge.
        mc.mouseHandler.onMove(handle, x, y, 0, 0);
    }

    /** Empty the selected hotbar slot. */
    private static void holdEmpty(Minecraft mc) {
        var inv = mc.player.getInventory();
        inv.setItem(inv.getSelectedSlot(), ItemStack.EMPTY);
    }

    /** Diagonal view of the whole build from the top-level height, used by hold mode. */
    private static void holdView(Minecraft mc, IntegratedServer server) {
        holdEmpty(mc);
        Vec3 target = center();
        double diagXZ = Math.hypot(box.sizeX(), box.sizeZ());
        double dist = distanceFor(diagXZ, 0.70);
        double eyeY = box.maxY() + 1;
        Vec3 dir = new Vec3(1, 0, -1).normalize();
        Vec3 desiredEye = new Vec3(target.x + dir.x * dist, eyeY, target.z + dir.z * dist);
        lookAtClear(mc, server, desiredEye, target);
    }

    /** The backdrop for screen scenes: a raised 3/4 view of the build with an empty hand. */
    private static void overview(Minecraft mc, IntegratedServer server) {
        holdEmpty(mc);
        Vec3 target = center();
        // For a 20 × 30 × 20 box the eye sits at target + (22, 9, -22).
        Vec3 desiredEye = target.add(box.sizeX() * 0.8 + 6, box.sizeY() * 0.3, -(box.sizeZ() * 0.8 + 6));
        lookAtClear(mc, server, desiredEye, target);
    }

    /** The regular showcase scenes, in shooting order. */
    private static final List<Scene> SCENES = List.of(
            new Scene("hero", (mc, server) -> {
                holdEmpty(mc);
                toggleGui(mc);
                guiHiddenByUs = true; // restored before the next scene or in cleanUp
                Vec3 target = center();
                double diagXZ = Math.hypot(box.sizeX(), box.sizeZ());
                double dist = distanceFor(diagXZ, 0.70);
                double eyeY = box.maxY() + 1;
                Vec3 dir = new Vec3(1, 0, -1).normalize();
                Vec3 desiredEye = new Vec3(target.x + dir.x * dist, eyeY, target.z + dir.z * dist);
                lookAtClear(mc, server, desiredEye, target);
            }),
            new Scene("building", (mc, server) -> {
                holdEmpty(mc);
                // Look at the first wrong block (outer face first) that can be seen from 7 blocks out.
                List<BlockPos> candidates = new ArrayList<>(WRONG_POS);
                candidates.sort((a, b) -> Boolean.compare(!onOuterFace(a), !onOuterFace(b)));
                Vec3 target = null;
                Vec3 eye = null;
                for (BlockPos p : candidates) {
                    Vec3 t = Vec3.atCenterOf(p);
                    Vec3 n = nearestOutward(p);
                    // The eye starts 7 blocks out from the block's nearest side and 1.5 up;
                    // clearEye may move it back or higher.
                    Vec3 e = clearEye(mc.level, t, t.add(n.x * 7, 1.5, n.z * 7));
                    if (!blockedLine(mc.level, e, t)) {
                        target = t;
                        eye = e;
                        break;
                    }
                }
                // When no candidate has a clear line, the view uses the first candidate, or the
                // box corner when there are none, and ignores obstructions.
                if (target == null) {
                    BlockPos p = candidates.isEmpty()
                            ? new BlockPos(box.minX(), box.minY(), box.minZ())
                            : candidates.get(0);
                    target = Vec3.atCenterOf(p);
                    eye = target.add(nearestOutward(p).scale(7)).add(0, 1.5, 0);
                }
                lookAt(mc, server, eye, target);
            }),
            // Holding a stick.
            new Scene("stick", (mc, server) -> {
                io.renvovex.client.easyplace.EasyPlace.pick(mc, new ItemStack(Items.STICK));
                Vec3 target = center();
                Vec3 desiredEye = target.add(0, box.sizeY() * 0.3, -(box.sizeZ() * 0.8 + 5) * 0.7);
                lookAtClear(mc, server, desiredEye, target);
            }),
            // SINGLE layer mode on the mid level, seen from the opposite diagonal.
            new Scene("layers", (mc, server) -> {
                holdEmpty(mc);
                LoadedPlacement lp = RenvoVexClient.active();
                if (lp != null) {
                    lp.layers.set(midLevel, io.renvovex.core.placement.Layers.Mode.SINGLE);
                    RenvoVexClient.changed(lp);
                }
                Vec3 target = center();
                double diagXZ = Math.hypot(box.sizeX(), box.sizeZ());
                // This is 0.75 of the hero distance, closer than the hero shot.
                double dist = distanceFor(diagXZ, 0.70) * 0.75;
                double eyeY = box.maxY() + 1;
                Vec3 dir = new Vec3(-1, 0, 1).normalize();
                Vec3 desiredEye = new Vec3(target.x + dir.x * dist, eyeY, target.z + dir.z * dist);
                lookAtClear(mc, server, desiredEye, target);
            }),
            // All layers again, holding the helper item and looking at where it is still missing.
            new Scene("material-helper", (mc, server) -> {
                LoadedPlacement lp = RenvoVexClient.active();
                if (lp != null) { lp.layers.showAll(); RenvoVexClient.changed(lp); }
                if (helperItem != null) io.renvovex.client.easyplace.EasyPlace.pick(mc, new ItemStack(helperItem));
                Vec3 target = helperPos != null ? Vec3.atCenterOf(helperPos) : center();
                Vec3 n = helperPos != null ? nearestOutward(helperPos) : new Vec3(-1, 0, -1).normalize();
                // The eye is 4 blocks above topY, the first unbuilt level.
                double eyeY = topY - 1 + 5;
                Vec3 desiredEye = new Vec3(target.x + n.x * 12, eyeY, target.z + n.z * 12);
                lookAtClear(mc, server, desiredEye, target);
            }),
            new Scene("resources", PromoShots::overview,
                    () -> new io.renvovex.client.screen.ResourceScreen(null, RenvoVexClient.active())),
            new Scene("library", PromoShots::overview,
                    () -> new io.renvovex.client.screen.LibraryScreen(null, false)),
            new Scene("autobuild-options", PromoShots::overview,
                    () -> new io.renvovex.client.screen.AutoBuildScreen(
                            new io.renvovex.client.screen.LibraryScreen(null, false),
                            RenvoVexClient.active())),
            // Starts an auto-build, shoots it after 60 ticks, then stops it.
            new Scene("autobuild-running", (mc, server) -> {
                overview(mc, server);
                LoadedPlacement lp = RenvoVexClient.active();
                if (lp != null) {
                    var o = new io.renvovex.core.autobuild.AutoBuildOptions(
                            5,
                            io.renvovex.core.autobuild.AutoBuildOptions.Replace.SOLID,
                            io.renvovex.core.autobuild.AutoBuildOptions.Order.BOTTOM_UP,
                            false, true, 0, "");
                    io.renvovex.client.autobuild.AutoBuildClient.setOptions(o, false, lp);
                    io.renvovex.client.autobuild.AutoBuildClient.start(lp);
                }
            }, null, 60, () -> {
                LoadedPlacement lp = RenvoVexClient.active();
                if (lp != null) io.renvovex.client.autobuild.AutoBuildClient.control(
                        lp, Message.AutoBuildAction.STOP);
            }),
            // A 4x4x4 selection marked on the pad just east of the build, with the stick in hand.
            new Scene("selection", (mc, server) -> {
                io.renvovex.client.easyplace.EasyPlace.pick(mc, new ItemStack(Items.STICK));
                String dim = mc.level.dimension().identifier().toString();
                // The selection starts 4 blocks east of the build. Corners c1 and c2 span an
                // inclusive 4 × 4 × 4 cube.
                int sx = box.maxX() + 4, sz = box.minZ();
                io.renvovex.core.model.BlockPos c1 =
                        new io.renvovex.core.model.BlockPos(sx, box.minY(), sz);
                io.renvovex.core.model.BlockPos c2 =
                        new io.renvovex.core.model.BlockPos(sx + 3, box.minY() + 3, sz + 3);
                RenvoVexClient.selection().mark(c1, dim);
                RenvoVexClient.selection().mark(c2, dim);
                Vec3 target = new Vec3(sx + 1.5, box.minY() + 1.5, sz + 1.5);
                Vec3 desiredEye = target.add(9, 4, -9);
                lookAtClear(mc, server, desiredEye, target);
            }),
            // Settings tabs, the colour editor, the HUD editor and the guide.
            new Scene("settings-ghosts", PromoShots::overview,
                    () -> new io.renvovex.client.screen.SettingsScreen(
                            null, io.renvovex.client.screen.SettingsScreen.Tab.GHOSTS)),
            new Scene("settings-colours", PromoShots::overview,
                    () -> new io.renvovex.client.screen.SettingsScreen(
                            null, io.renvovex.client.screen.SettingsScreen.Tab.COLORS)),
            new Scene("settings-colour-editor", PromoShots::overview,
                    () -> new io.renvovex.client.screen.ColorScreen(
                            null, io.renvovex.core.hud.Palette.Entry.GHOST)),
            new Scene("settings-keys", PromoShots::overview,
                    () -> new io.renvovex.client.screen.SettingsScreen(
                            null, io.renvovex.client.screen.SettingsScreen.Tab.KEYS)),
            new Scene("hud-editor", PromoShots::overview,
                    () -> new io.renvovex.client.screen.HudEditorScreen(null)),
            new Scene("guide", PromoShots::overview,
                    () -> new io.renvovex.client.screen.GuideScreen(null, 0)));

    /** Hero mode runs its own scene list. */
    private static List<Scene> scenes() { return HERO ? HERO_SCENES : SCENES; }

    /** Outside the box counts as air. */
    private static boolean air(Placement pl, int x, int y, int z) {
        if (x < box.minX() || x > box.maxX() || y < box.minY() || y > box.maxY()
                || z < box.minZ() || z > box.maxZ()) return true;
        return pl.stateAt(x, y, z).isAir();
    }

    private record Spot(BlockPos pos, int dx, int dz, int score) {}

    /** Spots on the last built level with solid blocks at and above them and a clear lane
     *  (7 deep, 5 wide, 6 high) in front, best-scoring (most surrounding structure) first.
     *  At most four, each at least 10 blocks (Manhattan) from the others. */
    private static List<Spot> heroSpots() {
        LoadedPlacement lp = RenvoVexClient.active();
        if (lp == null) return List.of();
        Placement pl = lp.placement;
        int y = topY - 1;
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}; // facing direction as {dx, dz}
        List<Spot> all = new ArrayList<>();
        for (int x = box.minX(); x <= box.maxX(); x++)
            for (int z = box.minZ(); z <= box.maxZ(); z++) {
                // air() reads the schematic plan, not the world. Levels at or above topY count as
                // solid here even though setup left them unbuilt.
                if (air(pl, x, y, z) || air(pl, x, y + 1, z) || air(pl, x, y + 2, z))
                    continue;
                for (int[] d : dirs) {
                    boolean open = true;
                    for (int k = 1; k <= 7 && open; k++)
                        for (int h = -1; h <= 4; h++)
                            for (int w = -2; w <= 2; w++)
                                if (!air(pl, x + d[0] * k - d[1] * w, y + h, z + d[1] * k + d[0] * w)) open = false;
                    if (!open) continue;
                    int score = 0;
                    for (int w = -5; w <= 5; w++)
                        for (int h = -4; h <= 6; h++)
                            if (!air(pl, x - d[1] * w, y + h, z + d[0] * w)) score++;
                    all.add(new Spot(new BlockPos(x, y, z), d[0], d[1], score));
                }
            }
        // The sort is stable, so spots with equal scores keep their scan order.
        all.sort((a, b) -> Integer.compare(b.score(), a.score()));
        List<Spot> picked = new ArrayList<>();
        for (Spot s : all) {
            boolean far = true;
            // Spots are picked greedily in score order, so a lower-scoring spot survives only if
            // it is 10 or more blocks from every spot already taken. Fewer than four may come
            // back.
            for (Spot q : picked) if (q.pos().distManhattan(s.pos()) < 10) far = false;
            if (far) picked.add(s);
            if (picked.size() >= 4) break;
        }
        return picked;
    }

    /** Like {@link #lookAt}, but {@code eye} is the eye position, so the feet go 1.62 lower. */
    private static void eyeAt(Minecraft mc, IntegratedServer server, Vec3 eye, Vec3 target) {
        Vec3 d = target.subtract(eye);
        float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        float pitch = (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
        UUID id = mc.player.getUUID();
        server.execute(() -> {
            ServerPlayer sp = server.getPlayerList().getPlayer(id);
            if (sp == null) return;
            sp.getAbilities().flying = true;
            sp.onUpdateAbilities();
            sp.teleportTo(eye.x, eye.y - 1.62, eye.z); // eye position → feet
        });
        mc.player.setYRot(yaw);
        mc.player.setXRot(pitch);
    }

    /** Close-up placing shot at hero spot {@code n} (or the last one): swaps in a wrong block,
     *  puts a cobblestone beside the stand point, hands the player the block that goes above
     *  the spot and looks at it from the given back/sideways/up offsets. Falls back to the
     *  overview when there are no spots. */
    private static void placing(Minecraft mc, IntegratedServer server, int n,
                                double back, double sideways, double up) {
        LoadedPlacement lp = RenvoVexClient.active();
        List<Spot> spots = heroSpots();
        if (lp == null || spots.isEmpty()) { overview(mc, server); return; }
        lp.layers.showAll();
        RenvoVexClient.changed(lp);
        Placement pl = lp.placement;
        // An index past the end falls back to the last spot. n = 3 with two spots uses spot 1.
        Spot s = spots.get(Math.min(n, spots.size() - 1));
        BlockPos p = s.pos();
        // Rotating the facing by 90°: facing (1, 0) gives sideways (0, 1).
        int sx = -s.dz(), sz = s.dx(); // sideways, 90° off the facing direction
        // Oak planks as the wrong block, or cobblestone where oak planks belong.
        BlockState want = StateMapper.toMc(pl.stateAt(p.getX(), p.getY(), p.getZ()));
        // The wrong block always differs from the wanted one, so the spot always shows as wrong.
        BlockState wrong = want != null && want.is(Blocks.OAK_PLANKS)
                ? Blocks.COBBLESTONE.defaultBlockState()
                : Blocks.OAK_PLANKS.defaultBlockState();
        // For facing (1, 0) this is p + (1, 0, 2).
        BlockPos way = p.offset(s.dx() + sx * 2, 0, s.dz() + sz * 2); // one forward, two sideways
        ResourceKey<Level> key = mc.level.dimension();
        server.execute(() -> {
            ServerLevel level = server.getLevel(key);
            if (level == null) return;
            level.setBlockAndUpdate(p, wrong);
            level.setBlockAndUpdate(way, Blocks.COBBLESTONE.defaultBlockState());
        });
        // The hand carries the block that belongs right above the spot, or nothing.
        BlockState next = StateMapper.toMc(pl.stateAt(p.getX(), p.getY() + 1, p.getZ()));
        Item item = next == null ? Items.AIR : next.getBlock().asItem();
        if (item != Items.AIR)
            io.renvovex.client.easyplace.EasyPlace.pick(mc, new ItemStack(item));
        else {
            holdEmpty(mc);
        }
        Vec3 target = Vec3.atCenterOf(p);
        // For placing-a facing (1, 0) the eye is target + (4, 1.2, 1.6).
        Vec3 eye = target.add(s.dx() * back + sx * sideways, up, s.dz() * back + sz * sideways);
        RenvoVexClient.LOG.info(
                "Promo hero: spot {} facing {},{} score {}", p, s.dx(), s.dz(), s.score());
        eyeAt(mc, server, eye, target);
    }

    /** Close-up from the build's centre just above the first unbuilt level, holding the helper
     *  item and looking along (dx, rise, dz). */
    private static void inside(Minecraft mc, IntegratedServer server, double dx, double dz, double rise) {
        LoadedPlacement lp = RenvoVexClient.active();
        if (lp != null) { lp.layers.showAll(); RenvoVexClient.changed(lp); }
        if (helperItem != null)
            io.renvovex.client.easyplace.EasyPlace.pick(mc, new ItemStack(helperItem));
        Vec3 c = center();
        // eyeAt lowers the feet by 1.62, so the feet land at topY + 0.98, just above the first
        // unbuilt level, where setup put a cobblestone at the centre column.
        Vec3 eye = new Vec3(c.x, topY + 2.6, c.z);
        eyeAt(mc, server, eye, eye.add(dx, rise, dz));
    }

    /** A close-up scene: no screen and a 100-tick wait. */
    private static Scene close(String name, BiConsumer<Minecraft, IntegratedServer> setup) {
        // Close-ups wait 100 ticks, where regular scenes wait WAIT (40).
        return new Scene(name, setup, null, 100, null);
    }

    private static final List<Scene> HERO_SCENES = List.of(
            close("placing-a", (mc, server) -> placing(mc, server, 0, 4, 1.6, 1.2)),
            close("placing-a-wide", (mc, server) -> placing(mc, server, 0, 6.5, 2.5, 2.0)),
            close("placing-b", (mc, server) -> placing(mc, server, 1, 4, -1.6, 1.2)),
            close("placing-b-wide", (mc, server) -> placing(mc, server, 1, 6.5, -2.5, 2.0)),
            close("placing-c", (mc, server) -> placing(mc, server, 2, 4.5, 1.6, 1.5)),
            close("placing-d", (mc, server) -> placing(mc, server, 3, 4.5, -1.6, 1.5)),
            close("inside-a", (mc, server) -> inside(mc, server, 1, 1, 0.5)),
            close("inside-b", (mc, server) -> inside(mc, server, -1, -1, 0.5)),
            close("inside-c", (mc, server) -> inside(mc, server, 1, -1, 0.9)),
            close("inside-d", (mc, server) -> inside(mc, server, -1, 1, 0.9)));

    // ---- cleanup ----------------------------------------------------------------------

    private static void cleanUp(Minecraft mc, IntegratedServer server) {
        mc.gui.setScreen(null);
        // The HUD must be shown again here if the last scene hid it.
        if (guiHiddenByUs) { toggleGui(mc); guiHiddenByUs = false; }
        RenvoVexClient.config().ghostDistance = savedGhostDistance;
        RenvoVexClient.configChanged();
        LoadedPlacement lp = RenvoVexClient.active();
        if (lp != null) {
            // Stop an auto-build that is still running, then unload the build.
            Message.AutoBuildStatus st = io.renvovex.client.autobuild.AutoBuildClient.status(lp);
            // STOP is sent only when a status exists and does not report the build as over.
            if (st != null && !st.state().over()) {
                io.renvovex.client.autobuild.AutoBuildClient.control(
                        lp, Message.AutoBuildAction.STOP);
            }
            RenvoVexClient.unload(true);
        }
        RenvoVexClient.selection().clear();
        UUID id = mc.player.getUUID();
        if (home != null) {
            server.execute(() -> {
                ServerPlayer sp = server.getPlayerList().getPlayer(id);
                if (sp != null) sp.teleportTo(home.x, home.y, home.z);
            });
            mc.player.setYRot(homeYaw);
            mc.player.setXRot(homePitch);
        }
        // If the creative switch never found the player, the mode is left as it is.
        if (savedMode != null) {
            server.execute(() -> {
                ServerPlayer sp = server.getPlayerList().getPlayer(id);
                if (sp != null) sp.setGameMode(savedMode);
            });
        }
    }
}
