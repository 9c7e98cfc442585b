// Stand-in for Minecraft's texture manager.
package net.minecraft.client.renderer.texture;

public class TextureManager {}
