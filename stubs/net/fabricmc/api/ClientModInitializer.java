// Stand-in for the Fabric loader's client entrypoint (not Fabric's).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
