/*
 * Carries a DsApiUserPrivileges across an Android Parcel as a presence marker followed by five
 * boolean flags, each stored as the int 1 or 0. The read and write helpers share a fixed field
 * order, because a parcel carries no field names. The Parcel constructor, reached through CREATOR,
 * undoes writeToParcel.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiUserPrivileges$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserPrivileges>
{

    /**
     * Wrapped privileges. When this is null, only the marker -1 is written.
     */
    private DsApiUserPrivileges userPrivileges;
    public final static DsApiUserPrivileges$$Parcelable.UserPrivilegesParcelCreator CREATOR = new DsApiUserPrivileges$$Parcelable.UserPrivilegesParcelCreator();

    /**
     * -1 restores null. Any other marker means the five flag ints follow.
     */
    public DsApiUserPrivileges$$Parcelable(Parcel parcel) {
        userPrivileges = ((parcel .readInt() == -1)?null:this.readDsApiUserPrivileges(parcel));
    }

    public DsApiUserPrivileges$$Parcelable(DsApiUserPrivileges privileges) {
        userPrivileges = privileges;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (userPrivileges == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(1);
            this.writeDsApiUserPrivileges(userPrivileges, parcel, flags);
        }
    }

    /**
     * For example, a user allowed only to comment and share writes 0, 1, 0, 1, 0.
     */
    private void writeDsApiUserPrivileges(DsApiUserPrivileges privileges, Parcel parcel, int flags) {
        parcel .writeInt((privileges.canManageOrganization ? 1 : 0));
        parcel .writeInt((privileges.canCommentPosts ? 1 : 0));
        parcel .writeInt((privileges.canManageCommunity ? 1 : 0));
        parcel .writeInt((privileges.canSharePosts ? 1 : 0));
        parcel .writeInt((privileges.canSubmitPosts ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return  0;
    }

    /**
     * Must read the flags in the write order: organization, comment, community, share, submit.
     */
    private DsApiUserPrivileges readDsApiUserPrivileges(Parcel parcel) {
        DsApiUserPrivileges privileges = new DsApiUserPrivileges();
        // The comparison is with 1, so a value other than 0 or 1 still reads as false.
        privileges .canManageOrganization = (parcel .readInt() == 1);
        privileges .canCommentPosts = (parcel .readInt() == 1);
        privileges .canManageCommunity = (parcel .readInt() == 1);
        privileges .canSharePosts = (parcel .readInt() == 1);
        privileges .canSubmitPosts = (parcel .readInt() == 1);
        return privileges;
    }

    @Override
    public DsApiUserPrivileges getParcel() {
        return userPrivileges;
    }

    private static final class UserPrivilegesParcelCreator
        implements Parcelable.Creator<DsApiUserPrivileges$$Parcelable>
    {


        @Override
        public DsApiUserPrivileges$$Parcelable createFromParcel(Parcel parcel) {
            return new DsApiUserPrivileges$$Parcelable(parcel);
        }

        @Override
        public DsApiUserPrivileges$$Parcelable[] newArray(int size) {
            return new DsApiUserPrivileges$$Parcelable[size] ;
        }

    }

}
