// Stand-in for GeckoLib's RawAnimation: a sequence of named clips, played once or looped.
package software.bernie.geckolib.animation;

public final class RawAnimation {
    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String animationName) { return this; }
    public RawAnimation thenLoop(String animationName) { return this; }
}
