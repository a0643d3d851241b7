// Stand-in for Minecraft's SoundType: the sounds of a block's material.
package net.minecraft.world.level.block;

public enum SoundType { STONE, NETHERITE_BLOCK, DEEPSLATE }
