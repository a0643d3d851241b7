// Stand-in for FML's ModContainer: a loaded mod's id, event bus and extension points.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.neoforged.bus.api.IEventBus;

public class ModContainer {
    private final String modId;
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    /**
     * The bus is ignored here, whereas FML's container keeps it for getEventBus.
     */
    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
    }

    public String getModId() { return modId; }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
        extensionPoints.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensionPoints.get(point)));
    }
}
