// Stand-in for Minecraft's projection.
package net.minecraft.client.renderer;

public class Projection {}
