/*
 * Immutable value object for a playback position within a period identified by periodUid. A value
 * of -1 in adGroupIndex, adIndexInAdGroup, contentPositionUs or nextAdGroupIndex marks that field
 * as unset. Every public constructor funnels into the private five-argument one and fills the
 * fields it does not take with -1. isAd is derived from whether an ad group index is present.
 * equals and hashCode cover all five fields, so equal positions collide as map keys, and
 * withPeriodUid reuses the instance when the uid already matches.
 */
package app.media.common;

public class AdPosition {
    public final int adGroupIndex;
    public final int adIndexInAdGroup;
    public final long contentPositionUs;
    public final int nextAdGroupIndex;
    public final Object periodUid;

    /**
     * Copies all five fields from another instance; being protected, it is reachable only from
     * subclasses and this package.
     */
    protected AdPosition(AdPosition adPosition) {
        this.periodUid = adPosition.periodUid;
        this.adGroupIndex = adPosition.adGroupIndex;
        this.adIndexInAdGroup = adPosition.adIndexInAdGroup;
        this.contentPositionUs = adPosition.contentPositionUs;
        this.nextAdGroupIndex = adPosition.nextAdGroupIndex;
    }

    public AdPosition(Object periodUid) {
        // With no content position given, every numeric field ends up -1.
        this(periodUid, -1L);
    }

    public AdPosition(Object periodUid, long contentPositionUs) {
        this(periodUid, -1, -1, contentPositionUs, -1);
    }

    public AdPosition withPeriodUid(Object newPeriodUid) {
        // Returns this when the uids are equal, so no new object is made; periodUid must be
        // non-null because equals is called on it.
        return this.periodUid.equals(newPeriodUid) ? this : new AdPosition(newPeriodUid, this.adGroupIndex, this.adIndexInAdGroup, this.contentPositionUs, this.nextAdGroupIndex);
    }

    public AdPosition(Object periodUid, long contentPositionUs, int nextAdGroupIndex) {
        this(periodUid, -1, -1, contentPositionUs, nextAdGroupIndex);
    }

    private AdPosition(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long contentPositionUs, int nextAdGroupIndex) {
        this.periodUid = periodUid;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
        this.contentPositionUs = contentPositionUs;
        this.nextAdGroupIndex = nextAdGroupIndex;
    }

    public AdPosition(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long contentPositionUs) {
        this(periodUid, adGroupIndex, adIndexInAdGroup, contentPositionUs, -1);
    }

    public boolean isAd() {
        // Only the group index decides; adIndexInAdGroup is not consulted.
        return this.adGroupIndex != -1;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AdPosition)) {
            return false;
        }
        AdPosition adPosition = (AdPosition) object;
        return this.periodUid.equals(adPosition.periodUid) && this.adGroupIndex == adPosition.adGroupIndex && this.adIndexInAdGroup == adPosition.adIndexInAdGroup && this.contentPositionUs == adPosition.contentPositionUs && this.nextAdGroupIndex == adPosition.nextAdGroupIndex;
    }

    public int hashCode() {
        // The long content position is cast to int, keeping only its low 32 bits, so 4294967301
        // and 5 contribute the same value to the hash.
        return ((((((((527 + this.periodUid.hashCode()) * 31) + this.adGroupIndex) * 31) + this.adIndexInAdGroup) * 31) + ((int) this.contentPositionUs)) * 31) + this.nextAdGroupIndex;
    }
}
