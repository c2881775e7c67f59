/*
 * Lets a BranchesLocationModel travel through an Android Parcel by writing and reading its fields
 * by name through Parceler's InjectionUtil helpers. write and read must handle the fields in
 * exactly the same order: googleMap, address, description, lon, shopUrl, acctype, mapIcon, imgUrl,
 * isOpen, operatingHours, mapUrl, name, tel, shortName, lat. One IdentityCollection is shared
 * across a whole write pass or a whole read pass and gives each instance an int id. An instance
 * met again is written as its id alone and read back as the same object. The nested operating
 * hours go through OperatingHourModel$$Parcelable with that same collection, so all ids share one
 * numbering.
 */
package th.co.welvolix.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * ParcelWrapper lets callers take the rebuilt model out of the wrapper through getParcel after
 * unparceling.
 */
@SuppressWarnings("unchecked")
public class BranchesLocationModel$$Parcelable
    implements Parcelable, ParcelWrapper<th.co.welvolix.Model.BranchesLocationModel>
{

    /**
     * The wrapped instance: set by the constructor, written by writeToParcel and handed back by
     * getParcel.
     */
    private th.co.welvolix.Model.BranchesLocationModel branchesLocationModel$$0;

    public BranchesLocationModel$$Parcelable(th.co.welvolix.Model.BranchesLocationModel branchesLocationModel$$2) {
        branchesLocationModel$$0 = branchesLocationModel$$2;
    }

    /**
     * Each top-level write starts a fresh IdentityCollection, and createFromParcel does the same
     * when reading, so ids on both sides count from the same start.
     */
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(branchesLocationModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Static so that other wrappers can write a branch location in the middle of their own parcel,
     * passing in their shared identity map.
     */
    public static void write(th.co.welvolix.Model.BranchesLocationModel branchesLocationModel$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey returns -1 when this instance has not yet been written in the current pass.
        int identity$$0 = identityMap$$0 .getKey(branchesLocationModel$$1);
        if (identity$$0 != -1) {
            // A repeated instance is written as its id only, with no fields; read resolves that id
            // to the object it already built.
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new id, which is written before the
            // fields so the reader can reserve a matching slot first.
            parcel$$1 .writeInt(identityMap$$0 .put(branchesLocationModel$$1));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "googleMap"));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "address"));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "description"));
            parcel$$1 .writeDouble(InjectionUtil.getField(double.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "lon"));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "shopUrl"));
            parcel$$1 .writeInt(InjectionUtil.getField(int.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "acctype"));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "mapIcon"));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "imgUrl"));
            // A boolean goes into the parcel as an int, 1 or 0; read treats only 1 as true.
            parcel$$1 .writeInt(((InjectionUtil.getField(boolean.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "isOpen")) ? 1 : 0));
            // The nested model shares flags and the identity map, so an operating-hours object
            // that appears twice is written in full only once.
            OperatingHourModel$$Parcelable.write(InjectionUtil.getField(th.co.welvolix.Model.OperatingHourModel.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "operatingHours"), parcel$$1, flags, identityMap$$0);
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "mapUrl"));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "name"));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "tel"));
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "shortName"));
            parcel$$1 .writeDouble(InjectionUtil.getField(double.class, th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$1, "lat"));
        }
    }

    /**
     * Returns 0 because no special contents, such as file descriptors, are flagged.
     */
    public int describeContents() {
        return  0;
    }

    public th.co.welvolix.Model.BranchesLocationModel getParcel() {
        return branchesLocationModel$$0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild the wrapper from a
     * parcel.
     */
    public static final Parcelable.Creator<BranchesLocationModel$$Parcelable> CREATOR = new Parcelable.Creator<BranchesLocationModel$$Parcelable>() {


        public BranchesLocationModel$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new BranchesLocationModel$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public BranchesLocationModel$$Parcelable[] newArray(int size) {
            return new BranchesLocationModel$$Parcelable[size] ;
        }

    }
    ;

    /**
     * Reads one id and then, for a new id, the fields in the same order write used; the parcel's
     * read position must sit exactly at the start of this object.
     */
    public static th.co.welvolix.Model.BranchesLocationModel read(Parcel parcel$$4, IdentityCollection identityMap$$2) {
        int identity$$3 = parcel$$4 .readInt();
        if (identityMap$$2 .containsKey(identity$$3)) {
            // A reserved id has a slot but no finished object behind it, so reading stops with an
            // exception instead of returning an incomplete instance.
            if (identityMap$$2 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((th.co.welvolix.Model.BranchesLocationModel) identityMap$$2 .get(identity$$3));
        } else {
            // The slot is reserved before any field is read, so the ids claimed by nested reads
            // follow the same order in which write handed them out.
            int reservation$$0 = identityMap$$2 .reserve();
            th.co.welvolix.Model.BranchesLocationModel branchesLocationModel$$4 = new th.co.welvolix.Model.BranchesLocationModel();
            // The new object is registered before its fields are filled, so a nested reference
            // back to it resolves to this same instance.
            identityMap$$2 .put(reservation$$0, branchesLocationModel$$4);
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "googleMap", parcel$$4 .readString());
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "address", parcel$$4 .readString());
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "description", parcel$$4 .readString());
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "lon", parcel$$4 .readDouble());
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "shopUrl", parcel$$4 .readString());
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "acctype", parcel$$4 .readInt());
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "mapIcon", parcel$$4 .readString());
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "imgUrl", parcel$$4 .readString());
            // Any value other than 1 reads as false.
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "isOpen", ((parcel$$4 .readInt()) == 1));
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "operatingHours", OperatingHourModel$$Parcelable.read(parcel$$4, identityMap$$2));
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "mapUrl", parcel$$4 .readString());
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "name", parcel$$4 .readString());
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "tel", parcel$$4 .readString());
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "shortName", parcel$$4 .readString());
            InjectionUtil.setField(th.co.welvolix.Model.BranchesLocationModel.class, branchesLocationModel$$4, "lat", parcel$$4 .readDouble());
            // The object is also stored under the id read from the parcel, so later references
            // carrying that id return this instance.
            identityMap$$2 .put(identity$$3, branchesLocationModel$$4);
            return branchesLocationModel$$4;
        }
    }

}
