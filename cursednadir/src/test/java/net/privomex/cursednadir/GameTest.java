package net.privomex.cursednadir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import cursedfate.network.CursedfateModVariables;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import standin.Console;
import standin.Game;

/** Boots the stand-in game once per test JVM and runs console lines against it. */
public abstract class GameTest {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    /**
     * Whether this class's game has the Corpse stand-in loaded. A class without it sets this in a
     * static block and hides boot() with its own that calls GameTest.boot(), so the block runs first.
     */
    protected static boolean withCorpse = true;

    @BeforeAll
    static void boot() throws Exception {
        if (Game.server() != null) return;
        Game.out = new PrintStream(OUT, true, StandardCharsets.UTF_8);
        Path save = Files.createTempDirectory("nadir-save");
        Game.boot(save, withCorpse);
    }

    /** Runs console lines and returns what they printed. */
    protected static String run(String... lines) {
        OUT.reset();
        for (String line : lines) Console.run(line);
        return OUT.toString(StandardCharsets.UTF_8);
    }

    protected static ServerPlayer player(String name) {
        return Game.server().m_6846_().m_11255_(name);
    }

    protected static CursedfateModVariables.PlayerVariables vars(String name) {
        return player(name).getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).resolve().orElseThrow();
    }

    /** A user (op) and a plain player, both joined. */
    protected static void userAndVictim(String user, String victim) {
        run("join " + user + " op", "join " + victim, user + " /nadir set");
    }
}
