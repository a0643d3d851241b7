// Stand-in for Minecraft's MoverType: who moved an entity.
package net.minecraft.world.entity;

public enum MoverType { SELF }
