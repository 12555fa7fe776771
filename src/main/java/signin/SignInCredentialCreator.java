/*
 * Rebuilds a SignInCredential from a safe-parcel with seven tagged fields: strings at ids 1 to 4,
 * 6 and 7 and a Uri at id 5. Each value is passed to the constructor at the position of its id, so
 * the uri is the fifth argument while fifthString comes from id 6 and sixthString from id 7.
 * Missing fields stay null and unknown ids are skipped.
 */
package signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInCredentialCreator implements Parcelable.Creator<SignInCredential> {
    @Override // android.os.Parcelable.Creator
    public final SignInCredential createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String firstString = null;
        String secondString = null;
        String thirdString = null;
        String fourthString = null;
        Uri uri = null;
        String fifthString = null;
        String sixthString = null;
        // Read fields by id until the end of the object; unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    firstString = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    secondString = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    thirdString = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    fourthString = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    // The Uri is decoded with Uri.CREATOR as a nested parcelable rather than read
                    // as a plain string.
                    uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 6:
                    fifthString = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    sixthString = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not finish exactly at the object's end, so a field whose length
        // overruns the object is rejected.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInCredential(firstString, secondString, thirdString, fourthString, uri, fifthString, sixthString);
    }

    @Override // android.os.Parcelable.Creator
    public final SignInCredential[] newArray(int size) {
        return new SignInCredential[size];
    }
}
