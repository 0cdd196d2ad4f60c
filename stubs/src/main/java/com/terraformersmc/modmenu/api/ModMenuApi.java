// Stand-in for Mod Menu's entrypoint (Mod Menu is not available here): hands the host a mod's settings screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
