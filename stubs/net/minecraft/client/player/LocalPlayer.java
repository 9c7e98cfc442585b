// Stand-in for Minecraft's local player.
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;

public class LocalPlayer {
    public boolean spectator;

    /**
     * Always (0, 64, 0), unlike Minecraft, which gives the player's current block.
     */
    public BlockPos blockPosition() { return new BlockPos(0, 64, 0); }
    public boolean isSpectator() { return spectator; }
}
