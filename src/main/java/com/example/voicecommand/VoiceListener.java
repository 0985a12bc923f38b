/*
 * Turns 16 kHz mono speech into words with the Vosk recognizer on a daemon background thread, and
 * passes each newly heard word or final phrase to the callback given to setOnWordDetected. start()
 * unpacks native libraries, and optionally jar files, from the mod's resources into a temp
 * directory and loads them. It then makes sure the speech model folder exists under gameDir and
 * builds Model and Recognizer through reflection. The loop prefers audio pushed in by feedSVCAudio
 * and uses a directly opened microphone until the first pushed chunk arrives. Partial results fire
 * each new last word once per utterance, final results fire the whole text and reset that
 * tracking, and stop() clears the running flag and interrupts the thread.
 */
package com.example.voicecommand;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VoiceListener {
    private static final Logger LOGGER = LogManager.getLogger("VoiceCommandMod");
    /**
     * The microphone line opens at this rate and the recognizer is built for it; bytes pushed
     * through feedSVCAudio reach the same recognizer with no conversion.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * At 16-bit mono and 16000 Hz, 4096 bytes hold 2048 samples, about 128 ms of audio for each
     * microphone read.
     */
    private static final int BUFFER_SIZE = 4096;
    private static final String MODEL_FOLDER_NAME = "vosk-model";
    private static final String VOSK_DLL_NAME = "libvosk.dll";
    private static final String VOSK_DLL_RESOURCE = "/vosk-lib/libvosk.dll";
    /**
     * Volatile because stop() writes it from the caller's thread while the listener thread reads
     * it on every loop pass.
     */
    private volatile boolean running = false;
    private Thread listenerThread;
    private Consumer<String> onWordDetected;
    /**
     * Bounded at 50 chunks and shared between whichever thread calls feedSVCAudio and the listener
     * thread that drains it.
     */
    private final LinkedBlockingQueue<byte[]> svcAudioQueue = new LinkedBlockingQueue<>(50);

    public void feedSVCAudio(byte[] pcmData) {
        // When all 50 slots are full the oldest chunk is dropped, so the newest audio is kept and
        // the caller never blocks; a 51st chunk evicts the first.
        if (svcAudioQueue.remainingCapacity() == 0) svcAudioQueue.poll();
        svcAudioQueue.offer(pcmData);
    }

    public void setOnWordDetected(Consumer<String> callback) {
        // The callback runs on the VoiceMod-Listener thread, not on the thread that set it.
        this.onWordDetected = callback;
    }

    public void start() {
        // A repeated call while running is a no-op; the flag is set before the thread exists, so a
        // quick second call also returns here.
        if (running) return;
        running = true;

        listenerThread = new Thread(() -> {
            try {
                LOGGER.info("[VoiceMod] Voice thread started");

                // Extract all Vosk runtime DLLs to temp dir (libvosk.dll + its runtime dependencies)
                Path tempDir = Files.createTempDirectory("vosk-runtime");
                LOGGER.info("[VoiceMod] Runtime temp dir: {}", tempDir);

                // Only a missing libvosk.dll stops the thread here; a missing dependency is just
                // logged by extractResource and skipped later in the load loop.
                String[] dllNames = {"libgcc_s_seh-1.dll", "libstdc++-6.dll", "libwinpthread-1.dll", VOSK_DLL_NAME};
                for (String dll : dllNames) {
                    Path extracted = extractResource("/vosk-lib/" + dll, tempDir, dll);
                    if (extracted == null && dll.equals(VOSK_DLL_NAME)) {
                        LOGGER.error("[VoiceMod] libvosk.dll not found in JAR -- voice will not work");
                        return;
                    }
                }

                // Pre-load dependency DLLs in correct order, then libvosk.dll
                String[] loadOrder = {"libwinpthread-1.dll", "libgcc_s_seh-1.dll", "libstdc++-6.dll", VOSK_DLL_NAME};
                // Read before the reflective write below, so the new value is the temp dir
                // followed by the earlier PATH.
                String existingPath = System.getenv("PATH");
                // Prepend the temp dir to this process's PATH so dependent DLLs can be resolved
                try {
                    // Writes into the JDK's internal environment map through reflection; any
                    // exception, such as the field being absent or access being refused, only logs
                    // a warning and loading goes on.
                    Class<?> processEnvClass = Class.forName("java.lang.ProcessEnvironment");
                    java.lang.reflect.Field theCaseInsensitiveEnvironment = processEnvClass.getDeclaredField("theCaseInsensitiveEnvironment");
                    theCaseInsensitiveEnvironment.setAccessible(true);
                    @SuppressWarnings("unchecked")
                    Map<String, String> env = (Map<String, String>) theCaseInsensitiveEnvironment.get(null);
                    // Prepending makes the temp dir the first place searched when a loaded DLL
                    // resolves its own dependencies.
                    env.put("PATH", tempDir.toString() + java.io.File.pathSeparator + existingPath);
                    LOGGER.info("[VoiceMod] Added temp dir to PATH");
                } catch (Exception e) {
                    LOGGER.warn("[VoiceMod] Could not modify PATH: {}", e.getMessage());
                }

                // Each present file is loaded in the listed order, so a library's dependencies are
                // already in the process when it loads.
                for (String dll : loadOrder) {
                    Path dllPath = tempDir.resolve(dll);
                    if (!Files.exists(dllPath)) {
                        LOGGER.warn("[VoiceMod] Skipping missing DLL: {}", dll);
                        continue;
                    }
                    try {
                        System.load(dllPath.toString());
                        LOGGER.info("[VoiceMod] Loaded: {}", dll);
                    } catch (UnsatisfiedLinkError e) {
                        if (dll.equals(VOSK_DLL_NAME)) {
                            LOGGER.error("[VoiceMod] Failed to load libvosk.dll: {}", e.getMessage());
                            return;
                        }
                        LOGGER.warn("[VoiceMod] Could not pre-load {} (non-fatal): {}", dll, e.getMessage());
                    }
                }
                LOGGER.info("[VoiceMod] Native libraries loaded");

                // The model folder has to exist before Model is built below, which takes its path
                // as a string.
                Path modelPath = ensureModelExtracted();
                if (modelPath == null) {
                    LOGGER.error("[VoiceMod] Could not find or extract the Vosk model");
                    return;
                }

                // Try loading vosk.jar via child classloader, fall back to default
                ClassLoader loader = VoiceListener.class.getClassLoader(); // default: parent
                java.net.URL voskJarResource = VoiceListener.class.getResource("/vosk-lib/vosk.jar");
                java.net.URL jnaJarResource = VoiceListener.class.getResource("/vosk-lib/jna.jar");
                // When vosk.jar is bundled, it and jna.jar (if present) are unpacked into tempDir
                // and read by a child loader whose parent is the mod's loader; otherwise the Vosk
                // classes must already be visible to the mod's own loader.
                if (voskJarResource != null) {
                    Path voskJar = extractResource("/vosk-lib/vosk.jar", tempDir, "vosk.jar");
                    Path jnaJar = jnaJarResource != null ? extractResource("/vosk-lib/jna.jar", tempDir, "jna.jar") : null;
                    java.util.List<java.net.URL> urls = new java.util.ArrayList<>();
                    if (voskJar != null) urls.add(voskJar.toUri().toURL());
                    if (jnaJar != null) urls.add(jnaJar.toUri().toURL());
                    loader = new java.net.URLClassLoader(
                        urls.toArray(new java.net.URL[0]),
                        VoiceListener.class.getClassLoader());
                    LOGGER.info("[VoiceMod] Loaded Vosk via child classloader");
                } else {
                    LOGGER.info("[VoiceMod] Using default classloader for Vosk");
                }
                // Loading by name and using reflection below keep this class free of any
                // compile-time link to Vosk.
                Class<?> modelClass = loader.loadClass("org.vosk.Model");
                Class<?> recognizerClass = loader.loadClass("org.vosk.Recognizer");

                Object model = modelClass.getConstructor(String.class).newInstance(modelPath.toString());
                Object recognizer = recognizerClass.getConstructor(modelClass, float.class)
                    .newInstance(model, (float) SAMPLE_RATE);

                // The Method objects are looked up once and reused for every chunk.
                Method acceptWaveForm = recognizerClass.getMethod("acceptWaveForm", byte[].class, int.class);
                Method getResult = recognizerClass.getMethod("getResult");
                Method getPartialResult = recognizerClass.getMethod("getPartialResult");

                LOGGER.info("[VoiceMod] Vosk model loaded successfully");

                // Open microphone if available, will be replaced by SVC audio when it arrives
                AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
                DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);

                // If no line supports this format the thread ends here, before the loop, so pushed
                // audio is never read either.
                if (!AudioSystem.isLineSupported(info)) {
                    LOGGER.error("[VoiceMod] Microphone not supported on this system");
                    return;
                }

                LOGGER.info("[VoiceMod] Listening for trigger words (mic + Simple Voice Chat)...");

                // Open microphone but may remain null if we get SVC audio
                TargetDataLine microphone = null;
                // Failing to open the microphone is not fatal; the loop then waits for pushed
                // audio instead.
                try {
                    microphone = (TargetDataLine) AudioSystem.getLine(info);
                    microphone.open(format);
                    microphone.start();
                    LOGGER.info("[VoiceMod] Direct microphone opened");
                } catch (Exception micEx) {
                    LOGGER.warn("[VoiceMod] Could not open direct microphone: {} (will rely on Simple Voice Chat)", micEx.getMessage());
                    microphone = null;
                }

                byte[] buffer = new byte[BUFFER_SIZE];
                boolean svcHasTakenOver = false; // once SVC feeds audio, we never go back
                // Only used so that each switch of source is logged once.
                int currentSource = 0; // 0 = none, 1 = SVC, 2 = direct mic

                // Release the microphone and the model however the loop ends (stop() may interrupt a sleep)
                try {
                    while (running) {
                        // Check if Simple Voice Chat audio is available (priority over direct mic)
                        byte[] svcChunk = svcAudioQueue.poll();
                        // Pushed audio is checked first on every pass, so it wins over the
                        // microphone whenever a chunk is queued.
                        if (svcChunk != null) {
                            // Switch to SVC audio -- close mic permanently
                            if (!svcHasTakenOver) {
                                // The microphone is closed once here and never reopened; from now
                                // on an empty queue leads to a 20 ms sleep, not a microphone read.
                                svcHasTakenOver = true;
                                if (microphone != null) {
                                    microphone.stop();
                                    microphone.close();
                                    microphone = null;
                                }
                            }
                            if (currentSource != 1) {
                                LOGGER.info("[VoiceMod] Using Simple Voice Chat audio");
                                currentSource = 1;
                            }
                            // Gather all queued SVC chunks for efficiency
                            java.io.ByteArrayOutputStream batch = new java.io.ByteArrayOutputStream();
                            batch.write(svcChunk, 0, svcChunk.length);
                            // Drains every chunk queued so far into one array so the recognizer
                            // gets a single call; three queued 640-byte chunks become one
                            // 1920-byte call.
                            for (byte[] next; (next = svcAudioQueue.poll()) != null; )
                                batch.write(next, 0, next.length);
                            byte[] combined = batch.toByteArray();
                            // A true return marks the end of an utterance, so the full result is
                            // read; otherwise only the running partial is read.
                            boolean accepted = (boolean) acceptWaveForm.invoke(recognizer, combined, combined.length);
                            if (accepted) {
                                String result = (String) getResult.invoke(recognizer);
                                processResult(result);
                            } else {
                                String partial = (String) getPartialResult.invoke(recognizer);
                                processPartial(partial);
                            }
                        } else if (svcHasTakenOver) {
                            // SVC took over -- just wait for audio
                            Thread.sleep(20);
                        } else if (microphone != null) {
                            // No SVC audio yet -- use direct microphone
                            if (currentSource != 2) {
                                LOGGER.info("[VoiceMod] Using direct microphone");
                                currentSource = 2;
                            }
                            // The read waits until the buffer is full or the line stops, so each
                            // pass handles about 128 ms of audio.
                            int bytesRead = microphone.read(buffer, 0, buffer.length);
                            if (bytesRead > 0) {
                                boolean accepted = (boolean) acceptWaveForm.invoke(recognizer, buffer, bytesRead);
                                if (accepted) {
                                    String result = (String) getResult.invoke(recognizer);
                                    processResult(result);
                                } else {
                                    String partial = (String) getPartialResult.invoke(recognizer);
                                    processPartial(partial);
                                }
                            }
                        } else {
                            // No audio source available yet -- wait
                            Thread.sleep(50);
                        }
                    }
                } finally {
                    // Runs however the loop ends; the model is closed before the recognizer built
                    // from it.
                    if (microphone != null) {
                        microphone.stop();
                        microphone.close();
                    }
                    modelClass.getMethod("close").invoke(model);
                    recognizerClass.getMethod("close").invoke(recognizer);
                }

            } catch (Exception e) {
                // Any failure ends the thread here, including exceptions thrown inside reflected
                // Vosk calls and an interrupt from stop() during a sleep, which is also logged at
                // error level.
                LOGGER.error("[VoiceMod] Voice listener error: {}", e.getMessage(), e);
            }
        }, "VoiceMod-Listener");

        // Daemon, so this thread alone does not keep the JVM alive.
        listenerThread.setDaemon(true);
        listenerThread.start();
    }

    public void stop() {
        // The loop leaves at its next check of the flag, and the interrupt wakes a pending sleep;
        // a later start() can create a new thread because the flag is now false.
        running = false;
        if (listenerThread != null) listenerThread.interrupt();
    }

    /**
     * Returns null when the resource is absent or the copy fails, and overwrites any existing file
     * of the same name in destDir.
     */
    private Path extractResource(String resourcePath, Path destDir, String destName) {
        try {
            java.net.URL resource = VoiceListener.class.getResource(resourcePath);
            if (resource == null) {
                LOGGER.error("[VoiceMod] Resource not found in JAR: {}", resourcePath);
                return null;
            }
            Path dest = destDir.resolve(destName);
            try (InputStream in = resource.openStream()) {
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
            LOGGER.info("[VoiceMod] Extracted {} to: {}", destName, dest);
            return dest;
        } catch (Exception e) {
            LOGGER.error("[VoiceMod] Failed to extract {}: {}", destName, e.getMessage());
            return null;
        }
    }

    private Path ensureModelExtracted() {
        final Path gameDir = net.minecraft.client.Minecraft.m_91087_().f_91069_.toPath();
        // An existing directory here is reused as it stands, without checking what it contains.
        final Path modelDest = gameDir.resolve(MODEL_FOLDER_NAME);

        if (Files.exists(modelDest) && Files.isDirectory(modelDest)) {
            LOGGER.info("[VoiceMod] Found existing Vosk model at: {}", modelDest);
            return modelDest;
        }

        LOGGER.info("[VoiceMod] Vosk model not found. Extracting from mod JAR...");
        LOGGER.info("[VoiceMod] This may take a moment on first launch.");

        try {
            java.net.URL modelResource = VoiceListener.class.getResource("/vosk-model");
            if (modelResource == null) {
                LOGGER.error("[VoiceMod] No bundled model found inside the JAR");
                return null;
            }

            // Copy the entire folder from the JAR beside it, then move it in whole,
            // so that a copy cut short is never taken for the model
            Path partial = gameDir.resolve(MODEL_FOLDER_NAME + ".part");
            // The copy goes into a sibling ".part" folder first and is renamed only after it
            // finishes, so the check above never sees a half-written model.
            extractResourceFolder("/vosk-model", partial);
            // ATOMIC_MOVE throws when the file system cannot rename atomically; the catch below
            // then logs it and null is returned.
            Files.move(partial, modelDest, StandardCopyOption.ATOMIC_MOVE);

            if (Files.exists(modelDest)) {
                LOGGER.info("[VoiceMod] Vosk model extracted to: {}", modelDest);
                return modelDest;
            }
        } catch (Exception e) {
            LOGGER.error("[VoiceMod] Failed to extract model: {}", e.getMessage(), e);
        }

        return null;
    }

    private void extractResourceFolder(String resourcePath, Path destination) throws Exception {
        // Callers check that the resource exists first, so getResource is not null here.
        java.net.URI uri = VoiceListener.class.getResource(resourcePath).toURI();

        if (uri.getScheme().equals("jar")) {
            // Opens the jar as a zip file system just for this copy and closes it afterwards.
            try (java.nio.file.FileSystem fs = java.nio.file.FileSystems.newFileSystem(uri, java.util.Collections.emptyMap())) {
                Path jarPath = fs.getPath(resourcePath);
                copyDirectory(jarPath, destination);
            }
        } else {
            // Running in dev environment (not from JAR)
            Path source = Paths.get(uri);
            copyDirectory(source, destination);
        }
    }

    /**
     * The walk is in pre-order, so directories come before their files; copying a file still
     * creates its parent in case the directory entry is absent.
     */
    private void copyDirectory(Path source, Path destination) throws IOException {
        try (java.util.stream.Stream<Path> paths = Files.walk(source)) {
            paths.forEach(sourcePath -> {
                try {
                    // The relative part is turned into a string before resolving, because source
                    // and destination can come from different file system providers, such as zip
                    // and default.
                    Path destPath = destination.resolve(source.relativize(sourcePath).toString());
                    if (Files.isDirectory(sourcePath)) {
                        Files.createDirectories(destPath);
                    } else {
                        Files.createDirectories(destPath.getParent());
                        try (InputStream in = Files.newInputStream(sourcePath)) {
                            Files.copy(in, destPath, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } catch (IOException e) {
                    // A checked exception cannot escape the lambda, so it is wrapped; it
                    // propagates out of forEach to the callers, which catch Exception.
                    throw new java.io.UncheckedIOException(e);
                }
            });
        }
    }

    /**
     * The whole final text is sent even when some of its words were already sent from partials;
     * clearing the state afterwards lets the next utterance fire the same words again.
     */
    private void processResult(String jsonResult) {
        String text = extractText(jsonResult);
        if (text != null && !text.isEmpty()) {
            LOGGER.info("[VoiceMod] Heard: {}", text);
            sendSpeech(text, true);
        }
        lastPartial = "";
        firedThisUtterance.clear();
    }

    private String lastPartial = "";
    /**
     * Words already sent during the current utterance; shared only by processResult and
     * processPartial on the listener thread.
     */
    private final java.util.Set<String> firedThisUtterance = new java.util.HashSet<>();

    /**
     * Fires only the newest word of a changed partial, once per utterance: "hello" fires hello,
     * "hello there" fires there, a repeat of "hello there" is skipped as unchanged, and "hello
     * there hello" is skipped because hello already fired.
     */
    private void processPartial(String jsonPartial) {
        String text = extractPartial(jsonPartial);
        if (text == null || text.isEmpty()) return;
        if (text.equals(lastPartial)) return; // no change in partial
        lastPartial = text;

        String[] words = text.toLowerCase().split("\\s+");
        if (words.length == 0) return;
        String newestWord = words[words.length - 1];
        if (newestWord.isEmpty()) return;
        if (firedThisUtterance.contains(newestWord)) return;
        firedThisUtterance.add(newestWord);
        sendSpeech(newestWord, false);
    }

    private void sendSpeech(String text, boolean isFinal) {
        // Words found before setOnWordDetected is called are dropped.
        if (onWordDetected != null) onWordDetected.accept(text);
    }

    private String extractText(String json) {
        return extractJsonValue(json, "\"text\"");
    }

    private String extractPartial(String json) {
        return extractJsonValue(json, "\"partial\"");
    }

    /**
     * A plain string scan, not a JSON parser: it finds the key, takes the next quote after it as
     * the value's opening quote, and stops at the following quote. For {"partial" : "hello there"}
     * it returns hello there. A missing key or quote gives "", never null.
     */
    private String extractJsonValue(String json, String key) {
        int start = json.indexOf(key);
        if (start == -1) return "";
        start = json.indexOf("\"", start + key.length());
        if (start == -1) return "";
        start++;
        int end = json.indexOf("\"", start);
        if (end == -1) return "";
        return json.substring(start, end).trim();
    }
}
