/*
 * Three outcome constants, with a Kotlin entries list built from values().
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Status {
    SUCCESS,
    ERROR,
    FAILED;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
