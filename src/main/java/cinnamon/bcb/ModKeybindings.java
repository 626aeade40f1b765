/*
 * Defines the one key mapping, B by default in the misc category, that BetterChunkBordersClient
 * registers at client start and polls each tick to open the settings screen.
 */
package cinnamon.bcb;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

public class ModKeybindings {

    public static final KeyMapping TOGGLE_CHUNK_BORDERS = new KeyMapping(
            "key.betterchunkborders.toggle",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_B,
            KeyMapping.Category.MISC
    );

    public static void register() {
        KeyMappingHelper.registerKeyMapping(TOGGLE_CHUNK_BORDERS);
    }
}
