/*
 * Immutable pair of Compose colors, background and foreground, each held as a packed long, with
 * value equality, hashing and a readable toString built on Compose's Color helpers.
 */
package com.galderel.app.ui.screens;

import androidx.compose.ui.graphics.Color;

public final class CallStyle {
    public final long bg;
    public final long fg;

    public CallStyle(long bg, long fg) {
        this.bg = bg;
        this.fg = fg;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CallStyle)) {
            return false;
        }
        CallStyle type = (CallStyle) o;
        // Colors are compared through Color's value-class equality on the raw longs, so two styles
        // match only when both packed values match.
        if (!Color.equals_impl0(this.bg, type.bg)) {
            return false;
        }
        if (!Color.equals_impl0(this.fg, type.fg)) {
            return false;
        }
        return true;
    }

    public final long getFg_0d7_KjU() {
        return this.fg;
    }

    @Override
    public final int hashCode() {
        int n = Color.$r8$clinit;
        // Combines as bg hash times 31 plus fg hash, which agrees with equals; swapping bg and fg
        // generally changes the result.
        return Long.hashCode(this.fg) + Long.hashCode(this.bg) * 31;
    }

    @Override
    public final String toString() {
        long l = this.bg;
        long l2 = this.fg;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CallStyle(bg=");
        stringBuilder.append(Color.toString_impl(l));
        stringBuilder.append(", fg=");
        stringBuilder.append(Color.toString_impl(l2));
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
