package net.privomex.cursednadir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.resources.ResourceLocation;
import net.privomex.cursednadir.net.NadirNet;
import org.junit.jupiter.api.Test;

/** Job 1: the loader registers the four entity types, the 14 messages, the commands and the handlers. */
class LoadingTest extends GameTest {
    @Test
    void loadingRegistersEntitiesMessagesCommandsAndHandlers() {
        for (String id : List.of("chain", "shadow_lance", "afterimage", "sigil")) {
            assertTrue(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(CursedNadir.MODID, id)) != null, id);
        }
        assertEquals(CursedNadir.SIGIL.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("cursednadir:sigil")));
        assertEquals(14, NadirNet.CHANNEL.messageTypes().size());
        // the commands and the game-bus handlers: a granted user is announced to the client
        String out = run("join Ana op", "Ana /nadir set", "tick");
        assertTrue(out.contains("Ana> Nadir granted to Ana."), out);
        assertTrue(net.privomex.cursednadir.client.NadirLayer.is(player("Ana").m_20148_()));
    }
}
