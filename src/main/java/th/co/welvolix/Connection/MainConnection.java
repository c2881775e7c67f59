package th.co.welvolix.Connection;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.velravik.mobile.superrichthailand.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.co.welvolix.Grobal.Constants;
import th.co.welvolix.Utility.Utils;

/**
 * Builds the Retrofit client of the backend. The base URL is the system property "api.url" when
 * set, otherwise the string resource api_url.
 */
public class MainConnection {

    // Clients made from this one share its connection pool and threads.
    private static final OkHttpClient sHttpClient = new OkHttpClient();

    public static APIInterface getAPIClient(Context context) {
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        OkHttpClient client = sHttpClient.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        if (!Utils.isOnline(appContext)) {
                            throw new NoConnectivityException();
                        }
                        return chain.proceed(chain.request());
                    }
                })
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", context.getString(R.string.api_url)))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views, so they run on the main thread.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();

        return retrofit.create(APIInterface.class);
    }

    /**
     * The Uri is a file Uri of the picked image, re-encoded as JPEG by the picking code.
     */
    public static RequestBody generateFilePart(Uri fileUri) {
        return RequestBody.create(MediaType.parse(Constants.IMAGE_PART), new File(fileUri.getPath()));
    }
}
