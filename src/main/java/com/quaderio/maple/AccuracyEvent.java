/*
 * Carries one accuracy value as a string, set once at construction.
 */
package com.quaderio.maple;

public class AccuracyEvent {

    String Accuracy;

    public AccuracyEvent(String accuracy) {
        Accuracy = accuracy;
    }
}
