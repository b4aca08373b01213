package io.renvovex.core.sync;

/** What the server's half offers: whether AutoBuild is allowed, and its top speed in blocks a second. */
public record Features(boolean autoBuild, int maxSpeed) {}
