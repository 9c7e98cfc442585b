// Stand-in for Minecraft's client level: one light level everywhere, set by the host.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;

public class ClientLevel {
    public int light;

    public int getMaxLocalRawBrightness(BlockPos pos) { return light; }
}
