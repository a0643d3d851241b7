/*
 * Declares the device's block entity type and ties it to the mod event bus; nothing is created
 * until register has attached the deferred register to that bus.
 */
package com.fensavel.atomicbreathrailgunmod.init;

import com.fensavel.atomicbreathrailgunmod.block.AtomicBreathDeviceBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "fensavel");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AtomicBreathDeviceBlockEntity>>
            ATOMIC_BREATH_DEVICE = BLOCK_ENTITIES.register("atomic_breath_device",
                    () -> BlockEntityType.Builder.of(AtomicBreathDeviceBlockEntity::new,
                            ModBlocks.ATOMIC_BREATH_DEVICE.get()).build(null));

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
