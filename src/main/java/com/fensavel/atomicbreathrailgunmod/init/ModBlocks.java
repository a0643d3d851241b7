/*
 * Declares the mod's two blocks in a deferred block register. Each block is built lazily from its
 * properties once register attaches the register to the mod event bus. Other registries resolve
 * these holders inside their own suppliers.
 */
package com.fensavel.atomicbreathrailgunmod.init;

import com.fensavel.atomicbreathrailgunmod.block.AtomicBreathDeviceBlock;
import com.fensavel.atomicbreathrailgunmod.block.IrradiatedBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("fensavel");

    public static final DeferredBlock<AtomicBreathDeviceBlock> ATOMIC_BREATH_DEVICE =
            BLOCKS.register("atomic_breath_device",
                    () -> new AtomicBreathDeviceBlock(BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .strength(50.0f, 1200.0f)
                            .sound(SoundType.NETHERITE_BLOCK)
                            .noOcclusion()
                            .lightLevel(state -> 7)));

    public static final DeferredBlock<IrradiatedBlock> IRRADIATED_BLOCK =
            BLOCKS.register("irradiated_block",
                    () -> new IrradiatedBlock(BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_GREEN)
                            .strength(50.0f, 1200.0f)
                            .sound(SoundType.DEEPSLATE)
                            .lightLevel(state -> 5)
                            .hasPostProcess((state, level, pos) -> true)));

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
