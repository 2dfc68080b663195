/*
 * Immutable descriptor pairing a key and name with an icon, two packed Compose colors and an int,
 * with field-wise equality, a hash folding every field and a readable toString. Equality and
 * hashing both treat the colors as raw packed longs, so they stay consistent with each other.
 */
package com.galderel.app.ui.screens;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class SpaceApp {
    public final ImageVector icon;
    public final long from;
    public final int logo;
    public final long to;
    public final String key;
    public final String name;

    public SpaceApp(String key, String name, ImageVector icon, long from, long to, int logo) {
        this.key = key;
        this.name = name;
        this.icon = icon;
        this.from = from;
        this.to = to;
        this.logo = logo;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SpaceApp)) {
            return false;
        }
        SpaceApp apps = (SpaceApp) o;
        // Checks run key, name, icon, from, to, logo and return false at the first mismatch; the
        // string and icon fields are dereferenced, so nulls throw NullPointerException.
        if (!this.key.equals(apps.key)) {
            return false;
        }
        if (!this.name.equals(apps.name)) {
            return false;
        }
        if (!this.icon.equals(apps.icon)) {
            return false;
        }
        // Colors compare through Color's value-class equality on the packed longs.
        if (!Color.equals_impl0(this.from, apps.from)) {
            return false;
        }
        if (!Color.equals_impl0(this.to, apps.to)) {
            return false;
        }
        if (this.logo != apps.logo) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The running value is multiplied by 31 before each next field is added in declaration
        // order; the helper calls receive the running value, 31 and the next field, for name, from
        // and to.
        int m = Scale$$ExternalSyntheticOutline0.m(this.key.hashCode() * 31, 31, this.name);
        int i = (this.icon.hashCode() + m) * 31;
        int n = Color.$r8$clinit;
        int m1 = Scale$$ExternalSyntheticOutline0.m(Scale$$ExternalSyntheticOutline0.m(i, 31, this.from), 31, this.to);
        return Integer.hashCode(this.logo) + m1;
    }

    @Override
    public final String toString() {
        String key = this.key;
        String name = this.name;
        ImageVector icon = this.icon;
        // Colors go through Color.toString_impl instead of printing the raw long.
        String from = Color.toString_impl(this.from);
        String to = Color.toString_impl(this.to);
        int logo = this.logo;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SpaceApp(key=");
        stringBuilder.append(key);
        stringBuilder.append(", name=");
        stringBuilder.append(name);
        stringBuilder.append(", icon=");
        stringBuilder.append(icon);
        stringBuilder.append(", from=");
        stringBuilder.append(from);
        stringBuilder.append(", to=");
        stringBuilder.append(to);
        stringBuilder.append(", logo=");
        stringBuilder.append(logo);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
