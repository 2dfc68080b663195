/*
 * Immutable label-plus-int value with field-wise equality, a matching hash and a debug string; the
 * constructor takes the label first, unlike the field order.
 */
package com.galderel.app.ui.screens;

public final class Channel {
    public final int logo;
    public final String label;

    public Channel(String label, int logo) {
        this.label = label;
        this.logo = logo;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Channel)) {
            return false;
        }
        Channel channel = (Channel)object;
        // label is dereferenced directly, so a null label throws NullPointerException here and in
        // hashCode.
        if (!this.label.equals(channel.label)) {
            return false;
        }
        if (this.logo != channel.logo) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: label "a" hashes to 97, times 31 is 3007, plus logo 5 gives 3012.
        return Integer.hashCode(this.logo) + this.label.hashCode() * 31;
    }

    @Override
    public final String toString() {
        String label = this.label;
        int logo = this.logo;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Channel(label=");
        stringBuilder.append(label);
        stringBuilder.append(", logo=");
        stringBuilder.append(logo);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
