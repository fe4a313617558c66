// Stand-in for Xaero's minimap CustomVertexConsumers: only the type the minimap's render call passes along.
package xaero.common.graphics;

public class CustomVertexConsumers {
}
