// Stand-in for GeckoLib's AnimatableManager: the controllers an animatable registered, run each frame.
package software.bernie.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(this));
    }

    /** Runs every controller's handler, as a render of the animatable does. */
    public void tickControllers() { controllers.values().forEach(AnimationController::process); }

    public record ControllerRegistrar(AnimatableManager<?> manager) {
        public ControllerRegistrar add(AnimationController<?>... added) {
            for (AnimationController<?> c : added) manager.controllers.put(c.getName(), c);
            return this;
        }
    }
}
