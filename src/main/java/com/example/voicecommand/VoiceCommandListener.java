/*
 * Turns detected speech from a player into server-side mob spawns, chat feedback and death
 * messages. onWordDetectedForPlayer checks config, word matches and a per-player cooldown. It
 * updates per-player swear counts and streak start times, then queues either a normal spawn or a
 * lottery. All world and chat work goes through tickQueue, which onServerTick drains one task per
 * tick.
 */
package com.example.voicecommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VoiceCommandListener {

    private static final Logger LOGGER = LogManager.getLogger("VoiceCommandMod");

    private static final VoiceCommandListener INSTANCE = new VoiceCommandListener();

    public static VoiceCommandListener getInstance() {
        return INSTANCE;
    }

    private final ConcurrentLinkedQueue<Runnable> tickQueue = new ConcurrentLinkedQueue<>();
    private final Set<UUID> voiceSpawnedEntities = Collections.synchronizedSet(new HashSet<>());
    private final Map<UUID, Integer> swearCounts = new ConcurrentHashMap<>();
    /**
     * Time of each player's last accepted trigger, which starts the next clean streak.
     */
    private final Map<UUID, Long> streakStarts = new ConcurrentHashMap<>();
    // Per-player cooldowns so players don't block each other
    private final Map<UUID, Map<String, Long>> lastTriggerTimes = new ConcurrentHashMap<>();

    public void onWordDetectedForPlayer(String spokenText, ServerPlayer player) {
        if (!Config.INSTANCE.enabled.get()) return;
        if (spokenText == null || spokenText.isEmpty()) return;

        // The matched word is the cooldown key and appears in the feedback text, while the
        // candidates list decides which mob spawns.
        String trigger = WordConfig.findMatchedWord(spokenText);
        if (trigger == null) return;

        List<MobEntry> candidates = WordConfig.getEnabledMobsForSpeech(spokenText);
        if (candidates.isEmpty()) return;

        UUID playerId = player.m_20148_();

        // Per-player cooldown so players don't block each other
        int cooldownMs = Config.INSTANCE.cooldownSeconds.get() * 1000;
        long now = System.currentTimeMillis();
        Map<String, Long> playerCooldowns = lastTriggerTimes.computeIfAbsent(playerId, k -> new ConcurrentHashMap<>());
        long last = playerCooldowns.getOrDefault(trigger, 0L);
        // Example: with cooldownSeconds 5 the window is 5000 ms. A trigger at 13000 after one
        // accepted at 10000 is dropped and the stored time stays 10000, so the window runs from
        // the last accepted trigger.
        if (now - last < cooldownMs) return;
        playerCooldowns.put(trigger, now);

        // merge returns the updated total, so a player's first accepted trigger yields 1.
        int swearCount = swearCounts.merge(playerId, 1, Integer::sum);

        // Defaulting to now makes the first streak 0 ms; each accepted trigger then restarts the
        // streak.
        long streakStart = streakStarts.getOrDefault(playerId, now);
        long streakDuration = now - streakStart;
        streakStarts.put(playerId, now);

        int lotteryN = Config.INSTANCE.lotteryEveryN.get();
        // The lotteryN > 0 test comes first, so 0 disables the lottery and never reaches the
        // modulo. With 10, swears 10, 20 and 30 become lotteries, and that trigger's chosen mob is
        // not spawned.
        boolean isLottery = lotteryN > 0 && swearCount % lotteryN == 0;

        String chosenMob = candidates.get(ThreadLocalRandom.current().nextInt(candidates.size())).getMobId();

        LOGGER.info("[VoiceMod] {} said '{}' -> {} (swear #{})",
                player.m_7755_().getString(), trigger, chosenMob, swearCount);

        if (isLottery) {
            tickQueue.add(() -> runLottery(playerId));
        } else {
            // Only the player's UUID is captured, and the player is looked up again when the task
            // runs, so a player who has left by then is skipped.
            tickQueue.add(() -> {
                ServerPlayer p = getPlayerById(playerId);
                if (p == null) return;
                if (Config.INSTANCE.showSwearCount.get()) {
                    showChat(p, "Swear #" + swearCount + " - You said '" + trigger + "'");
                }
                if (Config.INSTANCE.showStreak.get()) {
                    // Queuing the streak text behind the current task shows it on a later tick,
                    // after the spawn label that showMessage puts up.
                    tickQueue.add(() -> {
                        ServerPlayer p2 = getPlayerById(playerId);
                        if (p2 != null) showMessage(p2, "Last clean streak: " + formatStreak(streakDuration));
                    });
                }
                spawnMobForPlayer(chosenMob, "Spawning " + mobShort(chosenMob) + "!", false, playerId);
            });
        }
    }

    /**
     * Picks 3 to 5 mobs (nextInt's upper bound is exclusive) from every enabled entry, not just
     * those matching the speech, with repeats possible. Each spawn and the closing message are
     * separate queued tasks, so they appear one per tick after the announcement.
     */
    private void runLottery(UUID playerId) {
        ServerPlayer player = getPlayerById(playerId);
        if (player == null) return;
        int count = ThreadLocalRandom.current().nextInt(3, 6);
        List<String> allMobs = new ArrayList<>();
        for (MobEntry e : WordConfig.getAllEntries()) {
            if (e.isEnabled()) allMobs.add(e.getMobId());
        }
        if (allMobs.isEmpty()) return;

        showChat(player, "*** CURSED LOTTERY! " + count + " mobs incoming! ***");
        for (int i = 0; i < count; i++) {
            final int index = i;
            final String mob = allMobs.get(ThreadLocalRandom.current().nextInt(allMobs.size()));
            tickQueue.add(() -> spawnMobForPlayer(mob, "#" + (index + 1) + ": " + mobShort(mob) + "!", true, playerId));
        }
        tickQueue.add(() -> {
            ServerPlayer p = getPlayerById(playerId);
            if (p != null) showChat(p, "Good luck...");
        });
    }

    /**
     * Resolves the mob id through the entity registry and places the new entity at the player's
     * position or offset from it. Unparsable or unregistered ids are logged and skipped after the
     * label has already been shown.
     */
    private void spawnMobForPlayer(String mob, String label, boolean useChat, UUID playerId) {
        ServerPlayer player = getPlayerById(playerId);
        if (player == null) {
            LOGGER.error("[VoiceMod] Could not find player {} to spawn mob", playerId);
            return;
        }
        if (label != null) {
            if (useChat) {
                showChat(player, label);
            } else {
                showMessage(player, label);
            }
        }
        ResourceLocation entityId = ResourceLocation.m_135820_(mob);
        if (entityId == null) {
            LOGGER.error("[VoiceMod] Invalid mob ID: {}", mob);
            return;
        }
        if (!BuiltInRegistries.f_256780_.m_7804_(entityId)) {
            LOGGER.error("[VoiceMod] Unknown mob ID '{}' - is the mod installed?", mob);
            return;
        }
        EntityType<?> entityType = BuiltInRegistries.f_256780_.m_7745_(entityId);
        ServerLevel level = (ServerLevel) player.m_9236_();
        Entity entity = entityType.m_20615_(level);
        if (entity == null) {
            LOGGER.error("[VoiceMod] Failed to create entity of type: {}", mob);
            return;
        }
        double x, y, z;
        if (WordConfig.isOnTopMob(mob)) {
            x = player.m_20185_();
            y = player.m_20186_();
            z = player.m_20189_();
        } else {
            // The offset is 8 blocks horizontally and 1 up. Yaw 0 gives z + 8 with x unchanged,
            // and yaw 90 degrees gives x - 8 with z unchanged.
            float yaw = (float) Math.toRadians(player.m_146908_());
            x = player.m_20185_() - Math.sin(yaw) * 8;
            y = player.m_20186_() + 1;
            z = player.m_20189_() + Math.cos(yaw) * 8;
        }
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        // Recording the id lets onLivingDeath recognise this mob as voice-spawned when it kills a
        // player.
        voiceSpawnedEntities.add(entity.m_20148_());
        LOGGER.info("[VoiceMod] Spawned {} at {},{},{} for player {}",
                mob, x, y, z, player.m_7755_().getString());
    }

    private ServerPlayer getPlayerById(UUID playerId) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        return server.m_6846_().m_11259_(playerId);
    }

    private void showMessage(ServerPlayer player, String message) {
        player.m_5661_(Component.m_237113_(message), true);
    }

    private void showChat(ServerPlayer player, String message) {
        player.m_5661_(Component.m_237113_(message), false);
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // A voice-spawned mob that dies is tracked no longer
        voiceSpawnedEntities.remove(event.getEntity().m_20148_());
        if (!(event.getEntity() instanceof Player player)) return;
        DamageSource source = event.getSource();
        Entity killer = source.m_7639_();
        if (killer == null) return;
        if (!voiceSpawnedEntities.contains(killer.m_20148_())) return;
        // Example: a name string 'a.b.zombie' keeps the part after the last dot and becomes
        // 'Zombie'; a string without dots is capitalised whole.
        String rawName = killer.m_6095_().m_20675_();
        String mobName = rawName.contains(".") ? rawName.substring(rawName.lastIndexOf(".") + 1) : rawName;
        String prettyName = mobName.substring(0, 1).toUpperCase() + mobName.substring(1);
        final String killMessage = "Killed by your own mouth! (" + prettyName + ")";
        tickQueue.add(() -> {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                ServerPlayer sp = server.m_6846_().m_11259_(player.m_20148_());
                if (sp != null) showChat(sp, killMessage);
            }
        });
        // Dropping the killer from the set means a mob that kills several players reports only the
        // first.
        voiceSpawnedEntities.remove(killer.m_20148_());
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Work runs only in the END phase and one task per tick, so a lottery of 5 spawns takes 5
        // ticks after its announcement task.
        if (event.phase != TickEvent.Phase.END) return;
        Runnable task = tickQueue.poll();
        if (task != null) {
            // A failing task is logged and discarded so later tasks still run on following ticks.
            try { task.run(); }
            catch (Exception e) { LOGGER.error("[VoiceMod] Tick task error: {}", e.getMessage(), e); }
        }
    }

    private String mobShort(String mob) {
        // Example: 'minecraft:cave_spider' becomes 'Cave Spider'; empty pieces from doubled
        // underscores are skipped.
        String name = mob.contains(":") ? mob.split(":")[1] : mob;
        String[] parts = name.split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0)));
                sb.append(part.substring(1)).append(" ");
            }
        }
        return sb.toString().trim();
    }

    private String formatStreak(long millis) {
        long seconds = millis / 1000;
        if (seconds < 60) return seconds + "s";
        // Example: 125000 ms is 125 s, shown as '2m 5s'; 42000 ms shows as '42s'.
        return (seconds / 60) + "m " + (seconds % 60) + "s";
    }
}
