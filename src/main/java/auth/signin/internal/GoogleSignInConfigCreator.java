/*
 * Rebuilds a SignInConfiguration from a safe-parcel. It reads fields by id until the object's end,
 * keeps field 2 as a string and field 5 as GoogleSignInOptions, and skips any other id. It then
 * builds the object from whatever it found.
 */
package auth.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GoogleSignInConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int header;
        String name = null;
        // Gives the end position of this object in the parcel; the loop below reads only up to
        // that point.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        GoogleSignInOptions options = null;
        while (parcel.dataPosition() < end) {
            header = SafeParcelReader.readHeader(parcel);
            // Fields may arrive in any order, and a missing field leaves its value null.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    options = SafeParcelReader.createParcelable(parcel, header, GoogleSignInOptions.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by their stored size, so extra fields do not break
                    // parsing.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the reads did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInConfiguration(name, options);
    }

    @Override
    public final Object[] newArray(int size) {
        // Lets Parcelable create typed arrays of the result class.
        return new SignInConfiguration[size];
    }
}
