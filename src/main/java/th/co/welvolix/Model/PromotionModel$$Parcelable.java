/*
 * Flattens a PromotionModel into an Android Parcel and rebuilds it from one. writeToParcel and
 * CREATOR each start a fresh IdentityCollection and hand off to the static write and read, which
 * keep two rules: an instance already seen is sent as its index alone, and the eight strings go
 * out and come back in one fixed order.
 */
package th.co.welvolix.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PromotionModel$$Parcelable implements Parcelable, ParcelWrapper<PromotionModel>{

	private PromotionModel promotionModel$$0;

	public PromotionModel$$Parcelable(PromotionModel promotionModel$$2){
		promotionModel$$0 = promotionModel$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags){
		write(promotionModel$$0, parcel$$0, flags, new IdentityCollection());
	}

	/**
	 * Takes the IdentityCollection as a parameter, so a caller writing several objects can share
	 * one map and send each instance in full only once.
	 */
	public static void write(PromotionModel promotionModel$$1,Parcel parcel$$1,int flags$$0,IdentityCollection identityMap$$0){
		int mapIndex$$0 = identityMap$$0.getKey(promotionModel$$1);
		// getKey gives -1 for an instance not yet in the map. Any other value means the instance
		// was already written, so only its index goes out, and read turns that index back into the
		// same object.
		if(mapIndex$$0 != -1){
			parcel$$1.writeInt(mapIndex$$0);
			return;
		} else{
			mapIndex$$0 = identityMap$$0.put(promotionModel$$1);
		}
		parcel$$1.writeInt(mapIndex$$0);
		// A Parcel carries no field names, so this order must match the readString order in read
		// exactly. Changing one side alone shifts every later value into the wrong field.
		parcel$$1.writeString(promotionModel$$1.imgUrl);
		parcel$$1.writeString(promotionModel$$1.datetime);
		parcel$$1.writeString(promotionModel$$1.subtitle);
		parcel$$1.writeString(promotionModel$$1.description);
		parcel$$1.writeString(promotionModel$$1.validUntil);
		parcel$$1.writeString(promotionModel$$1.id);
		parcel$$1.writeString(promotionModel$$1.isNew);
		parcel$$1.writeString(promotionModel$$1.title);
	}

	@Override
	public int describeContents(){
		return 0;
	}

	@Override
	public PromotionModel getParcel(){
		return promotionModel$$0;
	}

	public static final Parcelable.Creator<PromotionModel$$Parcelable> CREATOR = new Parcelable.Creator<PromotionModel$$Parcelable>(){
		@Override
		public PromotionModel$$Parcelable[] newArray(int size){
			return new PromotionModel$$Parcelable[size];
		}

		@Override
		public PromotionModel$$Parcelable createFromParcel(Parcel parcel$$2){
			return new PromotionModel$$Parcelable(read(parcel$$2,new IdentityCollection()));
		}
	};

	public static PromotionModel read(Parcel parcel$$3,IdentityCollection identityMap$$1){
		int mapIndex$$1 = parcel$$3.readInt();
		if(identityMap$$1.containsKey(mapIndex$$1)){
			// A slot that is reserved but not yet filled means this index came up again while its
			// own object was still being built, and read cannot resolve that.
			if(identityMap$$1.isReserved(mapIndex$$1)){
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (PromotionModel) identityMap$$1.get(mapIndex$$1);
		}
		int reservation$$1 = identityMap$$1.reserve();
		PromotionModel promotionModel$$3 = new PromotionModel();
		identityMap$$1.put(reservation$$1,promotionModel$$3);
		promotionModel$$3.imgUrl = parcel$$3.readString();
		promotionModel$$3.datetime = parcel$$3.readString();
		promotionModel$$3.subtitle = parcel$$3.readString();
		promotionModel$$3.description = parcel$$3.readString();
		promotionModel$$3.validUntil = parcel$$3.readString();
		promotionModel$$3.id = parcel$$3.readString();
		promotionModel$$3.isNew = parcel$$3.readString();
		promotionModel$$3.title = parcel$$3.readString();
		// Storing the finished instance under the index that write sent lets a later repeat of
		// that index return this same object.
		identityMap$$1.put(mapIndex$$1,promotionModel$$3);
		return promotionModel$$3;
	}
}
