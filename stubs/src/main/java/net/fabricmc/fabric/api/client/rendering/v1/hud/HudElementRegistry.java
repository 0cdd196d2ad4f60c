// Stand-in for Fabric API's HUD element registry (Fabric is not available here): an ordered list of elements; the
// game's own elements hold their place in it but draw nothing.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    /**
     * Only chat is listed here; Fabric API knows every game element.
     */
    private static final List<Identifier> ORDER = new ArrayList<>(List.of(VanillaHudElements.CHAT));
    private static final Map<Identifier, HudElement> ELEMENTS = new HashMap<>();

    private HudElementRegistry() {}

    public static void attachElementBefore(Identifier beforeThis, Identifier identifier, HudElement element) {
        ORDER.add(ORDER.indexOf(beforeThis), identifier);
        ELEMENTS.put(identifier, element);
    }

    /** Host side: the registered elements in drawing order. */
    public static List<HudElement> elements() {
        return ORDER.stream().filter(ELEMENTS::containsKey).map(ELEMENTS::get).toList();
    }
}
