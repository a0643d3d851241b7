// Stand-in for GeckoLib's GeoModel: names the geometry, texture and animations of an animatable.
package software.bernie.geckolib.model;

import software.bernie.geckolib.animatable.GeoAnimatable;

public abstract class GeoModel<T extends GeoAnimatable> {
}
