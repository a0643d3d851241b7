package com.fensavel.atomicbreathrailgunmod.block;

import com.fensavel.atomicbreathrailgunmod.init.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Holds an AtomicBreathDeviceBlockEntity. An empty-hand right-click on the server starts its
 * countdown; breaking the block removes the entity, whose setRemoved() aborts a device that has
 * not fired yet.
 */
public class AtomicBreathDeviceBlock extends Block implements EntityBlock {

    public AtomicBreathDeviceBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AtomicBreathDeviceBlockEntity(pos, state);
    }

    /**
     * Only the server ticks the device; the block entity's own client check would return anyway.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide() || type != ModBlockEntities.ATOMIC_BREATH_DEVICE.get()) return null;
        return (lvl, pos, st, blockEntity) -> ((AtomicBreathDeviceBlockEntity) blockEntity).tick(lvl, pos, st);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // activate() itself ignores devices that are already running or spent.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof AtomicBreathDeviceBlockEntity device) {
            device.activate();
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
