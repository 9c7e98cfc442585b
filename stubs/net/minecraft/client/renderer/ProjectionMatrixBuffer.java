// Stand-in for Minecraft's projection matrix buffer.
package net.minecraft.client.renderer;

public class ProjectionMatrixBuffer {}
