package com.fensavel.atomicbreathrailgunmod;

import com.fensavel.atomicbreathrailgunmod.init.ModBlockEntities;
import com.fensavel.atomicbreathrailgunmod.init.ModBlocks;
import com.fensavel.atomicbreathrailgunmod.init.ModCreativeTabs;
import com.fensavel.atomicbreathrailgunmod.init.ModEntities;
import com.fensavel.atomicbreathrailgunmod.init.ModItems;
import com.fensavel.atomicbreathrailgunmod.init.ModParticles;
import com.fensavel.atomicbreathrailgunmod.init.ModSounds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/**
 * Common entry point, constructed by the loader on both sides. It attaches every deferred register
 * to the mod bus before the registry events fire.
 */
@Mod("fensavel")
public class Fensavel {

    public static final Logger LOGGER = LoggerFactory.getLogger("fensavel");

    public Fensavel(IEventBus modEventBus, ModContainer container) {
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModEntities.register(modEventBus);
        ModParticles.register(modEventBus);
        ModSounds.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
    }
}
