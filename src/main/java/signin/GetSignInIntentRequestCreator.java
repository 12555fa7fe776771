package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GetSignInIntentRequestCreator implements Parcelable.Creator<GetSignInIntentRequest> {
    @Override // android.os.Parcelable.Creator
    public final GetSignInIntentRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.b(parcel);
        // Each string stays null if its id is absent.
        String firstString = null;
        String secondString = null;
        String thirdString = null;
        // Read fields by id until the end of the object; unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.a(parcel);
            int fieldId = SafeParcelReader.a(header);
            if (fieldId == 1) {
                firstString = SafeParcelReader.F(parcel, header);
            } else if (fieldId == 2) {
                secondString = SafeParcelReader.F(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.Z(parcel, header);
            } else {
                thirdString = SafeParcelReader.F(parcel, header);
            }
        }
        SafeParcelReader.J(parcel, end);
        // The arguments follow field ids 1, 2 and 3. A repeated id leaves the last value read.
        return new GetSignInIntentRequest(firstString, secondString, thirdString);
    }

    @Override // android.os.Parcelable.Creator
    public final GetSignInIntentRequest[] newArray(int size) {
        return new GetSignInIntentRequest[size];
    }
}
