/*
 * Moves an OperatingHourModel through an Android Parcel. Because that model's fields are private,
 * write reads them and read assigns them through Parceler's InjectionUtil reflection helpers,
 * naming each field as a string. The weekdays and holiday values go to WeekDayModel$$Parcelable
 * with the same IdentityCollection, so one WeekDayModel instance held by both fields is written
 * once and read back as a single shared object. The field order must be weekdays, then closed,
 * then holiday, in both write and read.
 */
package th.co.welvolix.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OperatingHourModel$$Parcelable
    implements Parcelable, ParcelWrapper<th.co.welvolix.Model.OperatingHourModel>
{

    private th.co.welvolix.Model.OperatingHourModel operatingHourModel$$0;
    /**
     * Android looks up this static field to unparcel the wrapper. Every call starts an empty
     * identity collection.
     */
    public final static Parcelable.Creator<OperatingHourModel$$Parcelable> CREATOR = new Creator<OperatingHourModel$$Parcelable>() {


        public OperatingHourModel$$Parcelable createFromParcel(android.os.Parcel parcel$$5) {
            return new OperatingHourModel$$Parcelable(read(parcel$$5, new IdentityCollection()));
        }


        public OperatingHourModel$$Parcelable[] newArray(int size) {
            return new OperatingHourModel$$Parcelable[size] ;
        }

    }
    ;

    public OperatingHourModel$$Parcelable(th.co.welvolix.Model.OperatingHourModel operatingHourModel$$2) {
        super();
        operatingHourModel$$0 = operatingHourModel$$2;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // Starts an empty collection, matching CREATOR, so keys on both sides are numbered from
        // the same state.
        write(operatingHourModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(th.co.welvolix.Model.OperatingHourModel operatingHourModel$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // -1 means this model has not yet been written with this collection.
        int identity$$0 = identityMap$$0 .getKey(operatingHourModel$$1);
        if (identity$$0 != -1) {
            // Repeat occurrence: only the key is written, and read resolves it to the instance it
            // built earlier.
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(operatingHourModel$$1));
            // The string field names must match the private fields of OperatingHourModel. Renaming
            // a field there breaks this lookup at run time, not at compile time.
            WeekDayModel$$Parcelable.write(((th.co.welvolix.Model.WeekDayModel) InjectionUtil.getField(th.co.welvolix.Model.WeekDayModel.class, th.co.welvolix.Model.OperatingHourModel.class, operatingHourModel$$1, "weekdays")), parcel$$1, flags, identityMap$$0);
            parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, th.co.welvolix.Model.OperatingHourModel.class, operatingHourModel$$1, "closed")));
            // Passing the same identity map matters here. If holiday is the very object already
            // written as weekdays, this call finds its key and writes just that int.
            WeekDayModel$$Parcelable.write(((th.co.welvolix.Model.WeekDayModel) InjectionUtil.getField(th.co.welvolix.Model.WeekDayModel.class, th.co.welvolix.Model.OperatingHourModel.class, operatingHourModel$$1, "holiday")), parcel$$1, flags, identityMap$$0);
        }
    }

    public th.co.welvolix.Model.OperatingHourModel getParcel() {
        return operatingHourModel$$0;
    }

    public static th.co.welvolix.Model.OperatingHourModel read(android.os.Parcel parcel$$5, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$5 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reserved key means the object is still under construction higher in the call
            // chain. Reaching it again is a loop, and reading stops.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((th.co.welvolix.Model.OperatingHourModel) identityMap$$1 .get(identity$$1));
        } else {
            // The empty model is put under a reserved slot before the nested reads, so a nested
            // reference back to it is caught by the check above.
            int reservation$$0 = identityMap$$1 .reserve();
            th.co.welvolix.Model.OperatingHourModel operatingHourModel$$3 = new th.co.welvolix.Model.OperatingHourModel();
            identityMap$$1 .put(reservation$$0, operatingHourModel$$3);
            // The read order of weekdays, closed and holiday mirrors the write order. Any change
            // must be made in both methods.
            InjectionUtil.setField(th.co.welvolix.Model.OperatingHourModel.class, operatingHourModel$$3, "weekdays", WeekDayModel$$Parcelable.read(parcel$$5, identityMap$$1));
            InjectionUtil.setField(th.co.welvolix.Model.OperatingHourModel.class, operatingHourModel$$3, "closed", parcel$$5 .readString());
            InjectionUtil.setField(th.co.welvolix.Model.OperatingHourModel.class, operatingHourModel$$3, "holiday", WeekDayModel$$Parcelable.read(parcel$$5, identityMap$$1));
            // Registers the model under its parcel key, so later references to that key return
            // this same instance.
            identityMap$$1 .put(identity$$1, operatingHourModel$$3);
            return operatingHourModel$$3;
        }
    }

}
