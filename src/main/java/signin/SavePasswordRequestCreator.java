/*
 * Rebuilds a SavePasswordRequest from a safe-parcel: field id 1 holds a SignInPassword decoded by
 * its own CREATOR and id 2 a string. Either stays null when absent, and other ids are skipped.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SavePasswordRequest;
import com.google.android.gms.auth.api.identity.SignInPassword;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SavePasswordRequestCreator implements Parcelable.Creator<SavePasswordRequest> {
    @Override // android.os.Parcelable.Creator
    public final SavePasswordRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        SignInPassword signInPassword = null;
        String stringValue = null;
        // Read fields by id until the end of the object; unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                signInPassword = SafeParcelReader.createParcelable(parcel, header, SignInPassword.CREATOR);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                stringValue = SafeParcelReader.createString(parcel, header);
            }
        }
        // Fails unless reading stopped exactly at the end recorded from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SavePasswordRequest(signInPassword, stringValue);
    }

    @Override // android.os.Parcelable.Creator
    public final SavePasswordRequest[] newArray(int size) {
        return new SavePasswordRequest[size];
    }
}
