/*
 * Rebuilds PasswordRequestOptions from a safe-parcel holding one boolean at field id 1; other ids
 * are skipped and the flag is false if field 1 is missing.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.BeginSignInRequest.PasswordRequestOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PasswordRequestOptionsCreator implements Parcelable.Creator<PasswordRequestOptions> {
    @Override // android.os.Parcelable.Creator
    public final PasswordRequestOptions createFromParcel(Parcel parcel) {
        // Reads the object header and returns the position where its fields end.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean flag = false;
        // Read fields by id until the end of the object; unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                flag = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        // Throws if the read position does not land exactly on that end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PasswordRequestOptions(flag);
    }

    @Override // android.os.Parcelable.Creator
    public final PasswordRequestOptions[] newArray(int size) {
        return new PasswordRequestOptions[size];
    }
}
