package com.fensavel.atomicbreathrailgunmod.item;

import com.fensavel.atomicbreathrailgunmod.explosion.AtomicBreathManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The railgun. Using it on the server starts an Atomic Breath session at the block under the
 * crosshair; aimed at nothing within range, it does nothing.
 */
public class FensaVelItem extends Item {

    /**
     * Reach in blocks, shared with TargetingHandler so the highlighted block is the one a shot hits.
     */
    public static final double RANGE = 256.0;

    public FensaVelItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel serverLevel) {
            HitResult hit = player.pick(RANGE, 1.0f, false);
            if (hit.getType() == HitResult.Type.BLOCK) {
                AtomicBreathManager.startSession(serverLevel, ((BlockHitResult) hit).getBlockPos());
                return InteractionResultHolder.success(stack);
            }
        }
        return InteractionResultHolder.pass(stack);
    }
}
