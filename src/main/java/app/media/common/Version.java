/*
 * Three-part version number that orders by major, then minor, then micro, and converts to and from
 * a Parcel or a Bundle. writeToParcel writes the three ints in order, and the package-private
 * constructor reads them back in that same order, so the two must change together. The Bundle form
 * omits zero fields, and fromBundle defaults missing keys to 0, so a round trip restores every
 * value.
 */
package app.media.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.media3.common.Bundleable;

import androidx.media3.common.util.Util;

public final class Version implements Comparable, Parcelable, Bundleable {
    public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel parcel) {
            return new Version(parcel);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
    /**
     * Bundle keys are the max-radix strings of 0, 1 and 2, one per field position.
     */
    private static final String majorKey = Util.intToStringMaxRadix(0);
    private static final String microKey = Util.intToStringMaxRadix(2);
    private static final String minorKey = Util.intToStringMaxRadix(1);
    public final int major;
    public final int micro;
    public final int minor;

    public Version(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    Version(Parcel parcel) {
        this.major = parcel.readInt();
        this.minor = parcel.readInt();
        this.micro = parcel.readInt();
    }

    public static Version fromBundle(Bundle bundle) {
        // A missing key reads as 0, matching toBundle, which skips zero fields: 1.0.3 stores only
        // major and micro yet comes back as 1.0.3.
        return new Version(bundle.getInt(majorKey, 0), bundle.getInt(minorKey, 0), bundle.getInt(microKey, 0));
    }

    public int compareTo(Version version) {
        // Returns the first nonzero field difference: 1.2.3 compared with 1.4.0 yields -2, and
        // compared with 1.2.1 yields 2.
        int majorDiff = this.major - version.major;
        if (majorDiff != 0) {
            return majorDiff;
        }
        int minorDiff = this.minor - version.minor;
        return minorDiff == 0 ? this.micro - version.micro : minorDiff;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The getClass comparison also rejects null.
        if (object == null || Version.class != object.getClass()) {
            return false;
        }
        Version version = (Version) object;
        return this.major == version.major && this.minor == version.minor && this.micro == version.micro;
    }

    @Override
    public int hashCode() {
        return ((this.major * 31) + this.minor) * 31 + this.micro;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        int major = this.major;
        if (major != 0) {
            bundle.putInt(majorKey, major);
        }
        int minor = this.minor;
        if (minor != 0) {
            bundle.putInt(minorKey, minor);
        }
        int micro = this.micro;
        if (micro != 0) {
            bundle.putInt(microKey, micro);
        }
        return bundle;
    }

    public String toString() {
        return this.major + "." + this.minor + "." + this.micro;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.major);
        parcel.writeInt(this.minor);
        parcel.writeInt(this.micro);
    }

    @Override
    public int compareTo(Object o) {
        // Raw Comparable bridge; an argument that is not a Version fails the cast with
        // ClassCastException.
        return compareTo((Version) o);
    }
}
