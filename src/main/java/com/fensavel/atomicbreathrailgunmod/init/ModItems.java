/*
 * Registers the railgun item and the block item for the irradiated block; both exist only after
 * register attaches the deferred register to the mod event bus.
 */
package com.fensavel.atomicbreathrailgunmod.init;

import com.fensavel.atomicbreathrailgunmod.item.FensaVelItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("fensavel");

    public static final DeferredItem<FensaVelItem> ATOMIC_BREATH_RAILGUN =
            ITEMS.register("atomic_breath_railgun",
                    () -> new FensaVelItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<BlockItem> IRRADIATED_BLOCK =
            ITEMS.register("irradiated_block",
                    () -> new BlockItem(ModBlocks.IRRADIATED_BLOCK.get(), new Item.Properties()));

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
