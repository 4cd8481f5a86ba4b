package brinelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/**
 * One test a job (J1 to J25 of JOBS.md), each driven through the stand-in server.
 */
class JobsTest extends PluginTestBase {
    @Test
    void J01_LoadAndEnable() throws Exception {
        Start();
        assertTrue(plugin.isEnabled());
        assertNotNull(server.getPluginManager().getPermission("brinelio.all"));
        assertNotNull(server.getPluginManager().getPermission("brinelio.buy28"));
        assertNotNull(server.getPluginManager().getPermission("brinelio.add14"));
        File config = new File(folder, "plugins/Brinelio/config.yml");
        assertEquals(Files.readString(new File("target/classes/config.yml").toPath()), Files.readString(config.toPath()));
        assertTrue(new File(folder, "plugins/Brinelio/flyblocks.yml").exists());
        assertNotNull(YamlConfiguration.loadConfiguration(new File(folder, "plugins/bStats/config.yml")).getString("serverUuid"));
        StandInPlayer ann = Join("Ann");
        server.Tick(1);
        assertEquals(3, plugin.CONFIGMANAGER.GetLevelsToSell());
    }
}
