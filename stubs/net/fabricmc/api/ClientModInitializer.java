// Stand-in for Fabric Loader's ClientModInitializer: what a client entrypoint implements.
package net.fabricmc.api;

public interface ClientModInitializer {

    void onInitializeClient();
}
