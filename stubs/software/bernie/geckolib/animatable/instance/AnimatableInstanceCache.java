// Stand-in for GeckoLib's AnimatableInstanceCache: the per-animatable animation data, empty without a model renderer.
package software.bernie.geckolib.animatable.instance;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimatableInstanceCache {
    public AnimatableInstanceCache(GeoAnimatable animatable) {}
}
