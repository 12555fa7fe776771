/*
 * Rebuilds a GetSignInIntentRequest from a safe-parcel holding three string fields, ids 1, 2 and
 * 3, passed to the constructor in id order. Missing fields stay null and unknown ids are skipped.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GetSignInIntentRequestCreator implements Parcelable.Creator<GetSignInIntentRequest> {
    @Override // android.os.Parcelable.Creator
    public final GetSignInIntentRequest createFromParcel(Parcel parcel) {
        // Returns the absolute position where this object's data ends; the loop below must not
        // read past it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String firstString = null;
        String secondString = null;
        String thirdString = null;
        // Read fields by id until the end of the object; unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                firstString = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                secondString = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                thirdString = SafeParcelReader.createString(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GetSignInIntentRequest(firstString, secondString, thirdString);
    }

    @Override // android.os.Parcelable.Creator
    public final GetSignInIntentRequest[] newArray(int size) {
        return new GetSignInIntentRequest[size];
    }
}
