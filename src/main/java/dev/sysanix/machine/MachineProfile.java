package dev.sysanix.machine;

/**
 * Profil einer Flugmaschine.
 *
 * <p>Ein Maschinenprofil beschreibt den Charakter des Verhaltens und legt die Distanzwerte für den
 * richtungsabhängigen Chunk-Plan fest.</p>
 */
public enum MachineProfile {

    /**
     * Unbekanntes Verhalten. Es gibt noch keine verlässliche Klassifikation.
     */
    UNKNOWN(
        "Unknown machine",
        2,
        1,
        1,
        1,
        0.80D
    ),

    /**
     * Einfache Flugmaschine mit stabiler, praktisch geradliniger Bewegung.
     */
    SIMPLE_FLYING_MACHINE(
        "Simple flying machine",
        2,
        1,
        1,
        1,
        0.80D
    ),

    /**
     * Flugmaschine, die regelmäßig ihre Richtung ändert.
     */
    TURNING_MACHINE(
        "Turning flying machine",
        2,
        1,
        2,
        1,
        0.85D
    ),

    /**
     * Tunnel Bore mit langer vorderer Flugbahn und deutlicher Seitenbreite.
     */
    TUNNEL_BORE(
        "Tunnel bore",
        3,
        1,
        2,
        1,
        0.80D
    ),

    /**
     * Quarry mit lokalem Hin-und-her-Verhalten und breiterem Seitenbezug.
     */
    QUARRY(
        "Quarry",
        2,
        2,
        3,
        1,
        0.90D
    ),

    /**
     * World Eater mit großer vorderer Reichweite und hohem Seitenbedarf.
     */
    WORLD_EATER(
        "World eater",
        3,
        2,
        4,
        1,
        0.90D
    ),

    /**
     * TNT Duper.
     */
    TNT_DUPER(
        "TNT duper",
        2,
        1,
        2,
        1,
        0.85D
    );

    /**
     * Only the getters read these fields; nothing checks their ranges.
     */
    private final String displayName;
    private final int forwardChunkDistance;
    private final int backwardChunkDistance;
    private final int sideChunkDistance;
    /**
     * Added ahead when a prediction is usable. Every profile uses 1.
     */
    private final int predictiveForwardChunkDistance;
    /**
     * Expected to lie between 0 and 1. The turning profiles need more confidence than the
     * straight-flying ones: 0.85 or 0.90 against 0.80.
     */
    private final double predictionConfidenceThreshold;

    MachineProfile(
        String displayName,
        int forwardChunkDistance,
        int backwardChunkDistance,
        int sideChunkDistance,
        int predictiveForwardChunkDistance,
        double predictionConfidenceThreshold
    ) {
        this.displayName = displayName;
        this.forwardChunkDistance = forwardChunkDistance;
        this.backwardChunkDistance = backwardChunkDistance;
        this.sideChunkDistance = sideChunkDistance;
        this.predictiveForwardChunkDistance = predictiveForwardChunkDistance;
        this.predictionConfidenceThreshold = predictionConfidenceThreshold;
    }

    /**
     * Gibt den lesbaren Namen des Profils zurück.
     *
     * @return Name für Debug- und Konsolenausgaben
     */
    public String displayName() {
        return displayName;
    }

    /**
     * Gibt die vorausschauende Distanz in Chunks an.
     *
     * @return Vorausdistanz des Maschinenprofils
     */
    public int forwardChunkDistance() {
        return forwardChunkDistance;
    }

    /**
     * Gibt die Distanz hinter der aktuellen Maschine zurück.
     *
     * @return Nachlauf des Maschinenprofils
     */
    public int backwardChunkDistance() {
        return backwardChunkDistance;
    }

    /**
     * Gibt die seitliche Distanz zur Bewegungsrichtung zurück.
     *
     * @return seitlicher Puffer des Maschinenprofils
     */
    public int sideChunkDistance() {
        return sideChunkDistance;
    }

    /**
     * Gibt die zusätzliche vorsorgliche Vorausdistanz bei vorhandener Prädiktion an.
     *
     * @return zusätzliche Vorausdistanz in Chunks
     */
    public int predictiveForwardChunkDistance() {
        return predictiveForwardChunkDistance;
    }

    /**
     * Gibt die Mindestkonfidenz an, ab der eine vorhergesagte Richtung nutzbar ist.
     *
     * @return Konfidenzschwelle zwischen 0 und 1
     */
    public double predictionConfidenceThreshold() {
        return predictionConfidenceThreshold;
    }
}
