package dev.sysanix.machine;

/**
 * Lebenszyklus einer erkannten Flugmaschine.
 */
public enum MachineState {

    /**
     * Ein mögliches Flugmaschinen-ähnliches Verhalten wurde erkannt.
     * Es ist jedoch noch nicht bestätigt.
     */
    DISCOVERED,

    /**
     * Die Maschine gilt als bestätigt.
     * Nur in diesem Zustand fordert eine Maschine Chunks an.
     */
    ACTIVE,

    /**
     * Die Maschine ist kurzzeitig ins Stocken geraten.
     */
    IDLE,

    /**
     * Das Tracking wurde beendet.
     */
    STOPPED,

    /**
     * Die Daten der Maschine sind ungültig.
     */
    INVALID
}
