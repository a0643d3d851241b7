package com.fensavel.atomicbreathrailgunmod.client.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LightningBoltTest {

    @Test
    void midpointDisplacementSubdividesEverySegmentEvenly() {
        // With no displacement every midpoint stays on the line, so the points must be evenly spaced.
        LightningRenderer.LightningBolt bolt = new LightningRenderer.LightningBolt(0, 200, 0, 32, 200, 0, 0L, 300);
        bolt.generateSegments(5, 0.0f);
        assertEquals(33, bolt.segments.size());
        for (int i = 0; i < 33; i++) assertEquals(i, bolt.segments.get(i)[0], 1e-4f);
    }
}
