package io.renvovex.core.model;

/** A block position, in structure or world coordinates. */
public record BlockPos(int x, int y, int z) {}
