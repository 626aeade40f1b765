package cinnamon.bcb;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Keeps BetterChunkBordersClient's nine config values as JSON in betterchunkborders.json in the
 * config folder, reading and writing them only through the client's accessors.
 */
public class ConfigManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** A snapshot of the current values. A key missing from the file keeps the current value. */
    private static class Values {
        boolean chunkBordersEnabled = BetterChunkBordersClient.isChunkBordersEnabled();
        float borderColorR = BetterChunkBordersClient.getBorderColorR();
        float borderColorG = BetterChunkBordersClient.getBorderColorG();
        float borderColorB = BetterChunkBordersClient.getBorderColorB();
        float borderOpacity = BetterChunkBordersClient.getBorderOpacity();
        int lineSpacing = BetterChunkBordersClient.getLineSpacing();
        boolean alternateColors = BetterChunkBordersClient.isAlternateColorsEnabled();
        boolean alternateColorsY = BetterChunkBordersClient.isAlternateColorsYEnabled();
        float lineThickness = BetterChunkBordersClient.getLineThickness();
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("betterchunkborders.json");
    }

    /**
     * Applies the saved values through the setters, so their rules hold. A missing file leaves the
     * current values, and so does one that can't be read or parsed.
     */
    public static void load() {
        Path file = file();
        if (!Files.exists(file)) {
            return;
        }
        try {
            Values values = GSON.fromJson(Files.readString(file), Values.class);
            if (values == null) {
                throw new IOException("the file is empty");
            }
            BetterChunkBordersClient.setChunkBordersEnabled(values.chunkBordersEnabled);
            BetterChunkBordersClient.setBorderColor(values.borderColorR, values.borderColorG, values.borderColorB);
            BetterChunkBordersClient.setBorderOpacity(values.borderOpacity);
            BetterChunkBordersClient.setLineSpacing(values.lineSpacing);
            BetterChunkBordersClient.setAlternateColors(values.alternateColors);
            BetterChunkBordersClient.setAlternateColorsY(values.alternateColorsY);
            BetterChunkBordersClient.setLineThickness(values.lineThickness);
        } catch (IOException | RuntimeException e) {
            System.err.println("Could not load " + file + ": " + e.getMessage());
        }
    }

    public static void save() {
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(new Values()));
        } catch (IOException e) {
            System.err.println("Could not save " + file + ": " + e.getMessage());
        }
    }
}
