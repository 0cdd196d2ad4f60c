/*
 * Gives Mod Menu a factory that opens the settings screen, passing in the current screen as its
 * parent.
 */
package dev.sysanix.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class SysaNixModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return SysaNixConfigScreen::new;
    }
}
