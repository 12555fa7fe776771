/*
 * Rebuilds a SignInPassword from a safe-parcel holding two string fields, id 1 and id 2, which go
 * to the constructor in that order. Absent fields stay null and other ids are skipped.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SignInPassword;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInPasswordCreator implements Parcelable.Creator<SignInPassword> {
    @Override // android.os.Parcelable.Creator
    public final SignInPassword createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String firstString = null;
        String secondString = null;
        // Read fields by id until the end of the object; unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                firstString = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                secondString = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws unless the position is exactly at the recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInPassword(firstString, secondString);
    }

    @Override // android.os.Parcelable.Creator
    public final SignInPassword[] newArray(int size) {
        return new SignInPassword[size];
    }
}
