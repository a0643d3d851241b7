/*
 * Registers one creative tab that is built when the tab registry fires. Its icon and contents are
 * suppliers, so the item holders are resolved only after items are registered.
 */
package com.fensavel.atomicbreathrailgunmod.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "fensavel");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ATOMIC_TAB =
            CREATIVE_MODE_TABS.register("atomic_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.fensavel"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> ModItems.ATOMIC_BREATH_RAILGUN.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // Items appear in the order they are accepted: the railgun first, then the
                        // irradiated block item.
                        output.accept(ModItems.ATOMIC_BREATH_RAILGUN.get());
                        output.accept(ModItems.IRRADIATED_BLOCK.get());
                    }).build());

    public static void register(IEventBus modEventBus) {
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
