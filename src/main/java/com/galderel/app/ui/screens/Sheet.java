/*
 * Immutable table value holding a file name, a header list and a row list, with equality, hashing
 * and toString over all three fields.
 */
package com.galderel.app.ui.screens;

import java.util.ArrayList;
import java.util.List;

public final class Sheet {
    public final String fileName;
    public final ArrayList headers;
    public final List rows;

    public Sheet(String fileName, ArrayList headers, List rows) {
        this.fileName = fileName;
        this.headers = headers;
        this.rows = rows;
    }

    @Override // java.lang.Object
    public final boolean equals(Object object) {
        boolean z;
        if (this == object) {
            z = true;
        } else {
            if (!(object instanceof Sheet)) z = false;
            else {
                Sheet sheet = (Sheet) object;
                // Fields are compared in order fileName, headers, rows, stopping at the first
                // mismatch; list equality is element-wise, so row order matters.
                if (!this.fileName.equals(sheet.fileName)) z = false;
                else {
                    if (!this.headers.equals(sheet.headers)) z = false;
                    else {
                        if (!this.rows.equals(sheet.rows)) z = false;
                        else {
                            z = true;
                        }
                    }
                }
            }
        }
        return z;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Result is ((fileName hash * 31) + headers hash) * 31 + rows hash; hashes 1, 2, 3 give
        // (31+2)*31+3 = 1026. A null field throws NullPointerException.
        int hash = this.fileName.hashCode() * 31;
        int hash_mulsub = this.headers.hashCode() + hash;
        int hash_mulsub2 = hash_mulsub * 31;
        return this.rows.hashCode() + hash_mulsub2;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Sheet(fileName=" + this.fileName + ", headers=" + this.headers + ", rows=" + this.rows + ")";
    }
}
