/*
 * Declares a hook that changes a given Particle, given a time value in milliseconds.
 */
package com.elvalia.ghosthuntertools.ParticleSystem.modifiers;

import com.elvalia.ghosthuntertools.ParticleSystem.Particle;

public interface ParticleModifier {
    void apply(Particle particle, long miliseconds);

}
