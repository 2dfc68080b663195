/*
 * Immutable value of a title, a body and a composable lambda, compared, hashed and printed over
 * all three fields.
 */
package com.galderel.app.ui.screens;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public final class Slide {
    public final ComposableLambdaImpl art;
    public final String body;
    public final String title;

    public Slide(String title, String body, ComposableLambdaImpl art) {
        this.title = title;
        this.body = body;
        this.art = art;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Slide)) {
            return false;
        }
        Slide slide = (Slide)object;
        if (!this.title.equals(slide.title)) {
            return false;
        }
        if (!this.body.equals(slide.body)) {
            return false;
        }
        // Text is checked first, so the lambda comparison only runs once title and body already
        // match.
        if (!this.art.equals(slide.art)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from the title hash times 31, passes it with 31 and body to the shared helper,
        // then adds the art hash; every field must be non-null here.
        return this.art.hashCode() + Scale$$ExternalSyntheticOutline0.m(this.title.hashCode() * 31, 31, this.body);
    }

    @Override
    public final String toString() {
        String title = this.title;
        String body = this.body;
        ComposableLambdaImpl art = this.art;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Slide(title=");
        stringBuilder.append(title);
        stringBuilder.append(", body=");
        stringBuilder.append(body);
        stringBuilder.append(", art=");
        // The cast selects append(Object), which prints art through String.valueOf and so uses the
        // lambda's own toString.
        stringBuilder.append((Object)art);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
