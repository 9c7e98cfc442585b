// Stand-in for Minecraft's graphics resource allocator.
package com.mojang.blaze3d.resource;

public interface GraphicsResourceAllocator {
    GraphicsResourceAllocator UNPOOLED = new GraphicsResourceAllocator() {};
}
