// Stand-in for Minecraft's LevelRenderer: there is no level to draw here, so renderLevel only
// marks the point at which the mod's mixin runs.
package net.minecraft.client.renderer;

public class LevelRenderer {

    public void renderLevel() {
    }
}
