/* Stand-in for Fabric API (not served here): a plain stand-in whose events keep their listeners for the stand-in server to fire. */
package net.fabricmc.api;

/** A mod's main entrypoint, named in its fabric.mod.json. */
public interface ModInitializer {
    void onInitialize();
}
