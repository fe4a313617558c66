// Compile-only stand-in for a Fabric API type, so the kept Fabric classes build; nothing runs it.
package net.fabricmc.fabric.api.event;

public interface Event<T> {
    void register(T listener);
}
