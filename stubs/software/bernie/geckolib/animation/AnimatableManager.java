// Stand-in for GeckoLib's AnimatableManager: the registrar type an animatable adds its controllers through.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    /** The stand-in has no model renderer to run controllers, so none are kept. */
    public static final class ControllerRegistrar {
        public ControllerRegistrar add(AnimationController<?>... controllers) { return this; }
    }
}
