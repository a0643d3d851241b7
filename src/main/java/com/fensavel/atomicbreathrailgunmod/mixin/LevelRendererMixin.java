/*
 * Injects at the head of the level renderer's cloud pass and cancels it, so clouds are never drawn
 * in any dimension while the mixin applies.
 */
package com.fensavel.atomicbreathrailgunmod.mixin;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public class LevelRendererMixin {

	@Inject(method = "renderClouds", at = @At("HEAD"), cancellable = true)
	private void fensavel$suppressClouds(CallbackInfo ci) {
		ci.cancel();
	}
}
