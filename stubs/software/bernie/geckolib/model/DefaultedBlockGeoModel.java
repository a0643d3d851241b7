// Stand-in for GeckoLib's DefaultedBlockGeoModel: a block model whose files all follow one name.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class DefaultedBlockGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    public DefaultedBlockGeoModel(ResourceLocation assetSubpath) {}
}
