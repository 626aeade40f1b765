// Stand-in for Minecraft's Blaze3D InputConstants: the key codes and key types that the mod names.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_B = 66;

    public enum Type {
        KEYSYM
    }
}
