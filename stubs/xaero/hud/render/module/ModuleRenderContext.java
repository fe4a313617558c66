// Stand-in for Xaero's minimap ModuleRenderContext: only the type the minimap renderer takes.
package xaero.hud.render.module;

public class ModuleRenderContext {
}
