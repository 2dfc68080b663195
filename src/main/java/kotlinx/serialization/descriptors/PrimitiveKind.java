/*
 * Declares an empty abstract type that only inherits from GeometryUtilsKt.
 */
package kotlinx.serialization.descriptors;

import androidx.compose.ui.geometry.GeometryUtilsKt;

public abstract class PrimitiveKind extends GeometryUtilsKt {
}
