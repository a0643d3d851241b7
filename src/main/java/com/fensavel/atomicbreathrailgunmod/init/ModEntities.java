/*
 * Registers the floating block entity type in the misc category. It is built from the entity's
 * constructor once register has tied the deferred register to the mod event bus.
 */
package com.fensavel.atomicbreathrailgunmod.init;

import com.fensavel.atomicbreathrailgunmod.entity.FloatingBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "fensavel");

    public static final DeferredHolder<EntityType<?>, EntityType<FloatingBlockEntity>> FLOATING_BLOCK =
            ENTITY_TYPES.register("floating_block",
                    () -> EntityType.Builder.of(FloatingBlockEntity::new, MobCategory.MISC)
                            .sized(0.98f, 0.98f)
                            .clientTrackingRange(16)
                            .updateInterval(3)
                            .build("floating_block"));

    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}
