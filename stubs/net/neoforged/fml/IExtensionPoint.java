// Stand-in for FML's IExtensionPoint: marks a value a mod hands to the host.
package net.neoforged.fml;

public interface IExtensionPoint {
}
