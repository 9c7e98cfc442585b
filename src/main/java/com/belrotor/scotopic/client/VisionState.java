package com.belrotor.scotopic.client;

import net.minecraft.client.Minecraft;

/** The eye: {@code adaptation} to the dark and {@code bleach} by bright light, each 0..1. */
public final class VisionState {

    public static final VisionState INSTANCE = new VisionState();

    private float adaptation;
    private float bleach;

    private VisionState() {}

    public float adaptation() { return adaptation; }
    public float bleach() { return bleach; }

    /** Once a client tick: bleach fades in 20 s; adaptation rises in 30 s (PostProcessingHandler's 30 steps), falls in 2 s. */
    public void tick(Minecraft mc) {
        if (mc.level == null || mc.player == null) return;
        float light = mc.level.getMaxLocalRawBrightness(mc.player.blockPosition()) / 15f;
        bleach = Math.max(bleach - 1f / 400f, light * adaptation);
        float target = (1f - light) * (1f - bleach);
        adaptation = Math.max(adaptation - 1f / 40f, Math.min(adaptation + 1f / 600f, target));
    }
}
