/*
 * Hands out one shared Retrofit UrlService for the account server, building it on first use and
 * again whenever ServerVal.host no longer matches the host it was built for. Each request passes
 * through an interceptor that reads the saved access token at send time, so a token saved after
 * the service was built still goes out. getUrlService is synchronized, so the host check and the
 * rebuild of urlService and urlServiceHost happen together.
 */
package cn.selnorex.server;

import cn.selnorex.baselib.service.SharedPreferenceService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of the account server at ServerVal.host. Every call carries the access token saved
 * at login (header "accessToken"); the service is built again when ServerVal.host changes.
 */
public enum ServerManager {
    INSTANCE;

    public static final String TOKEN_HEADER = "accessToken";

    private UrlService urlService;
    /**
     * The host the cached service was built with; compared with ServerVal.host on each call to
     * decide whether to rebuild.
     */
    private String urlServiceHost;

    public synchronized UrlService getUrlService() {
        String host = ServerVal.host;
        // ServerVal.host must not be null here, since equals is called on it.
        if (urlService == null || !host.equals(urlServiceHost)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request.Builder builder = chain.request().newBuilder();
                            // Read per request rather than once at build time, so a login or
                            // logout takes effect without rebuilding the service.
                            String token = readAccessToken();
                            if (token != null && !token.isEmpty()) {
                                // header() replaces any accessToken header the request already
                                // carried; with no token the request is sent unchanged.
                                builder.header(TOKEN_HEADER, token);
                            }
                            return chain.proceed(builder.build());
                        }
                    })
                    .build();
            urlService = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(UrlService.class);
            // Set only after the build and create calls return, so if Retrofit throws on a bad
            // base URL the old service and host stay in place.
            urlServiceHost = host;
        }
        return urlService;
    }

    private static String readAccessToken() {
        try {
            return SharedPreferenceService.getAccessToken();
        } catch (RuntimeException e) {
            // Preferences not initialised yet: the call goes without a token.
            return null;
        }
    }
}
