package com.elvalia.ghosthuntertools.ParticleSystem;

/**
 * A particle of the particle system, handed to its initializers and modifiers.
 */
public class Particle {
}
