// Stand-in for Forge's ModConfig (not Forge).
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
