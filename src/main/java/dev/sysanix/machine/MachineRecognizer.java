package dev.sysanix.machine;

import java.util.Objects;

/**
 * Erkennt aus Bewegungsmuster, Profil und Beobachtungsdauer den Maschinentyp.
 *
 * <p>Der Erkenner arbeitet bewusst vorsichtig. Ein spezialisierter Typ wird erst dann gesetzt,
 * wenn genug Beweise vorliegen. Vorherige Spezialisierungen bleiben erhalten und werden nicht durch
 * schwächere Messwerte auf einen allgemeineren Typ zurückgestuft.</p>
 */
public final class MachineRecognizer {

    /**
     * Minimale Mustersicherheit, bevor ein Muster für die Typbewertung verwendet wird.
     */
    private static final double MINIMUM_PATTERN_CONFIDENCE = 0.60D;

    /**
     * Minimale Mustersicherheit für eine bestätigte Quarry.
     */
    private static final double MINIMUM_QUARRY_CONFIDENCE = 0.80D;

    /**
     * Mindestanzahl an Bewegungen für eine bestätigte Quarry.
     */
    private static final int MINIMUM_QUARRY_OBSERVATIONS = 8;

    /**
     * Mindestanzahl an Richtungswechseln für eine bestätigte Quarry.
     */
    private static final int MINIMUM_QUARRY_DIRECTION_CHANGES = 4;

    /**
     * Bewertet den erkannten Typ aus Muster, Profil und Beobachtungshistorie.
     *
     * @param patternAnalysis aktuelle Musteranalyse
     * @param profile aktuelles Maschinenprofil
     * @param observedMovements Anzahl bestätigter Bewegungen
     * @param directionChanges Anzahl bestätigter Richtungswechsel
     * @param currentType bisher zugewiesener Typ
     * @return neuer oder unveränderter Maschinentyp
     */
    public MachineType recognize(
        PatternAnalysis patternAnalysis,
        MachineProfile profile,
        int observedMovements,
        int directionChanges,
        MachineType currentType
    ) {
        Objects.requireNonNull(patternAnalysis, "patternAnalysis");
        Objects.requireNonNull(profile, "profile");
        Objects.requireNonNull(currentType, "currentType");

        // Fewer than two movements always gives UNKNOWN, even for a machine that was specialized
        // before.
        if (observedMovements < 2) {
            return MachineType.UNKNOWN;
        }

        // Specialized types are never downgraded by later, weaker readings; only the general types
        // get reassessed.
        if (isSpecialized(currentType)) {
            return currentType;
        }

        // Either strong ZIGZAG evidence (confidence at least 0.80, at least 8 movements, at least
        // 4 changes) or a QUARRY profile alone is enough.
        if (isConfirmedQuarry(patternAnalysis, observedMovements, directionChanges)
            || profile == MachineProfile.QUARRY) {
            return MachineType.QUARRY;
        }

        // Needs LINEAR with at least 0.60 confidence and no direction changes at all.
        if (isReliablePattern(patternAnalysis, MovementPattern.LINEAR)
            && directionChanges == 0) {
            return MachineType.SIMPLE_FLYING_MACHINE;
        }

        // A single direction change is already enough for TURNING_MACHINE.
        if (profile == MachineProfile.TURNING_MACHINE
            || directionChanges > 0
            || isReliablePattern(patternAnalysis, MovementPattern.ZIGZAG)
            || isReliablePattern(patternAnalysis, MovementPattern.OSCILLATING)) {
            return MachineType.TURNING_MACHINE;
        }

        return MachineType.UNKNOWN;
    }

    private static boolean isConfirmedQuarry(
        PatternAnalysis analysis,
        int observedMovements,
        int directionChanges
    ) {
        return analysis.pattern() == MovementPattern.ZIGZAG
            && analysis.confidence() >= MINIMUM_QUARRY_CONFIDENCE
            && observedMovements >= MINIMUM_QUARRY_OBSERVATIONS
            && directionChanges >= MINIMUM_QUARRY_DIRECTION_CHANGES;
    }

    private static boolean isReliablePattern(PatternAnalysis analysis, MovementPattern expectedPattern) {
        return analysis.pattern() == expectedPattern
            && analysis.confidence() >= MINIMUM_PATTERN_CONFIDENCE;
    }

    private static boolean isSpecialized(MachineType type) {
        return switch (type) {
            // The switch lists every constant explicitly, so a new MachineType constant fails to
            // compile until it is put in one group.
            case TUNNEL_BORE, QUARRY, WORLD_EATER, TNT_DUPER, CUSTOM -> true;
            case UNKNOWN, SIMPLE_FLYING_MACHINE, TURNING_MACHINE -> false;
        };
    }
}
