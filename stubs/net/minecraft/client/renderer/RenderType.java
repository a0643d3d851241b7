// Stand-in for Minecraft's RenderType: a named set of shards set up in order and cleared in reverse.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType extends RenderStateShard {
    private RenderType(String name, CompositeState state) {
        super(name, () -> state.shards.forEach(RenderStateShard::setupRenderState),
                () -> state.shards.reversed().forEach(RenderStateShard::clearRenderState));
    }

    /**
     * Format, mode, buffer size and both flags are dropped, while Minecraft's render type keeps
     * them for its buffer.
     */
    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, state);
    }

    @Override public String toString() { return name; }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) { this.shards = shards; }

        public static Builder builder() { return new Builder(); }

        public static final class Builder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            /**
             * Each setter appends, so a second call adds rather than replaces, while Minecraft's
             * builder keeps one shard per kind in a fixed order.
             */
            public Builder setShaderState(RenderStateShard s) { shards.add(s); return this; }
            public Builder setTransparencyState(RenderStateShard s) { shards.add(s); return this; }
            public Builder setCullState(RenderStateShard s) { shards.add(s); return this; }
            public Builder setWriteMaskState(RenderStateShard s) { shards.add(s); return this; }
            public Builder setDepthTestState(RenderStateShard s) { shards.add(s); return this; }
            public CompositeState createCompositeState(boolean outline) { return new CompositeState(shards); }
        }
    }
}
