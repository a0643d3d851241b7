// Stand-in for GeckoLib's AnimationState: what a controller handler sets.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
    public PlayState setAndContinue(RawAnimation animation) { return PlayState.CONTINUE; }
}
