// Stand-in for Minecraft's RenderStateShard: a named piece of render state with its setup and clear.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() { setupState.run(); }
    public void clearRenderState() { clearState.run(); }

    protected static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard("position_color",
            () -> RenderSystem.setShader(GameRenderer::getPositionColorShader), () -> {});
    protected static final CullStateShard NO_CULL = new CullStateShard("no_cull", RenderSystem::disableCull, RenderSystem::enableCull);
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard("color_write",
            () -> RenderSystem.depthMask(false), () -> RenderSystem.depthMask(true));
    /**
     * Sets no depth function and clears nothing, while Minecraft's shard also sets the function to
     * less-or-equal and turns the depth test off on clear.
     */
    protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("lequal_depth_test",
            RenderSystem::enableDepthTest, () -> {});
    protected static final DepthTestStateShard NO_DEPTH_TEST = new DepthTestStateShard("no_depth_test",
            RenderSystem::disableDepthTest, RenderSystem::enableDepthTest);

    protected static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }

    protected static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }

    protected static class CullStateShard extends RenderStateShard {
        public CullStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }

    protected static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }

    protected static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }
}
