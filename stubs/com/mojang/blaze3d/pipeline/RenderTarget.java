// Stand-in for Minecraft's render target: it keeps the chain drawn on it.
package com.mojang.blaze3d.pipeline;

import net.minecraft.client.renderer.PostChain;

public class RenderTarget {
    public PostChain drawnChain;
}
