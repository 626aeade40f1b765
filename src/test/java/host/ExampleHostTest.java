/*
 * Builds one ExampleHost for every test, after writing a config file with lineSpacing 4, so the
 * test can check that construction loaded it. Before each test, the file is deleted, every value
 * is reset through the setters, and the screen and camera entity are cleared, because the host and
 * the Minecraft singleton live across tests. The tests open the settings screen with a key press
 * and click at fixed pointer positions. They also check the config save and load round trip and
 * the vertices that frame returns.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cinnamon.bcb.BetterChunkBordersClient;
import cinnamon.bcb.ConfigManager;
import cinnamon.bcb.ModKeybindings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexConsumer.Vertex;

import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job through the mod's own classes as the host example loads them. Rows and sliders sit at x 220..420. */
class ExampleHostTest {
    /**
     * This is relative to the working directory, the same path that ConfigManager resolves from
     * getConfigDir.
     */
    private static final Path CONFIG = Path.of("config", "betterchunkborders.json");
    /**
     * Pointer y values for the settings rows, 24 apart.
     */
    private static final int BORDERS_Y = 60, ALTERNATE_Y = 84, SPACING_Y = 108, OPACITY_Y = 132, THICKNESS_Y = 156;
    /**
     * Red, green and blue sliders, also 24 apart.
     */
    private static final int[] COLOUR_Y = {190, 214, 238};
    private static final int DONE_Y = 287;

    /**
     * Built only once, so the entrypoints run a single time for the whole class.
     */
    private static ExampleHost host;
    /**
     * Captured right after construction, before defaults resets the spacing to 16.
     */
    private static int spacingAtStart;
    private final Minecraft minecraft = Minecraft.getInstance();

    @BeforeAll
    static void start() throws Exception {
        // writeString fails if the folder is missing, so it is created first.
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "{\"lineSpacing\": 4}");
        host = new ExampleHost();
        spacingAtStart = BetterChunkBordersClient.getLineSpacing();
    }

    @BeforeEach
    void defaults() throws Exception {
        // With no file present, load leaves values as they are, and any file a test reads was
        // written by that test.
        Files.deleteIfExists(CONFIG);
        resetValues();
        minecraft.setScreen(null);
        minecraft.setCameraEntity(null);
    }

    /**
     * These give the texts in panelShowsTheCurrentValues; for example, colour 0, 1, 1 shows as Red
     * 0, Green 255, Blue 255, and opacity 0.9 as 90%.
     */
    private static void resetValues() {
        BetterChunkBordersClient.setChunkBordersEnabled(false);
        BetterChunkBordersClient.setBorderColor(0f, 1f, 1f);
        BetterChunkBordersClient.setBorderOpacity(0.9f);
        BetterChunkBordersClient.setLineSpacing(16);
        BetterChunkBordersClient.setAlternateColors(false);
        BetterChunkBordersClient.setAlternateColorsY(false);
        BetterChunkBordersClient.setLineThickness(2f);
    }

    @Test
    void startLoadsTheConfigAndTheKeyOpensTheSettingsOnceOverNoScreen() throws Exception {
        // The 4 comes from the file written in start, not from the default of 16.
        assertEquals(4, spacingAtStart);
        try (var lang = getClass().getResourceAsStream("/assets/betterchunkborders/lang/en_us.json")) {
            JsonObject names = JsonParser.parseReader(new InputStreamReader(lang)).getAsJsonObject();
            // The key mapping's name must have a translation.
            assertTrue(names.has(ModKeybindings.TOGGLE_CHUNK_BORDERS.getName()));
        }
        host.press(3);
        assertEquals("screen: ChunkBordersConfigScreen", host.screen());
        minecraft.setScreen(null);
        // A tick with no new presses leaves the screen closed, which shows that none of the three
        // earlier clicks were still queued.
        host.press(0);
        assertEquals("screen: none", host.screen());

        Screen other = new Screen(Component.literal("Other")) {
        };
        minecraft.setScreen(other);
        // A press while another screen is open leaves that screen showing.
        host.press(1);
        assertEquals(other, minecraft.screen);
    }

    @Test
    void panelShowsTheCurrentValues() {
        host.press(1);
        assertEquals(List.of("Chunk Borders Settings", "Borders: OFF", "Alternate Colors: OFF", "Grid Spacing: 16 Blocks",
                "Opacity: 90%", "Thickness: 2.0", "Red: 0", "Green: 255", "Blue: 255", "Done"), host.draw(0, 0));
    }

    @Test
    void buttonsToggleCycleAndClick() throws Exception {
        host.press(1);
        // This is a baseline, since the sound list carries over between tests.
        int sounds = minecraft.getSoundManager().played.size();
        host.click(230, BORDERS_Y, 0);
        assertTrue(BetterChunkBordersClient.isChunkBordersEnabled());
        assertTrue(Files.readString(CONFIG).contains("\"chunkBordersEnabled\": true"));
        host.click(230, ALTERNATE_Y, 0);
        assertTrue(BetterChunkBordersClient.isAlternateColorsEnabled());
        // Spacing cycles 16, 8, 4, 2, 1 and then back to 16.
        for (int spacing : new int[] {8, 4, 2, 1, 16}) {
            host.click(230, SPACING_Y, 0);
            assertEquals(spacing, BetterChunkBordersClient.getLineSpacing());
        }
        // Seven left clicks play seven sounds: borders, alternate and five spacing clicks.
        assertEquals(sounds + 7, minecraft.getSoundManager().played.size());

        // Button 1, the right one, leaves the toggle alone.
        host.click(230, BORDERS_Y, 1);
        assertTrue(BetterChunkBordersClient.isChunkBordersEnabled());
    }

    @Test
    void slidersFollowThePointerUntilRelease() {
        host.press(1);
        // x 320 is the middle of 220..420, which gives 0.5.
        host.click(320, OPACITY_Y, 0);
        assertEquals(0.5f, BetterChunkBordersClient.getBorderOpacity());
        // Drags past either end clamp to 0 and 1.
        host.drag(1000, 0);
        assertEquals(1f, BetterChunkBordersClient.getBorderOpacity());
        host.drag(-50, 0);
        assertEquals(0f, BetterChunkBordersClient.getBorderOpacity());
        // After release, drags no longer move the slider.
        host.release(-50, 0);
        host.drag(320, OPACITY_Y);
        assertEquals(0f, BetterChunkBordersClient.getBorderOpacity());

        // Clicks near the left and right ends give the range limits, 1 and 10.
        host.click(224, THICKNESS_Y, 0);
        assertEquals(1f, BetterChunkBordersClient.getLineThickness());
        host.click(416, THICKNESS_Y, 0);
        assertEquals(10f, BetterChunkBordersClient.getLineThickness());

        BetterChunkBordersClient.setBorderColor(0.2f, 0.4f, 0.6f);
        float[] colour = {0.2f, 0.4f, 0.6f};
        // A middle click sets only its own channel to 0.5; the other channels keep their values.
        for (int channel = 0; channel < 3; channel++) {
            host.click(320, COLOUR_Y[channel], 0);
            colour[channel] = 0.5f;
            assertEquals(colour[0], BetterChunkBordersClient.getBorderColorR());
            assertEquals(colour[1], BetterChunkBordersClient.getBorderColorG());
            assertEquals(colour[2], BetterChunkBordersClient.getBorderColorB());
        }
    }

    @Test
    void doneSavesAndReturnsToTheGame() throws Exception {
        host.press(1);
        host.click(320, OPACITY_Y, 0);
        // Releasing ends the slider drag before Done is clicked.
        host.release(320, OPACITY_Y);
        host.click(230, DONE_Y, 0);
        assertEquals("screen: none", host.screen());
        assertTrue(Files.readString(CONFIG).contains("\"borderOpacity\": 0.5"));
    }

    @Test
    void configSavesAndLoadsAllNineThroughTheSetters() throws Exception {
        // defaults deleted the file, so load has nothing to apply.
        BetterChunkBordersClient.setBorderOpacity(0.3f);
        ConfigManager.load();
        assertEquals(0.3f, BetterChunkBordersClient.getBorderOpacity(), "no file leaves the values");

        BetterChunkBordersClient.setChunkBordersEnabled(true);
        BetterChunkBordersClient.setBorderColor(0.1f, 0.2f, 0.3f);
        BetterChunkBordersClient.setBorderOpacity(0.4f);
        BetterChunkBordersClient.setLineSpacing(4);
        BetterChunkBordersClient.setAlternateColors(true);
        BetterChunkBordersClient.setAlternateColorsY(true);
        BetterChunkBordersClient.setLineThickness(7f);
        ConfigManager.save();
        resetValues();
        ConfigManager.load();
        assertTrue(BetterChunkBordersClient.isChunkBordersEnabled());
        assertEquals(0.1f, BetterChunkBordersClient.getBorderColorR());
        assertEquals(0.2f, BetterChunkBordersClient.getBorderColorG());
        assertEquals(0.3f, BetterChunkBordersClient.getBorderColorB());
        assertEquals(0.4f, BetterChunkBordersClient.getBorderOpacity());
        assertEquals(4, BetterChunkBordersClient.getLineSpacing());
        assertTrue(BetterChunkBordersClient.isAlternateColorsEnabled());
        assertTrue(BetterChunkBordersClient.isAlternateColorsYEnabled());
        assertEquals(7f, BetterChunkBordersClient.getLineThickness());

        // The setters clamp opacity 1.3 to 1 and leave spacing at 4, because 5 is not accepted.
        Files.writeString(CONFIG, "{\"borderOpacity\": 1.3, \"lineSpacing\": 5}");
        ConfigManager.load();
        assertEquals(1f, BetterChunkBordersClient.getBorderOpacity());
        assertEquals(4, BetterChunkBordersClient.getLineSpacing());

        // Truncated JSON fails to parse, so every value stays.
        Files.writeString(CONFIG, "{\"borderOpacity\": ");
        ConfigManager.load();
        assertEquals(1f, BetterChunkBordersClient.getBorderOpacity());
    }

    @Test
    void bordersStandOnTheCameraChunkEveryBlock() throws Exception {
        assertTrue(host.frame().isEmpty(), "borders off");
        BetterChunkBordersClient.setChunkBordersEnabled(true);
        // defaults cleared the camera entity.
        assertTrue(host.frame().isEmpty(), "no camera entity");

        // Standing at x 5, z -1 puts the camera in the chunk spanning x 0..16 and z -16..0, whose
        // corners are the four columns.
        host.at(5, 1.62, -1, 0, -180);
        List<Vertex> frame = host.frame();
        // 4 columns, each with 128 segments of 2 vertices.
        assertEquals(4 * 128 * 2, frame.size());
        assertEquals(Set.of("0,-16", "0,0", "16,-16", "16,0"), columns(frame));
        // Positions are relative to the camera, so adding its height of 1.62 recovers world y.
        assertEquals(-63, Math.round(frame.get(0).position.y + 1.62));
        assertEquals(65, Math.round(frame.get(frame.size() - 1).position.y + 1.62));

        BetterChunkBordersClient.setLineSpacing(8);
        BetterChunkBordersClient.setAlternateColors(true);
        BetterChunkBordersClient.setLineThickness(5f);
        frame = host.frame();
        assertEquals(8, columns(frame).size());
        for (int i = 0; i < frame.size(); i++) {
            Vertex v = frame.get(i);
            // i & ~1 picks each segment's first vertex, so both ends share its colour. Odd world
            // heights are red and even ones are green, with opacity 0.9 from resetValues.
            boolean odd = Math.floorMod(Math.round(frame.get(i & ~1).position.y + 1.62), 2) == 1;
            assertEquals(odd ? 1f : 0f, v.r);
            assertEquals(odd ? 0f : 1f, v.g);
            assertEquals(0.9f, v.a);
            assertEquals(5f, v.lineWidth);
        }
    }

    /** The world x,z of each vertical line, with the camera at x 5, z -1 and no turn. */
    private static Set<String> columns(List<Vertex> frame) {
        Set<String> columns = new HashSet<>();
        for (Vertex v : frame) {
            // Adding the camera offset back gives world x = x + 5 and world z = z - 1.
            columns.add(Math.round(v.position.x + 5) + "," + Math.round(v.position.z - 1));
        }
        return columns;
    }
}
