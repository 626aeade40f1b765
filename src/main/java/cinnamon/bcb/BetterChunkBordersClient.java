/*
 * Holds the chunk-border settings as static fields and connects the toggle key to the settings
 * screen. At client start it registers the key mapping, calls ConfigManager.load, and then hooks
 * an end-of-tick handler that opens ChunkBordersConfigScreen when the key was pressed and no other
 * screen is showing. The static accessors are the shared state: the screen reads them to draw its
 * controls and writes them on clicks and drags. Of these setters, only toggleChunkBorders calls
 * ConfigManager.save itself; the screen calls it when it closes.
 */
package cinnamon.bcb;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

public class BetterChunkBordersClient implements ClientModInitializer {

    // Config values (persisted via ConfigManager)
    private static boolean chunkBordersEnabled = false;
    /**
     * Colour channels are kept in the 0 to 1 range, which is what the screen's sliders produce and
     * what its labels scale by 255.
     */
    private static float borderColorR = 0.0f;
    private static float borderColorG = 1.0f;
    private static float borderColorB = 1.0f;
    private static float borderOpacity = 0.9f;
    /**
     * Spacing in blocks, limited by setLineSpacing and cycleLineSpacing to 1, 2, 4, 8 or 16.
     */
    private static int lineSpacing = 16;
    private static boolean alternateColors = false;
    private static boolean alternateColorsY = false;
    /**
     * The screen maps this to its thickness slider over the range 1 to 10.
     */
    private static float lineThickness = 2.0f;

    @Override
    public void onInitializeClient() {
        ModKeybindings.register();
        ConfigManager.load();

        // The handler runs once after every client tick, so key presses are picked up by polling
        // rather than by input callbacks.
        ClientTickEvents.END_CLIENT_TICK.register(minecraft -> handleKeybindPress(minecraft));
    }

    private void handleKeybindPress(Minecraft minecraft) {
        // Looping until consumeClick returns false uses up every press queued since the last tick,
        // so none are left over to fire on a later tick.
        while (ModKeybindings.TOGGLE_CHUNK_BORDERS.consumeClick()) {
            // Presses made while another screen is open are used up by the loop but do nothing, so
            // the key never replaces a screen that is already showing.
            if (minecraft.screen == null) {
                // With a null parent, closing the screen calls setScreen(null), which returns the
                // player to gameplay.
                minecraft.setScreen(new ChunkBordersConfigScreen(null));
            }
        }
    }

    // ====================== Config Accessors ======================

    public static boolean isChunkBordersEnabled() {
        return chunkBordersEnabled;
    }

    public static void toggleChunkBorders() {
        // Unlike the other setters, this one saves right away.
        chunkBordersEnabled = !chunkBordersEnabled;
        ConfigManager.save();
    }

    public static void setChunkBordersEnabled(boolean enabled) {
        // Sets the flag without calling ConfigManager.save.
        chunkBordersEnabled = enabled;
    }

    public static void setBorderColor(float r, float g, float b) {
        // No clamping happens here; the screen only passes values it has already clamped to 0 to
        // 1.
        borderColorR = r;
        borderColorG = g;
        borderColorB = b;
    }

    public static float getBorderColorR() {
        return borderColorR;
    }

    public static float getBorderColorG() {
        return borderColorG;
    }

    public static float getBorderColorB() {
        return borderColorB;
    }

    public static float getBorderOpacity() {
        return borderOpacity;
    }

    public static void setBorderOpacity(float opacity) {
        // Clamps to 0 to 1, so 1.3 is stored as 1.0 and -0.2 as 0.
        borderOpacity = Math.max(0f, Math.min(1f, opacity));
    }

    public static float getLineThickness() {
        return lineThickness;
    }

    public static void setLineThickness(float thickness) {
        lineThickness = thickness;
    }

    public static int getLineSpacing() {
        return lineSpacing;
    }

    public static void setLineSpacing(int spacing) {
        // Any other value is ignored; for example, 3 leaves the current spacing unchanged.
        if (spacing == 1 || spacing == 2 || spacing == 4 ||
                spacing == 8 || spacing == 16) {
            lineSpacing = spacing;
        }
    }

    public static void cycleLineSpacing() {
        // Only cycle through the standard values
        if (lineSpacing == 16) {
            lineSpacing = 8;
        } else if (lineSpacing == 8) {
            lineSpacing = 4;
        } else if (lineSpacing == 4) {
            lineSpacing = 2;
        } else if (lineSpacing == 2) {
            lineSpacing = 1;
        } else {
            // Steps down 16, 8, 4, 2, 1 and then wraps back to 16.
            lineSpacing = 16;
        }
    }

    public static boolean isAlternateColorsEnabled() {
        return alternateColors;
    }

    public static void toggleAlternateColors() {
        alternateColors = !alternateColors;
    }

    public static void setAlternateColors(boolean enabled) {
        alternateColors = enabled;
    }

    public static boolean isAlternateColorsYEnabled() {
        return alternateColorsY;
    }

    public static void toggleAlternateColorsY() {
        alternateColorsY = !alternateColorsY;
    }

    public static void setAlternateColorsY(boolean enabled) {
        alternateColorsY = enabled;
    }
}
