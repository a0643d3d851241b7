// Stand-in for Minecraft's Player: a living entity with two hands.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected Player(Level level) { super(PLAYER_TYPE, level); }

    private static final EntityType<Player> PLAYER_TYPE = EntityType.Builder.<Player>of((t, l) -> null,
            net.minecraft.world.entity.MobCategory.MISC).sized(0.6f, 1.8f).build("player");

    /**
     * Fixed here; Minecraft's varies with pose, e.g. 1.27 when crouching.
     */
    @Override public float getEyeHeight() { return 1.62f; }

    public ItemStack getMainHandItem() { return mainHand; }
    public ItemStack getOffhandItem() { return offHand; }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    /** Chat when overlay is false, the action bar when true. */
    public abstract void displayClientMessage(Component message, boolean overlay);
}
