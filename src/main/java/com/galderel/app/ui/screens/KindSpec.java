/*
 * Immutable descriptor of text fields plus two lists; the constructor order differs from
 * declaration order, starting key, label, plural, emoji. The lists are stored as passed, so later
 * changes to them show through.
 */
package com.galderel.app.ui.screens;

import java.util.List;

public final class KindSpec {
    public final String emoji;
    public final String key;
    public final String blurb;
    public final String plural;
    public final String label;
    public final String per;
    public final List<String> statuses;
    public final List<FieldSpec> fields;

    public KindSpec(String key, String label, String plural, String emoji, String blurb, String per, List<String> statuses, List<FieldSpec> fields) {
        this.key = key;
        this.label = label;
        this.plural = plural;
        this.emoji = emoji;
        this.blurb = blurb;
        this.per = per;
        this.statuses = statuses;
        this.fields = fields;
    }
}
