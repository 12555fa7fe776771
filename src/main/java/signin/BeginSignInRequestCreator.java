/*
 * Rebuilds a BeginSignInRequest from a safe-parcel: it reads the object header to find where the
 * object ends, walks the tagged fields up to that point, and passes what it collected to the
 * constructor. Field 1 is the password options, 2 the Google ID token options, 3 a string and 4 a
 * boolean; any field not present keeps null or false.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInRequest.GoogleIdTokenRequestOptions;
import com.google.android.gms.auth.api.identity.BeginSignInRequest.PasswordRequestOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BeginSignInRequestCreator implements Parcelable.Creator<BeginSignInRequest> {
    @Override // android.os.Parcelable.Creator
    public final BeginSignInRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        PasswordRequestOptions passwordRequestOptions = null;
        GoogleIdTokenRequestOptions googleIdTokenRequestOptions = null;
        String stringValue = null;
        boolean flag = false;
        // Read fields by id until the end of the object; unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                // If an id appears twice, the later value overwrites the earlier one.
                passwordRequestOptions = SafeParcelReader.createParcelable(parcel, header, PasswordRequestOptions.CREATOR);
            } else if (fieldId == 2) {
                googleIdTokenRequestOptions = SafeParcelReader.createParcelable(parcel, header, GoogleIdTokenRequestOptions.CREATOR);
            } else if (fieldId == 3) {
                stringValue = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                flag = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        // Throws if reading did not stop exactly at the end position, so a field that overruns the
        // object is not accepted silently.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BeginSignInRequest(passwordRequestOptions, googleIdTokenRequestOptions, stringValue, flag);
    }

    @Override // android.os.Parcelable.Creator
    public final BeginSignInRequest[] newArray(int size) {
        return new BeginSignInRequest[size];
    }
}
