/*
 * Wraps a NewsModel so it can travel through an Android Parcel, writing its seven string fields in
 * a fixed order and reading them back in that same order. The static write and read methods share
 * an IdentityCollection: the first time an instance is seen, its new integer key is written ahead
 * of the fields, and any later occurrence of the same instance writes only that key. This lets
 * read hand back the object it already built. CREATOR rebuilds a wrapper from a parcel with a
 * fresh collection, and getParcel returns the wrapped model.
 */
package th.co.welvolix.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NewsModel$$Parcelable
    implements Parcelable, ParcelWrapper<th.co.welvolix.Model.NewsModel>
{

    private th.co.welvolix.Model.NewsModel newsModel$$0;
    /**
     * Android looks up this static field to unparcel the wrapper. Each createFromParcel starts an
     * empty identity collection, so keys never carry over from another parcel.
     */
    public final static Parcelable.Creator<NewsModel$$Parcelable> CREATOR = new Creator<NewsModel$$Parcelable>() {


        public NewsModel$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
            return new NewsModel$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }


        public NewsModel$$Parcelable[] newArray(int size) {
            return new NewsModel$$Parcelable[size] ;
        }

    }
    ;

    /**
     * Holds the given model as is; getParcel later returns this same reference.
     */
    public NewsModel$$Parcelable(th.co.welvolix.Model.NewsModel newsModel$$2) {
        super();
        newsModel$$0 = newsModel$$2;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // Starts an empty collection, as CREATOR does, so key numbering on the writing and reading
        // sides begins from the same state.
        write(newsModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(th.co.welvolix.Model.NewsModel newsModel$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey yields -1 when this instance has not yet been written with this collection.
        int identity$$0 = identityMap$$0 .getKey(newsModel$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(newsModel$$1));
            // These writes must stay in the same order as the readString calls in read (imgUrl,
            // datetime, subtitle, description, id, isNew, title). Changing one list without the
            // other shifts every later field into the wrong slot.
            parcel$$1 .writeString(newsModel$$1 .imgUrl);
            parcel$$1 .writeString(newsModel$$1 .datetime);
            parcel$$1 .writeString(newsModel$$1 .subtitle);
            parcel$$1 .writeString(newsModel$$1 .description);
            parcel$$1 .writeString(newsModel$$1 .id);
            parcel$$1 .writeString(newsModel$$1 .isNew);
            parcel$$1 .writeString(newsModel$$1 .title);
        }
    }

    public th.co.welvolix.Model.NewsModel getParcel() {
        return newsModel$$0;
    }

    public static th.co.welvolix.Model.NewsModel read(android.os.Parcel parcel$$5, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$5 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reserved key means that object is still being built further up the call chain.
            // Meeting it again is a reference loop, so reading stops with an exception.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((th.co.welvolix.Model.NewsModel) identityMap$$1 .get(identity$$1));
        } else {
            // The empty model is stored under a reserved slot before its fields are read, so any
            // nested read that meets the same slot is caught by the check above.
            int reservation$$0 = identityMap$$1 .reserve();
            th.co.welvolix.Model.NewsModel newsModel$$3 = new th.co.welvolix.Model.NewsModel();
            identityMap$$1 .put(reservation$$0, newsModel$$3);
            newsModel$$3 .imgUrl = parcel$$5 .readString();
            newsModel$$3 .datetime = parcel$$5 .readString();
            newsModel$$3 .subtitle = parcel$$5 .readString();
            newsModel$$3 .description = parcel$$5 .readString();
            newsModel$$3 .id = parcel$$5 .readString();
            newsModel$$3 .isNew = parcel$$5 .readString();
            newsModel$$3 .title = parcel$$5 .readString();
            // Registers the model under the key read from the parcel, so a later occurrence of
            // that key returns this instance instead of reading its fields again.
            identityMap$$1 .put(identity$$1, newsModel$$3);
            return newsModel$$3;
        }
    }

}
