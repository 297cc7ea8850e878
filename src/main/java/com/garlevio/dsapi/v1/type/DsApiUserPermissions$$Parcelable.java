/*
 * Carries a DsApiUserPermissions across an Android Parcel as a presence marker (-1 for null, 1 for
 * present) followed by twelve boolean flags, each stored as the int 1 or 0. Because the parcel
 * holds only these values, writeDsApiUserPermissions and readDsApiUserPermissions must list the
 * flags in the same order. Swapping two lines in only one of them would silently exchange those
 * permissions on the receiving side. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiUserPermissions$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserPermissions>
{

    /**
     * Wrapped permissions. A null value is written as the single marker -1.
     */
    private DsApiUserPermissions userPermissions;
    public final static DsApiUserPermissions$$Parcelable.UserPermissionsParcelCreator CREATOR = new DsApiUserPermissions$$Parcelable.UserPermissionsParcelCreator();

    /**
     * A leading -1 yields null. Any other marker value leads to reading all twelve flags.
     */
    public DsApiUserPermissions$$Parcelable(Parcel parcel) {
        userPermissions = ((parcel .readInt() == -1)?null:this.readDsApiUserPermissions(parcel));
    }

    /**
     * Stores the given reference without copying it.
     */
    public DsApiUserPermissions$$Parcelable(DsApiUserPermissions permissions) {
        userPermissions = permissions;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (userPermissions == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(1);
            this.writeDsApiUserPermissions(userPermissions, parcel, flags);
        }
    }

    /**
     * An object with only editPost set writes 0, 0, 1 and then nine 0s. The position of each int
     * alone identifies its flag.
     */
    private void writeDsApiUserPermissions(DsApiUserPermissions permissions, Parcel parcel, int flags) {
        parcel .writeInt((permissions.viewPost ? 1 : 0));
        parcel .writeInt((permissions.communitySettings ? 1 : 0));
        parcel .writeInt((permissions.editPost ? 1 : 0));
        parcel .writeInt((permissions.viewPostStats ? 1 : 0));
        parcel .writeInt((permissions.listSurvey ? 1 : 0));
        parcel .writeInt((permissions.listBroadcast ? 1 : 0));
        parcel .writeInt((permissions.editBroadcast ? 1 : 0));
        parcel .writeInt((permissions.viewBroadcastStats ? 1 : 0));
        parcel .writeInt((permissions.listPost ? 1 : 0));
        parcel .writeInt((permissions.viewBroadcast ? 1 : 0));
        parcel .writeInt((permissions.viewSurvey ? 1 : 0));
        parcel .writeInt((permissions.editSurvey ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return  0;
    }

    /**
     * Reads the flags in the same order writeDsApiUserPermissions writes them. Twelve ints are
     * consumed whatever their values.
     */
    private DsApiUserPermissions readDsApiUserPermissions(Parcel parcel) {
        DsApiUserPermissions permissions = new DsApiUserPermissions();
        // Only the value 1 reads as true, so any other int becomes false.
        permissions .viewPost = (parcel .readInt() == 1);
        permissions .communitySettings = (parcel .readInt() == 1);
        permissions .editPost = (parcel .readInt() == 1);
        permissions .viewPostStats = (parcel .readInt() == 1);
        permissions .listSurvey = (parcel .readInt() == 1);
        permissions .listBroadcast = (parcel .readInt() == 1);
        permissions .editBroadcast = (parcel .readInt() == 1);
        permissions .viewBroadcastStats = (parcel .readInt() == 1);
        permissions .listPost = (parcel .readInt() == 1);
        permissions .viewBroadcast = (parcel .readInt() == 1);
        permissions .viewSurvey = (parcel .readInt() == 1);
        permissions .editSurvey = (parcel .readInt() == 1);
        return permissions;
    }

    @Override
    public DsApiUserPermissions getParcel() {
        return userPermissions;
    }

    /**
     * The Parcelable.Creator that Android uses to rebuild instances and arrays of this wrapper.
     */
    private static final class UserPermissionsParcelCreator
        implements Parcelable.Creator<DsApiUserPermissions$$Parcelable>
    {


        @Override
        public DsApiUserPermissions$$Parcelable createFromParcel(Parcel parcel) {
            return new DsApiUserPermissions$$Parcelable(parcel);
        }

        @Override
        public DsApiUserPermissions$$Parcelable[] newArray(int size) {
            return new DsApiUserPermissions$$Parcelable[size] ;
        }

    }

}
