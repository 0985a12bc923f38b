/*
 * Declares the mod's settings with Forge's config builder and exposes them through one shared
 * instance. The static block runs the private constructor once through configure, which yields
 * both the built spec and the object holding its value handles. register then files that spec as a
 * COMMON config. Other code reads settings through INSTANCE fields with get(), which reflects the
 * loaded file.
 */
package com.example.voicecommand;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.commons.lang3.tuple.Pair;

public class Config {

    public static final ForgeConfigSpec SPEC;
    public static final Config INSTANCE;

    public final ForgeConfigSpec.BooleanValue enabled;
    public final ForgeConfigSpec.IntValue cooldownSeconds;
    public final ForgeConfigSpec.IntValue lotteryEveryN;
    public final ForgeConfigSpec.BooleanValue showStreak;
    public final ForgeConfigSpec.BooleanValue showSwearCount;

    static {
        // configure calls the constructor with this builder and returns both results, so SPEC and
        // INSTANCE always describe the same set of entries.
        Pair<Config, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder()
                .configure(Config::new);
        SPEC = specPair.getRight();
        INSTANCE = specPair.getLeft();
    }

    private Config(ForgeConfigSpec.Builder builder) {
        builder.comment("Voice Command Mod Configuration").push("general");

        enabled = builder
                .comment("Enable or disable the voice command mod entirely")
                .define("enabled", true);

        cooldownSeconds = builder
                .comment("How many seconds before the same word can trigger again")
                .defineInRange("cooldownSeconds", 5, 1, 60);

        // A floor of 0 is allowed because the listener treats 0 as off rather than using it as a
        // divisor.
        lotteryEveryN = builder
                .comment("Cursed Lottery triggers every N swears. Set to 0 to disable.")
                .defineInRange("lotteryEveryN", 10, 0, 100);

        showStreak = builder
                .comment("Show clean streak timer on screen when a word triggers")
                .define("showStreak", true);

        showSwearCount = builder
                .comment("Show swear count on screen when a word triggers")
                .define("showSwearCount", true);

        builder.pop();
    }

    /** Call this from the mod constructor to register the config file. */
    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC);
    }
}
