/*
 * Declares a hook that sets up a given Particle, drawing any randomness from the caller-supplied
 * Random.
 */
package com.elvalia.ghosthuntertools.ParticleSystem.initializers;

import com.elvalia.ghosthuntertools.ParticleSystem.Particle;

import java.util.Random;

public interface ParticleInitializer {
    void initParticle(Particle particle, Random random);
}
