/*
 * Copies a WeekDayModel through an Android Parcel and back in the same shape as
 * PromotionModel$$Parcelable: first an index from the shared IdentityCollection, then time and day
 * as two strings. WeekDayModel keeps both fields private, so write and read reach them by name
 * through InjectionUtil. Renaming either field therefore breaks copying at run time, not at
 * compile time.
 */
package th.co.welvolix.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WeekDayModel$$Parcelable implements Parcelable, ParcelWrapper<WeekDayModel>{

	private WeekDayModel weekDayModel$$0;

	public WeekDayModel$$Parcelable(WeekDayModel weekDayModel$$2){
		weekDayModel$$0 = weekDayModel$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags){
		write(weekDayModel$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(WeekDayModel weekDayModel$$1,Parcel parcel$$1,int flags$$0,IdentityCollection identityMap$$0){
		int mapIndex$$0 = identityMap$$0.getKey(weekDayModel$$1);
		// A repeat instance is sent as its index only, and read hands back the object already
		// rebuilt for that index.
		if(mapIndex$$0 != -1){
			parcel$$1.writeInt(mapIndex$$0);
			return;
		} else{
			mapIndex$$0 = identityMap$$0.put(weekDayModel$$1);
		}
		parcel$$1.writeInt(mapIndex$$0);
		// time goes out before day, the reverse of their order in WeekDayModel. read must keep
		// this time-then-day order, or the two values swap.
		parcel$$1.writeString(InjectionUtil.getField(java.lang.String.class, WeekDayModel.class, weekDayModel$$1, "time"));
		parcel$$1.writeString(InjectionUtil.getField(java.lang.String.class, WeekDayModel.class, weekDayModel$$1, "day"));
	}

	@Override
	public int describeContents(){
		return 0;
	}

	@Override
	public WeekDayModel getParcel(){
		return weekDayModel$$0;
	}

	public static final Parcelable.Creator<WeekDayModel$$Parcelable> CREATOR = new Parcelable.Creator<WeekDayModel$$Parcelable>(){
		@Override
		public WeekDayModel$$Parcelable[] newArray(int size){
			return new WeekDayModel$$Parcelable[size];
		}

		@Override
		public WeekDayModel$$Parcelable createFromParcel(Parcel parcel$$2){
			return new WeekDayModel$$Parcelable(read(parcel$$2,new IdentityCollection()));
		}
	};

	public static WeekDayModel read(Parcel parcel$$3,IdentityCollection identityMap$$1){
		int mapIndex$$1 = parcel$$3.readInt();
		if(identityMap$$1.containsKey(mapIndex$$1)){
			// A reserved but unfilled slot means the index came up again while its own object was
			// still being built.
			if(identityMap$$1.isReserved(mapIndex$$1)){
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (WeekDayModel) identityMap$$1.get(mapIndex$$1);
		}
		// The empty instance is registered under a reservation before its fields are set. At the
		// end it is stored again under the sent index, so later repeats resolve to it.
		int reservation$$1 = identityMap$$1.reserve();
		WeekDayModel weekDayModel$$3 = new WeekDayModel();
		identityMap$$1.put(reservation$$1,weekDayModel$$3);
		InjectionUtil.setField(WeekDayModel.class, weekDayModel$$3, "time", parcel$$3.readString());
		InjectionUtil.setField(WeekDayModel.class, weekDayModel$$3, "day", parcel$$3.readString());
		identityMap$$1.put(mapIndex$$1,weekDayModel$$3);
		return weekDayModel$$3;
	}
}
