/*
 * Rebuilds GoogleIdTokenRequestOptions from a safe-parcel with six tagged fields: booleans at ids
 * 1 and 4, strings at 2, 3 and 5, and a string list at 6. Values go to the constructor in id
 * order, so the variable names do not follow the argument positions; for example secondFlag (id 4)
 * is the fourth argument, ahead of thirdString (id 5).
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.BeginSignInRequest.GoogleIdTokenRequestOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class GoogleIdTokenRequestOptionsCreator implements Parcelable.Creator<GoogleIdTokenRequestOptions> {
    @Override // android.os.Parcelable.Creator
    public final GoogleIdTokenRequestOptions createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean firstFlag = false;
        String firstString = null;
        String secondString = null;
        String thirdString = null;
        // Stays null, not an empty list, when field 6 is absent.
        ArrayList<String> stringList = null;
        // Booleans default to false when their field is missing.
        boolean secondFlag = false;
        // Read fields by id until the end of the object; unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    firstFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    firstString = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    secondString = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    thirdString = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    stringList = SafeParcelReader.createStringList(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws unless reading ended exactly at the object's end, so a mismatched length is
        // reported rather than leaving the parcel position out of place.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GoogleIdTokenRequestOptions(firstFlag, firstString, secondString, secondFlag, thirdString, stringList);
    }

    @Override // android.os.Parcelable.Creator
    public final GoogleIdTokenRequestOptions[] newArray(int size) {
        return new GoogleIdTokenRequestOptions[size];
    }
}
