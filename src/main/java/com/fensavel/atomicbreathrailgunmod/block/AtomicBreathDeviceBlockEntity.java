/*
 * Server-side state machine for a device block that counts down after activation, rips blocks
 * around itself for part of the countdown, charges, then fires a beam and hands the blast to
 * AtomicExplosionManager. activate moves IDLE to COUNTDOWN, and tick then walks COUNTDOWN,
 * CHARGING, FIRING and SPENT, decrementing ticksRemaining once per tick. Whole-second marks and
 * state changes push a CountdownSyncPayload to players within 1000 blocks. NBT carries state,
 * ticks and the activation flag across saves and chunk reloads, and the GeckoLib controller picks
 * its clip from deviceState. abort and setRemoved share the rip-controller cleanup and the
 * cancelling of a pending explosion.
 */
package com.fensavel.atomicbreathrailgunmod.block;

import com.fensavel.atomicbreathrailgunmod.Fensavel;
import com.fensavel.atomicbreathrailgunmod.explosion.AtomicExplosionManager;
import com.fensavel.atomicbreathrailgunmod.explosion.BlockRipController;
import com.fensavel.atomicbreathrailgunmod.init.ModBlockEntities;
import com.fensavel.atomicbreathrailgunmod.init.ModSounds;
import com.fensavel.atomicbreathrailgunmod.network.BeamFirePayload;
import com.fensavel.atomicbreathrailgunmod.network.CountdownSyncPayload;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class AtomicBreathDeviceBlockEntity extends BlockEntity implements GeoBlockEntity {

    /* ---- Constants ---- */
    public static final int TOTAL_COUNTDOWN_TICKS  = 1200;  // 60 seconds
    /**
     * Compared against ticksRemaining rather than elapsed time, so ripping starts 400 ticks after
     * activation, when 800 of the 1200 remain.
     */
    public static final int BLOCK_RIP_START_TICK   = 800;   // 40 seconds left
    /**
     * The same radius goes to the BlockRipController, the BeamFirePayload and the staged
     * explosion, so all three cover one area.
     */
    public static final int EXPLOSION_RADIUS       = 150;
    /**
     * Does double duty: COUNTDOWN switches to CHARGING once ticksRemaining reaches 100, and fire
     * resets ticksRemaining to 100 to time the FIRING phase.
     */
    public static final int BEAM_DURATION_TICKS    = 100;

    /* ---- State enum (synced server→client via NBT) ---- */
    public enum DeviceState {
        /**
         * These ids are what NBT and CountdownSyncPayload carry, so renumbering them changes how
         * saved devices load.
         */
        IDLE(0),
        COUNTDOWN(1),
        CHARGING(2),
        FIRING(3),
        SPENT(4);

        public final int id;

        DeviceState(int id) { this.id = id; }

        /**
         * Linear scan over the five constants; any unknown id, such as 7 from a corrupt tag, falls
         * back to IDLE.
         */
        public static DeviceState fromId(int id) {
            for (DeviceState s : values()) if (s.id == id) return s;
            return IDLE;
        }
    }

    /* ---- Animation clips ---- */
    private static final RawAnimation DEPLOY_ANIM     = RawAnimation.begin().thenPlay("animation.atomic_device.deploy");
    private static final RawAnimation IDLE_ANIM       = RawAnimation.begin().thenLoop("animation.atomic_device.idle");
    private static final RawAnimation COUNTDOWN_ANIM  = RawAnimation.begin().thenLoop("animation.atomic_device.countdown");
    private static final RawAnimation CHARGING_ANIM   = RawAnimation.begin().thenLoop("animation.atomic_device.charging");
    /**
     * Unlike the other three clips, which loop, this one plays once.
     */
    private static final RawAnimation FIRING_ANIM     = RawAnimation.begin().thenPlay("animation.atomic_device.firing");

    /* ---- State ---- */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private DeviceState deviceState    = DeviceState.IDLE;
    /**
     * Counts countdown ticks in COUNTDOWN and CHARGING, but counts beam ticks in FIRING after fire
     * resets it.
     */
    private int         ticksRemaining = TOTAL_COUNTDOWN_TICKS;
    /**
     * Gates tick and abort and is saved to NBT; only abort clears it again.
     */
    private boolean     activated      = false;
    /**
     * Set only by onChunkUnloaded and never saved, so setRemoved can tell a chunk unload from a
     * real removal; a reloaded chunk builds a fresh entity with this false.
     */
    private boolean     chunkUnloaded  = false;

    /* ---- Server-only controllers ---- */
    private BlockRipController blockRipController;

    public AtomicBreathDeviceBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ATOMIC_BREATH_DEVICE.get(), pos, state);
    }

    /* ================================================================
     * GeckoLib
     * ================================================================ */

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A 5-tick transition blends between clips when deviceState changes.
        controllers.add(new AnimationController<>(this, "main", 5, this::animController));
    }

    private PlayState animController(
            AnimationState<AtomicBreathDeviceBlockEntity> state) {
        // SPENT returns STOP, so no clip runs after the beam phase.
        return switch (deviceState) {
            case IDLE      -> state.setAndContinue(IDLE_ANIM);
            case COUNTDOWN -> state.setAndContinue(COUNTDOWN_ANIM);
            case CHARGING  -> state.setAndContinue(CHARGING_ANIM);
            case FIRING    -> state.setAndContinue(FIRING_ANIM);
            case SPENT     -> PlayState.STOP;
        };
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    /* ================================================================
     * Activation
     * ================================================================ */

    public void activate() {
        // Makes activation one-shot: a second call during the countdown does not restart it, and
        // only abort re-arms the device.
        if (this.activated || this.deviceState != DeviceState.IDLE) return;
        this.activated      = true;
        this.deviceState    = DeviceState.COUNTDOWN;
        this.ticksRemaining = TOTAL_COUNTDOWN_TICKS;
        setChanged();
    }

    /* ================================================================
     * Server tick
     * ================================================================ */

    public void tick(Level level, BlockPos pos, BlockState state) {
        // All logic is server-only, which the ServerLevel cast below depends on.
        if (level.isClientSide()) return;
        if (!this.activated) return;
        if (this.deviceState == DeviceState.SPENT) return;

        var serverLevel = (ServerLevel) level;

        if (this.deviceState == DeviceState.COUNTDOWN) {
            // Decrement first: the first tick after activate takes 1200 to 1199, and a sync goes
            // out at 1180, 1160 and so on.
            this.ticksRemaining--;

            // Broadcast countdown to clients every second
            if (this.ticksRemaining % 20 == 0) {
                syncToClients(serverLevel);

                // Warning messages at key intervals
                int secondsLeft = this.ticksRemaining / 20;
                // At 600 ticks left, secondsLeft is 30 and a chat warning goes out.
                if (secondsLeft == 60 || secondsLeft == 30 || secondsLeft == 15
                        || secondsLeft == 10 || (secondsLeft <= 5 && secondsLeft > 0)) {
                    broadcastWarning(serverLevel, pos, secondsLeft);
                }
            }

            // Ambient hum grows louder over time
            if (this.ticksRemaining % 40 == 0 && this.ticksRemaining > BEAM_DURATION_TICKS) {
                // Example at 600 ticks left: progress 0.5 gives volume 3.0 and pitch 1.0; the hum
                // stops once 100 or fewer ticks remain.
                float progress = 1.0f - (this.ticksRemaining / (float) TOTAL_COUNTDOWN_TICKS);
                serverLevel.playSound(null, pos,
                        SoundEvents.BEACON_AMBIENT,
                        SoundSource.BLOCKS, 1.0f + progress * 4.0f, 0.5f + progress * 1.0f);
            }

            // Block rip sequence during last portion of countdown
            if (this.ticksRemaining <= BLOCK_RIP_START_TICK) {
                if (this.blockRipController == null) {
                    // Created lazily on the first tick at or below 800, so a device reloaded
                    // mid-rip gets a fresh controller, because the controller is not saved.
                    this.blockRipController = new BlockRipController(serverLevel, pos, EXPLOSION_RADIUS);
                }
                // Progress is 0 at 800 ticks and 0.5 at 400; the controller is dropped at 100, so
                // the highest value it sees is 1 - 100/800 = 0.875.
                float progress = 1.0f - (this.ticksRemaining / (float) BLOCK_RIP_START_TICK);
                this.blockRipController.tick(progress);
            }

            // Final 5 seconds — charge up
            if (this.ticksRemaining <= BEAM_DURATION_TICKS) {
                // Leaving COUNTDOWN here means this block runs on a single tick, so the charge
                // sounds play once.
                this.deviceState = DeviceState.CHARGING;
                if (blockRipController != null) {
                    blockRipController.cleanup();
                    blockRipController = null;
                }
                // Play charge sound
                level.playSound(null, pos, ModSounds.BEAM_CHARGE.get(),
                        SoundSource.BLOCKS, 6.0f, 1.0f);
                // Vanilla beacon activation sound
                level.playSound(null, pos,
                        SoundEvents.BEACON_ACTIVATE,
                        SoundSource.BLOCKS, 4.0f, 1.5f);
                syncToClients(serverLevel);
            }

            // Countdown expired — fire!
            if (this.ticksRemaining <= 0) {
                // Reached only if ticksRemaining was already 1 or less on entry, for example a
                // saved 0 that decrements to -1. CHARGING is then replaced by FIRING on the same
                // tick.
                fire(serverLevel, pos);
            }

        } else if (this.deviceState == DeviceState.CHARGING) {
            // Counts from 100 down, syncing at 80, 60, 40, 20 and 0 and firing on the 100th
            // CHARGING tick.
            this.ticksRemaining--;
            if (this.ticksRemaining % 20 == 0) syncToClients(serverLevel);
            if (this.ticksRemaining <= 0) {
                fire(serverLevel, pos);
            }

        } else if (this.deviceState == DeviceState.FIRING) {
            // Uses the 100 ticks set by fire, so the device turns SPENT 100 ticks after firing;
            // setChanged saves that terminal state.
            this.ticksRemaining--;
            if (this.ticksRemaining <= 0) {
                this.deviceState = DeviceState.SPENT;
                syncToClients(serverLevel);
                setChanged();
            }
        }
    }

    /* ================================================================
     * Fire
     * ================================================================ */

    private void fire(ServerLevel serverLevel, BlockPos pos) {
        // State and timer are set before the sync so clients receive FIRING with 100 ticks.
        this.deviceState    = DeviceState.FIRING;
        this.ticksRemaining = BEAM_DURATION_TICKS;
        syncToClients(serverLevel);

        // Fire the beam VFX packet to all nearby players
        double range = 1000.0;
        // A null excluded player means every player within 1000 blocks of the device gets the beam
        // payload.
        PacketDistributor.sendToPlayersNear(serverLevel, null,
                pos.getX(), pos.getY(), pos.getZ(), range,
                new BeamFirePayload(pos, EXPLOSION_RADIUS, 2));

        // Play fire sounds
        serverLevel.playSound(null, pos, ModSounds.BEAM_FIRE.get(),
                SoundSource.BLOCKS, 10.0f, 1.0f);
        // With a null player, each sound is sent to every listener in range and none is left out.
        serverLevel.playSound(null, pos,
                SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.BLOCKS, 8.0f, 0.5f);
        serverLevel.playSound(null, pos,
                SoundEvents.WITHER_SPAWN,
                SoundSource.BLOCKS, 6.0f, 0.8f);
        serverLevel.playSound(null, pos,
                SoundEvents.ENDER_DRAGON_SHOOT,
                SoundSource.BLOCKS, 5.0f, 0.5f);

        // Announce to all players in range
        List<ServerPlayer> players = serverLevel.getEntitiesOfClass(ServerPlayer.class,
                new AABB(pos).inflate(range));
        for (ServerPlayer p : players) {
            // true routes the text to the action bar, while countdown warnings go to chat.
            p.displayClientMessage(Component.literal("§c§lATOMIC BREATH INITIATED"), true);
        }

        // Start the staged explosion
        AtomicExplosionManager.startExplosion(serverLevel, pos, EXPLOSION_RADIUS);

        // Clean up block rip just in case it wasnt finished
        if (blockRipController != null) {
            // Also runs when fire is reached without passing the CHARGING step, which is the case
            // traced at the expiry check.
            blockRipController.cleanup();
            blockRipController = null;
        }

        setChanged();
    }

    /* ================================================================
     * Abort
     * ================================================================ */

    public void abort() {
        // A device that was never activated ignores abort, so removing an idle device does nothing
        // here.
        if (!this.activated) return;
        Fensavel.LOGGER.info("Atomic device at {} aborted", this.worldPosition);

        if (blockRipController != null) {
            blockRipController.cleanup();
            blockRipController = null;
        }

        // A device that has fired leaves its explosion running, since the blast removes the device
        // itself. Otherwise only an explosion at this device's position is cancelled; others run on.
        if (this.deviceState != DeviceState.FIRING && this.deviceState != DeviceState.SPENT) {
            // Cancellation is keyed only by this position.
            AtomicExplosionManager.cancel(this.worldPosition);
        }

        // Resetting all three fields lets activate arm the device again.
        this.activated      = false;
        this.deviceState    = DeviceState.IDLE;
        this.ticksRemaining = TOTAL_COUNTDOWN_TICKS;

        if (this.level instanceof ServerLevel serverLevel) {
            // The payload carries the reset values: 1200 ticks left, IDLE's id and the 1200-tick
            // total.
            PacketDistributor.sendToPlayersNear(serverLevel, null,
                    this.worldPosition.getX(), this.worldPosition.getY(), this.worldPosition.getZ(),
                    1000.0,
                    new CountdownSyncPayload(this.worldPosition,
                            TOTAL_COUNTDOWN_TICKS, DeviceState.IDLE.id, TOTAL_COUNTDOWN_TICKS));
        }
        // Saves the reset state so a reload does not resume the countdown.
        setChanged();
    }

    /* ================================================================
     * Removal
     * ================================================================ */

    @Override
    public void onChunkUnloaded() {
        // The engine calls this before setRemoved when the chunk unloads, which lets setRemoved
        // skip the abort.
        this.chunkUnloaded = true;
    }

    @Override
    public void setRemoved() {
        // An unloading chunk removes its block entities too: the device is saved as it stands and
        // carries on when the chunk loads again. A device removed while firing, usually by its own
        // blast, ends SPENT, so its explosion runs on and clients fade the beam out; a SPENT device
        // stays as it is. Only a device removed before it fires is aborted.
        if (this.activated && !this.chunkUnloaded && this.level instanceof ServerLevel serverLevel) {
            // A firing device becomes SPENT here; no abort runs, so its explosion is left running.
            if (this.deviceState == DeviceState.FIRING) {
                this.deviceState = DeviceState.SPENT;
                syncToClients(serverLevel);
            } else if (this.deviceState != DeviceState.SPENT) {
                abort();
            }
        }
        // The parent call comes last so level and worldPosition are still usable during abort and
        // the sync.
        super.setRemoved();
    }

    /* ================================================================
     * Helpers
     * ================================================================ */

    private void syncToClients(ServerLevel serverLevel) {
        // Sends the live timer, the state id and the 1200-tick total, from which a client can
        // derive progress.
        PacketDistributor.sendToPlayersNear(serverLevel, null,
                this.worldPosition.getX(), this.worldPosition.getY(), this.worldPosition.getZ(),
                1000.0,
                new CountdownSyncPayload(
                        this.worldPosition,
                        this.ticksRemaining,
                        this.deviceState.id,
                        TOTAL_COUNTDOWN_TICKS));
    }

    /**
     * The search box is the device's block box grown by 1000 in every direction, the same reach as
     * the sync packets.
     */
    private void broadcastWarning(ServerLevel serverLevel, BlockPos pos, int secondsLeft) {
        List<ServerPlayer> players = serverLevel.getEntitiesOfClass(ServerPlayer.class,
                new AABB(pos).inflate(1000.0));
        Component msg = Component.literal(
                "§e§l[WARNING] Atomic Breath in " + secondsLeft + " seconds!");
        for (ServerPlayer p : players) {
            p.displayClientMessage(msg, false);
        }
    }

    public DeviceState getDeviceState()   { return this.deviceState; }
    public int         getTicksRemaining(){ return this.ticksRemaining; }
    public boolean     isActivated()      { return this.activated; }

    /** Returns countdown progress 0.0 → 1.0 (1 = about to fire, 0 = just started) */
    public float getCountdownProgress() {
        // Example: 1200 ticks gives 0.0 and 600 gives 0.5; in FIRING the timer restarts at 100, so
        // this reads about 0.917.
        return 1.0f - (this.ticksRemaining / (float) TOTAL_COUNTDOWN_TICKS);
    }

    /* ================================================================
     * NBT Save / Load
     * ================================================================ */

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // These three keys are the whole saved state; the rip controller and chunkUnloaded are
        // rebuilt or reset on load.
        tag.putInt("State",          this.deviceState.id);
        tag.putInt("TicksRemaining", this.ticksRemaining);
        tag.putBoolean("Activated",  this.activated);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as 0 or false, so an untagged device loads as IDLE, unactivated, with
        // 0 ticks.
        this.deviceState    = DeviceState.fromId(tag.getInt("State"));
        this.ticksRemaining = tag.getInt("TicksRemaining");
        this.activated      = tag.getBoolean("Activated");
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so clients receive the same keys that are written
        // to disk.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Reusing the save format lets loadAdditional on the client read state, timer and
        // activation flag unchanged.
        saveAdditional(tag, registries);
        return tag;
    }
}
