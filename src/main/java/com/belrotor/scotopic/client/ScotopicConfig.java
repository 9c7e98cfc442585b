/*
 * Holds the effect's tuning values and loads them lazily: the first get() reads
 * config/scotopic.json under the game directory with Gson and keeps that object for every later
 * call, so field changes made through get() are seen by all callers. A missing file, a JSON null,
 * or any read or parse error leaves the defaults.
 */
package com.belrotor.scotopic.client;

import com.belrotor.scotopic.Scotopic;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;

/** The effect's settings, read once from {@code config/scotopic.json}; fields left out keep their defaults. */
public final class ScotopicConfig {

    /**
     * Gson fills only the keys the file names and the rest keep these initializers, e.g. {"blur":
     * 2.5} leaves nightGain at 1.5.
     */
    public float nightGain = 1.5f, rodCeiling = 0.6f, nightGamma = 0.8f, darkThreshold = 0.3f, darkSoftness = 0.15f,
            noiseAmount = 0.04f, blur = 1.5f, desaturation = 0.85f, tintStrength = 0.35f, eigenlichtLift = 0.02f,
            peripheral = 0.3f, contrastReduce = 0.2f, fovealDim = 0.3f;

    private static ScotopicConfig instance;

    public static ScotopicConfig get() {
        if (instance != null) return instance;
        instance = new ScotopicConfig();
        File file = new File(Minecraft.getInstance().gameDirectory, "config/scotopic.json");
        if (!file.exists()) return instance;
        try (FileReader in = new FileReader(file, StandardCharsets.UTF_8)) {
            ScotopicConfig read = new Gson().fromJson(in, ScotopicConfig.class);
            if (read != null) instance = read;
        } catch (Exception e) {
            Scotopic.LOGGER.warn("[Scotopic] Could not read " + file + "; using defaults. Cause: " + e);
        }
        return instance;
    }
}
