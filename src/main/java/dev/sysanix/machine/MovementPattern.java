/*
 * Shapes PatternAnalyzer reports; UNKNOWN when no other shape matches.
 */
package dev.sysanix.machine;

public enum MovementPattern {
    UNKNOWN,
    LINEAR,
    ZIGZAG,
    OSCILLATING
}
