// Stand-in for Minecraft's BlockBehaviour: a block's properties and its overridable behaviour.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public interface StatePredicate {
        boolean test(BlockState state, Level level, BlockPos pos);
    }

    public static class Properties {
        float destroyTime;
        boolean air;

        public static Properties of() { return new Properties(); }

        /** Resistance, map colour, sound, occlusion, light and post-processing only matter to the host's renderer and explosions, which the stand-in does not have. */
        public Properties strength(float destroyTime, float resistance) { this.destroyTime = destroyTime; return this; }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties mapColor(MapColor color) { return this; }
        public Properties sound(SoundType sound) { return this; }
        public Properties noOcclusion() { return this; }
        public Properties lightLevel(ToIntFunction<BlockState> light) { return this; }
        public Properties hasPostProcess(StatePredicate predicate) { return this; }
        public Properties air() { this.air = true; return this; }
    }
}
