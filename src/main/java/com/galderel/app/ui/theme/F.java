/*
 * Provides theme colors that switch between light and dark values based on one observable boolean
 * snapshot state. Each themed getter passes a fixed pair of packed color values to c_WaAFU9c,
 * which reads the state on every call, so nothing is cached. Colors that never change are computed
 * once at class load. The state starts false, so light values apply until it is set.
 */
package com.galderel.app.ui.theme;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.ui.graphics.ColorKt;

/**
 * Runtime theme tokens. The {@code dark} state flips the themed colors between their light and
 * dark values; colors that are the same in both modes are plain constants.
 */
public abstract class F {

  public static boolean getDark() {
    // Reading the value through the snapshot state records the read, which lets Compose re-run
    // readers when the flag changes; the cast unboxes the stored Boolean.
    return (Boolean) dark$delegate.getValue();
  }

  /** Picks the light or dark ARGB value depending on the current theme state. */
  public static long c_WaAFU9c(long light, long dark) {
    // The first argument is used when the flag is false and the second when it is true; both go
    // through ColorKt.Color to become Compose color values.
    return getDark() ? ColorKt.Color(dark) : ColorKt.Color(light);
  }

  public static final ParcelableSnapshotMutableState dark$delegate;
  /**
   * Fixed constants are built once during class initialisation and ignore the dark flag.
   */
  public static final long Orange = ColorKt.Color(4294937088L);
  public static final long OnOrange = ColorKt.Color(4279897600L);
  public static final long Cyan = ColorKt.Color(4279419630L);

  public static long getInk_0d7_KjU() {
    return c_WaAFU9c(4279113008L, 4293520879L);
  }

  public static long getWhite_0d7_KjU() {
    return c_WaAFU9c(4294967295L, 4279311137L);
  }

  public static long getOrange_0d7_KjU() {
    // Unlike the themed getters, this returns the same constant in both modes.
    return Orange;
  }

  public static long getOrangeDark_0d7_KjU() {
    return c_WaAFU9c(4288295954L, 4294948971L);
  }

  /** Orange text: a darker orange in light mode, a lighter readable orange in dark mode. */
  public static long getOrangeText_0d7_KjU() {
    return c_WaAFU9c(4290926090L, 4294945101L);
  }

  public static long getOrangeTint_0d7_KjU() {
    return c_WaAFU9c(4294963680L, 4282001940L);
  }

  public static long getGreen_0d7_KjU() {
    return c_WaAFU9c(4279599165L, 4280669030L);
  }

  public static long getGreenTint_0d7_KjU() {
    return c_WaAFU9c(4292672743L, 4279188012L);
  }

  public static long getRed_0d7_KjU() {
    return c_WaAFU9c(4290321436L, 4294007917L);
  }

  public static long getRedTint_0d7_KjU() {
    return c_WaAFU9c(4294898418L, 4281998882L);
  }

  public static long getNavy_0d7_KjU() {
    return c_WaAFU9c(4278921871L, 4278233220L);
  }

  public static long getMuted_0d7_KjU() {
    return c_WaAFU9c(4284244856L, 4287010464L);
  }

  public static long getSoft_0d7_KjU() {
    return c_WaAFU9c(4282073686L, 4289641153L);
  }

  /**
   * Light uses the given tint as is; dark blends the tint target into the dark surface color.
   */
  public static long soft_bKOvKu4(long light, long tintTarget) {
    if (getDark()) {
      // Returns a color 22% of the way from the dark surface value toward tintTarget, so the
      // result stays mostly surface. This is the same value getSurface returns in dark mode. In
      // light mode tintTarget is ignored and light is returned unconverted.
      return ColorKt.lerp_jxsXWHM(
          ColorKt.Color(4280233012L), tintTarget, 0.22f);
    }
    return light;
  }

  public static long getTint_0d7_KjU() {
    return c_WaAFU9c(4293587199L, 4280496440L);
  }

  public static long getSurface_0d7_KjU() {
    return c_WaAFU9c(4294375419L, 4280233012L);
  }

  public static long getSurface2_0d7_KjU() {
    return c_WaAFU9c(4293849590L, 4280496440L);
  }

  public static long getLine_0d7_KjU() {
    return c_WaAFU9c(4293323248L, 4280429876L);
  }

  public static long getLineStrong_0d7_KjU() {
    return c_WaAFU9c(4292205284L, 4281746509L);
  }

  static {
    ParcelableSnapshotMutableState mutableStateOf =
        AnchoredGroupPath.mutableStateOf(Boolean.FALSE, NeverEqualPolicy.INSTANCE$3);
    dark$delegate = mutableStateOf;
  }
}
