package dev.sysanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.piston.PistonBaseBlock;

/** Plays the host's part in the tests: launches the mod once a JVM, as the example does. */
public final class TestHost {
    public static final String SLIME = "minecraft:slime_block";
    private static final PistonBaseBlock PISTON = new PistonBaseBlock();
    /**
     * The first launch's log is kept, since the mod is launched only once per JVM.
     */
    private static String launchLog;

    private TestHost() {}

    /** Launches the mod on a fresh game folder with a joined client, and returns what the launch logged. */
    public static synchronized String launch() {
        if (launchLog == null) {
            // The game folder is the config folder's parent. It is wiped before the launch so the
            // mod writes fresh settings files.
            Path gameDir = FabricLoader.getInstance().getConfigDir().getParent();
            // A missing folder gives an empty stream and nothing to delete.
            try (Stream<Path> files = Files.exists(gameDir) ? Files.walk(gameDir) : Stream.empty()) {
                // Reverse order deletes files before their folders, because Files.delete fails on
                // a non-empty folder.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            launchLog = captureLog(() -> FabricLoader.getInstance().launch());
            // The client gets a player and a level after the launch, so it counts as joined.
            Minecraft.getInstance().player = new LocalPlayer();
            Minecraft.getInstance().level = new ClientLevel(ResourceKey.create(Identifier.parse("minecraft:overworld")));
        }
        return launchLog;
    }

    /** Runs the action and returns what the mod logged meanwhile (slf4j-simple writes to System.err). */
    public static String captureLog(Runnable action) {
        PrintStream original = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush, so every write reaches the buffer before it is read. Only System.err is
        // captured.
        System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // Restored in finally, so an exception from the action does not leave the test output
            // redirected.
            System.setErr(original);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    public static ServerLevel level(String id) {
        return new ServerLevel(ResourceKey.create(Identifier.parse(id)));
    }

    /** A started server with one player, whose client is the host's one client. */
    public static MinecraftServer startServer(ServerLevel... levels) {
        // Launches first so the mod is loaded before any server exists; after the first call this
        // does nothing.
        launch();
        MinecraftServer server = new MinecraftServer(levels);
        server.getPlayerList().getPlayers().add(new ServerPlayer());
        server.start();
        return server;
    }

    /** A piston at x y z extends; the block is first placed in front of it if that spot is air. */
    public static boolean push(ServerLevel level, int x, int y, int z, Direction facing, String blockId) {
        BlockPos front = new BlockPos(x, y, z).relative(facing);
        if (level.getBlockState(front).isAir()) {
            level.setBlockAndUpdate(front, BuiltInRegistries.BLOCK.getValue(Identifier.parse(blockId)).defaultBlockState());
        }
        return PISTON.moveBlocks(level, new BlockPos(x, y, z), facing, true);
    }

    /** A sticky piston at x y z retracts. */
    public static boolean pull(ServerLevel level, int x, int y, int z, Direction facing) {
        return PISTON.moveBlocks(level, new BlockPos(x, y, z), facing, false);
    }

    /** Server ticks, each followed by a client tick. */
    public static void tick(MinecraftServer server, int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.tick();
            Minecraft.getInstance().tick();
        }
    }

    /** The host draws the HUD (and any open screen); one line a draw call. */
    public static List<String> draw() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Minecraft.getInstance().gui.render(graphics);
        return graphics.lines();
    }

    /** The texts drawn, without position and colour. */
    public static List<String> texts(List<String> lines) {
        // A limit of 4 keeps spaces inside the text: "text 14,14 #FFFFFFFF Flight Loader" gives
        // "Flight Loader".
        return lines.stream().filter(line -> line.startsWith("text ")).map(line -> line.split(" ", 4)[3]).toList();
    }
}
