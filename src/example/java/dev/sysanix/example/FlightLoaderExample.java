/*
 * Runs an interactive session against the launched mod. It launches the loader, builds one
 * overworld level with its server, client and piston, then reads commands one line at a time from
 * standard input and passes them to execute, echoing each command before its output. Every command
 * acts on that shared level and client: moving blocks with the piston, ticking the server and
 * client together, listing forced chunks, drawing the HUD, and opening or clicking the Mod Menu
 * config screen. When input ends, stop runs unless a "stop" command already set the stopped flag.
 */
package dev.sysanix.example;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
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
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.piston.PistonBaseBlock;

import org.lwjgl.glfw.GLFW;

/**
 * The start: launches the mod through the stand-in loader, starts a server with one level and one joined
 * player, then runs one command a line from standard input (see the README).
 */
public final class FlightLoaderExample {
    /**
     * The one level that the server owns, that the client level copies its dimension from, and
     * that every piston command changes.
     */
    private final ServerLevel level = new ServerLevel(ResourceKey.create(Identifier.parse("minecraft:overworld")));
    private final MinecraftServer server = new MinecraftServer(level);
    private final Minecraft client = Minecraft.getInstance();
    private final PistonBaseBlock piston = new PistonBaseBlock();
    /**
     * Set by stop, so that run does not stop the server a second time when input ends.
     */
    private boolean stopped;

    public static void main(String[] args) throws IOException {
        // The loader launches before the instance is built, so the field initialisers create the
        // server, client and piston only after the mod has loaded.
        FabricLoader.getInstance().launch();
        new FlightLoaderExample().run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    private void run(BufferedReader input) throws IOException {
        // Before the server starts, a player joins it and the client gets a player and a level of
        // the same dimension.
        server.getPlayerList().getPlayers().add(new ServerPlayer());
        client.player = new LocalPlayer();
        client.level = new ClientLevel(level.dimension());
        server.start();
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            // Splitting the trimmed line on runs of whitespace turns a blank line into a single
            // empty word, which is skipped so it is neither echoed nor reported as unknown.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            // NumberFormatException is caught first because it is a subclass of
            // IllegalArgumentException. A bad direction name or a missing word goes to the second
            // handler: for example "push 1 2" fails reading words[3] and prints "bad command".
            try {
                execute(words);
            } catch (NumberFormatException exception) {
                System.out.println("bad number: " + exception.getMessage());
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException exception) {
                System.out.println("bad command: " + line.trim());
            }
        }
        // If input ends without a "stop" command, the session is stopped here.
        if (!stopped) {
            stop();
        }
    }

    private void execute(String[] words) {
        switch (words[0]) {
            // "push x y z facing [block]" places the block, slime by default, in front of the
            // piston only if that spot is air, then extends the piston. For example, "push 12 64 0
            // east" places slime at 13 64 0.
            case "push" -> {
                BlockPos pistonPos = position(words);
                Direction facing = direction(words[4]);
                String blockId = words.length > 5 ? words[5] : "minecraft:slime_block";
                BlockPos front = pistonPos.relative(facing);
                if (level.getBlockState(front).isAir()) {
                    level.setBlockAndUpdate(front, BuiltInRegistries.BLOCK.getValue(Identifier.parse(blockId)).defaultBlockState());
                }
                report("extended", piston.moveBlocks(level, pistonPos, facing, true));
            }
            // "pull x y z facing" retracts the piston without placing anything.
            case "pull" -> report("retracted", piston.moveBlocks(level, position(words), direction(words[4]), false));
            case "tick" -> {
                // Each tick runs the server and then the client, the same order TestHost.tick
                // uses. Zero or a negative count runs no ticks and only prints the game time.
                int ticks = Integer.parseInt(words[1]);
                for (int tick = 0; tick < ticks; tick++) {
                    server.tick();
                    client.tick();
                }
                System.out.println("game time " + level.getGameTime());
            }
            // Chunks are sorted by x and then by z, so the printed order does not depend on the
            // order the level's collection returns them in.
            case "chunks" -> System.out.println("forced chunks (" + level.getForcedChunks().size() + "): "
                    + level.getForcedChunks().stream()
                            .sorted(Comparator.comparingInt(ChunkPos::x).thenComparingInt(ChunkPos::z))
                            .map(ChunkPos::toString)
                            .collect(Collectors.joining(" ")));
            case "hud" -> {
                GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                client.gui.render(graphics);
                print(graphics.lines());
            }
            case "key" -> {
                // This only queues the key. The client reads it on its next tick, so "tick 1" is
                // needed before "hud" shows the change.
                client.pressKey(GLFW.GLFW_KEY_SLASH);
                System.out.println("pressed the HUD toggle key");
            }
            case "config" -> {
                // The first "modmenu" entrypoint supplies the config screen, which is created with
                // no parent screen.
                ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
                client.gui.setScreen(modMenu.getModConfigScreenFactory().create(null));
                printScreen();
            }
            case "click" -> {
                Screen screen = client.gui.screen();
                if (screen == null) {
                    System.out.println("no screen is open");
                    return;
                }
                List<Button> buttons = screen.renderables();
                // Buttons are numbered from 1 as typed and turned into a list index below. A
                // number out of range prints the valid range, and a missing number ends up as "bad
                // command".
                int number = Integer.parseInt(words[1]);
                if (number < 1 || number > buttons.size()) {
                    System.out.println("the screen has buttons 1 to " + buttons.size());
                    return;
                }
                buttons.get(number - 1).press();
                printScreen();
            }
            case "stop" -> stop();
            default -> System.out.println("unknown command: " + words[0]);
        }
    }

    private void stop() {
        server.stop();
        client.disconnect();
        stopped = true;
        System.out.println("server stopped, client disconnected");
    }

    private void printScreen() {
        Screen screen = client.gui.screen();
        if (screen == null) {
            System.out.println("no screen is open");
            return;
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The open screen draws into a fresh recorder with the mouse at 0,0 and a partial tick of
        // zero. print then shows each recorded draw call as one line.
        screen.extractRenderState(graphics, 0, 0, 0.0F);
        print(graphics.lines());
    }

    private static void print(List<String> lines) {
        // An empty recording prints a placeholder instead of a blank line.
        System.out.println(lines.isEmpty() ? "(nothing drawn)" : String.join(System.lineSeparator(), lines));
    }

    private static void report(String action, boolean moved) {
        System.out.println("piston " + action + (moved ? "" : ": blocked, nothing moved"));
    }

    private static BlockPos position(String[] words) {
        return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private static Direction direction(String word) {
        // Upper-casing with the root locale maps input such as "east" onto the enum constant under
        // any default locale. An unknown name throws IllegalArgumentException, which is reported
        // as a bad command.
        return Direction.valueOf(word.toUpperCase(Locale.ROOT));
    }
}
