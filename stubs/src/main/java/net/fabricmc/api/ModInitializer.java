// Stand-in for Fabric Loader's common entrypoint (Fabric is not available here).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
