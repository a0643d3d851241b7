package com.fensavel.atomicbreathrailgunmod.block;

import net.minecraft.world.level.block.Block;

/**
 * The glowing floor block the explosion leaves in its crater.
 */
public class IrradiatedBlock extends Block {

    public IrradiatedBlock(Properties properties) {
        super(properties);
    }
}
